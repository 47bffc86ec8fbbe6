/*
 * Draws a translucent yellow striped gradient over its bounds with a LIGHTEN blend, paced by a
 * ValueAnimator running from 0 to 1 over four seconds. The gradient and its matrix are built once,
 * on the first size change with a nonzero width. Drawing happens only while the drawing flag is
 * set and that matrix exists. Every constructor calls init to build the animator; with autoRun on,
 * it repeats forever and a layout listener joins the view tree, and setAutoRun replaces both.
 */
package com.PelmeTec.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 闪电效果
 */
public class LightningView extends View {


    ValueAnimator animator;
    Shader shader;
    Matrix shaderMatrix;
    private Paint paint;
    private Rect bounds;

    int viewWidth = 0;//控件宽度
    int viewHeight = 0;//控件高度
    float offsetX = 0;//x方向移动的偏移量
    float offsetY = 0;//y方向移动的偏移量
    boolean drawing = false;//绘画状态

    public LightningView(Context context) {
        super(context);
        init();
    }


    /**
     * Field initializers run before each constructor body, so the setupAnimator call made from
     * init sees true.
     */
    private boolean autoRun = true;
    private LightningLayoutListener layoutListener;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing && shaderMatrix != null) {
            canvas.drawRect(bounds, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight return the last laid-out size, not the one just measured.
        bounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth stays 0 until a nonzero width arrives, so the gradient is built once and later
        // resizes keep the first size.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (viewWidth > 0) {
                shader = new LinearGradient(0, 0, viewWidth / 2, viewHeight,
                        new int[]{0x10FFFF55, 0x73FFFF55, 0x10FFFF55, 0x99FFFF55, 0x10FFFF55},
                        new float[]{0.2f, 0.35f, 0.5f, 0.7f, 1f},
                        Shader.TileMode.CLAMP);
                paint.setShader(shader);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                shaderMatrix = new Matrix();
                // For a 200 by 100 view, the gradient runs from (0,0) to (100,100) and is shifted
                // by (-400, 100), starting well outside the view.
                shaderMatrix.setTranslate(viewWidth * -2, viewHeight);
                shader.setLocalMatrix(shaderMatrix);
                bounds.set(0, 0, w, h);
            }
        }
    }

    /**
     * 设置为不自动刷新
     * @param autoRun 是否自动刷新
     */
    public void setAutoRun(boolean autoRun) {
        if (this.autoRun == autoRun) {
            return;
        }
        this.autoRun = autoRun;
        // Removing the old listener and cancelling the old animator before rebuilding keeps only
        // one of each; with autoRun now false, no listener is added again.
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        animator.cancel();
        setupAnimator();
    }

    private void setupAnimator() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(4000);
        //添加监听事件
        animator.addUpdateListener(new LightningAnimatorListener(this));
        if (autoRun) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            layoutListener = new LightningLayoutListener(this);
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void init() {
        bounds = new Rect();
        paint = new Paint();
        // Runs from every constructor; setAutoRun called later rebuilds the animator.
        setupAnimator();
    }

    public LightningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LightningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
