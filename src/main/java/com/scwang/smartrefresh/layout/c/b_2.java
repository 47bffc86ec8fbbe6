/*
 * Draws a spinning indicator of twelve round-ended bars around the centre of its bounds, with each
 * bar's alpha stepping up from the one before, and turns the whole ring by angle a. The private
 * a() builds a looping ValueAnimator and registers a_2, given this drawable, as its update
 * listener. start, stop and isRunning only wrap that animator, so a() must run in the constructor
 * before any of them.
 */
package com.scwang.smartrefresh.layout.c;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 下拉加载进度图像
 */
public class b_2 extends Drawable implements Animatable {


    int a = 0;
    private Path c = new Path();
    private Paint d = new Paint();
    private ValueAnimator b;

    public b_2() {
        d.setStyle(Paint.Style.FILL);
        d.setAntiAlias(true);
        d.setColor(0xffaaaaaa);

        a();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        int width = rect.width();
        int height = rect.height();

        /**
         * 旋转
         */
        canvas.save();
        // Rotating by a first turns the whole ring; save and restore keep every rotation in this
        // method off the caller's canvas.
        canvas.rotate(a, width / 2, height / 2);
        /**
         * 绘制
         */
        int marginLeft = Math.max(1,width/20);
        for (int i = 0; i < 12; i++) {
            c.reset();
            c.addCircle(width - marginLeft, height / 2, marginLeft, Path.Direction.CW);
            c.addRect(width - marginLeft * 5, height / 2 - marginLeft, width - marginLeft, height / 2 + marginLeft, Path.Direction.CW);
            c.addCircle(width - marginLeft * 5, height / 2, marginLeft, Path.Direction.CW);
            // Alpha grows by 17 per bar, starting at 85 for i=0, e.g. 255 at i=10.
            d.setAlpha((i + 5) * 17);
            // Each pass turns the canvas a further 30 degrees before drawing, so twelve passes
            // spread the bars over the full 360 degrees.
            canvas.rotate(30, width / 2, height / 2);
            canvas.drawPath(c, d);
        }
        /**
         * 恢复
         */
        canvas.restore();

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        d.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        d.setColorFilter(colorFilter);
    }

    /**
     * start and stop check isRunning first, so repeated calls neither restart a running animation
     * nor cancel an idle one.
     */
    @Override
    public void start() {
        if (!b.isRunning()) {
            b.start();
        }
    }

    @Override
    public void stop() {
        if (b.isRunning()) {
            b.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return b.isRunning();
    }

    public void a(int color) {
        d.setColor(color);
    }

    /**
     * 初始化动画
     */
    private void a() {
        // Counts from 30 to 3600 linearly over ten seconds, then repeats from the start without
        // end.
        b = ValueAnimator.ofInt(30, 3600);
        b.addUpdateListener(new a_2(this));
        b.setDuration(10000);
        b.setInterpolator(new LinearInterpolator());
        b.setRepeatCount(-1);
        b.setRepeatMode(ValueAnimator.RESTART);
    }


}
