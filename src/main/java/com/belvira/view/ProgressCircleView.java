/*
 * A TextView drawn over a circular gauge that a scrolling wave fills to a level set by
 * setProgress. setProgress and onSizeChanged zero viewHeight as a flag, and the next onDraw then
 * runs initWave to rebuild the sizes, level and wave shape. While the view has a window token,
 * advanceWave shifts the wave left, invalidates and posts a ProgressCircleRunnable 20 ms later.
 * onAttachedToWindow calls it again once the view has been initialized and no wave is marked
 * running.
 */
package com.belvira.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ProgressCircleView extends TextView {
    private int viewHeight;
    private int strokeWidth = 4;
    private int viewWidth;
    private int waveX;
    private int waveY;
    private float progressRatio = 0.5F;
    private Paint wavePaint;
    private Paint backgroundPaint;
    private Paint highlightPaint;
    private int[] waveWidths;
    private int[] waveHeights;
    private int scrollStep;
    private int waveSpan;
    private int waveColor = -16728516;
    private int[] waveColors = new int[]{-65536, -16776961, -16711681, -16711936};
    private boolean waveRunning;

    public ProgressCircleView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public ProgressCircleView(Context context) {
        super(context);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initWave() {
        this.viewHeight = this.getHeight();
        this.viewWidth = this.getWidth();
        this.waveX = this.strokeWidth;
        // Example: progress 0.3 gives a ratio of 0.7, so in a 200 px tall view the wave line sits
        // at y = 140.
        this.waveY = (int) ((float) this.viewHeight * this.progressRatio);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.wavePaint = new Paint();
        this.wavePaint.setAntiAlias(true);
        this.wavePaint.setColor(this.waveColor);
        this.wavePaint.setStyle(Paint.Style.FILL);
        this.highlightPaint = new Paint();
        this.highlightPaint.setAntiAlias(true);
        this.highlightPaint.setColor(-1);
        this.highlightPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setStrokeWidth((float) this.strokeWidth);
        this.waveSpan = 0;
        float amplitudeScale;
        // The scale is 1 at half full and falls linearly to 0 at empty or full, so the wave
        // flattens near either end; a ratio of 0.8 gives 0.4.
        if (this.progressRatio > 0.5F) {
            amplitudeScale = 2.0F * (1.0F - this.progressRatio);
        } else {
            amplitudeScale = 2.0F * this.progressRatio;
        }

        // Segment widths are fractions of the view width, and heights are signed fractions of the
        // view height. The alternating signs put the control points on opposite sides of the line.
        float[] widthFactors = new float[]{0.35F, 0.2F, 0.45F, 0.6F};
        float[] heightFactors = new float[]{0.15F, -0.12F, 0.2F, -0.25F};
        this.waveWidths = new int[widthFactors.length];
        this.waveHeights = new int[heightFactors.length];

        for (int i = 0; i < widthFactors.length; ++i) {
            this.waveWidths[i] = (int) ((float) this.viewWidth * widthFactors[i]);
            this.waveHeights[i] = (int) ((float) this.viewHeight * heightFactors[i] * amplitudeScale);
            this.waveSpan += this.waveWidths[i];
        }

        // The path repeats the first two segments at its end, so their widths count toward
        // waveSpan again, for roughly 2.15 × width; scrollStep is width / 50, for example 4 px at
        // 200 px.
        this.waveSpan += this.waveWidths[0];
        this.waveSpan += this.waveWidths[1];
        this.scrollStep = this.viewWidth / 50;
    }

    private Path buildWavePath() {
        Path path = new Path();
        path.moveTo((float) this.waveX, (float) this.waveY);

        int i;
        for (i = 0; i < this.waveWidths.length; ++i) {
            // Each quad runs twice its segment width and ends back on the wave line, so the
            // segments join without a step in y.
            path.rQuadTo((float) this.waveWidths[i], (float) this.waveHeights[i], (float) (this.waveWidths[i] << 1), 0.0F);
        }

        path.rQuadTo((float) this.waveWidths[0], (float) this.waveHeights[0], (float) (this.waveWidths[0] << 1), 0.0F);
        path.rQuadTo((float) this.waveWidths[1], (float) this.waveHeights[1], (float) (this.waveWidths[1] << 1), 0.0F);
        path.lineTo((float) this.viewWidth, (float) this.viewHeight);
        path.lineTo(0.0F, (float) this.viewHeight);
        path.lineTo((float) this.waveX, (float) this.waveY);
        path.close();
        return path;
    }

    private void drawArcWave(Canvas canvas) {
        new Path();
        float halfWidth = (float) this.viewWidth / 2.0F;
        float halfStroke = (float) this.strokeWidth / 2.0F;
        Path maskPath = new Path();
        maskPath.moveTo(0.0F, halfWidth);
        maskPath.lineTo(0.0F, 0.0F);
        maskPath.lineTo((float) this.viewWidth, 0.0F);
        maskPath.lineTo((float) this.viewWidth, (float) this.viewHeight);
        maskPath.lineTo(0.0F, (float) this.viewHeight);
        maskPath.lineTo(0.0F, halfWidth);
        // The rectangle runs clockwise and the 359° arc, inset by half the stroke, runs the other
        // way. Under the default winding rule the circle's inside stays unfilled, so
        // highlightPaint covers only the wave outside the circle.
        maskPath.arcTo(new RectF(halfStroke, halfStroke, (float) this.viewWidth - halfStroke, (float) this.viewHeight - halfStroke), 180.0F, -359.0F, true);
        maskPath.close();
        canvas.drawCircle((float) (this.viewWidth / 2), (float) (this.viewHeight / 2), (float) (this.viewWidth / 2), this.backgroundPaint);
        canvas.drawPath(this.buildWavePath(), this.wavePaint);
        canvas.drawPath(maskPath, this.highlightPaint);
    }

    /**
     * Used at SDK 10 and below: clips to the circle inset by half the stroke, and save and restore
     * keep that clip away from super.onDraw's text.
     */
    private void drawWaveClipped(Canvas canvas) {
        canvas.save();
        Path clip = new Path();
        clip.addCircle((float) (this.viewWidth / 2), (float) (this.viewHeight / 2), (float) (this.viewWidth / 2 - (this.strokeWidth >> 1)), Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawCircle((float) (this.viewWidth / 2), (float) (this.viewHeight / 2), (float) (this.viewWidth / 2), this.backgroundPaint);
        canvas.drawPath(this.buildWavePath(), this.wavePaint);
        canvas.restore();
    }

    final void advanceWave() {
        // With no window token the view is detached, so the wave is marked stopped and nothing is
        // posted, which lets onAttachedToWindow start it again.
        if (this.getWindowToken() == null) {
            this.waveRunning = false;
            return;
        }

        this.waveRunning = true;
        this.waveX -= this.scrollStep;
        (new Handler()).postDelayed(new ProgressCircleRunnable(this), 20L);
        this.invalidate();
        // Once the wave has moved left past its whole span plus the view width and a small stroke
        // margin, waveX jumps back to its start and the scroll repeats.
        if ((float) (-this.waveX) >= (float) (this.waveSpan + this.viewWidth) + ((float) this.strokeWidth * 1.2F)) {
            this.waveX = this.strokeWidth;
        }

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // viewHeight 0 means the sizes need rebuilding; on the first draw viewWidth is also 0, and
        // that is when advanceWave starts the wave.
        if (this.viewHeight == 0) {
            if (this.viewWidth == 0) {
                this.advanceWave();
            }

            this.initWave();
        }

        // Above SDK 10 a mask painted over the wave shapes the circle, and older versions clip
        // instead; super.onDraw runs last so the text sits on top.
        if (Build.VERSION.SDK_INT > 10) {
            this.drawArcWave(canvas);
        } else {
            this.drawWaveClipped(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // viewWidth is nonzero only after initWave, so this restarts a wave stopped while detached
        // but never starts one before the first draw.
        if (!this.waveRunning && this.viewWidth != 0) {
            this.advanceWave();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = 0;
        this.invalidate();
    }

    public void setProgress(float progress) {
        this.progressRatio = 1.0F - progress;
        // progress is a fraction from 0 (empty) to 1 (full), and the color bands match
        // DynamicWave.setFlowNum: 0.8 and up, 0.54 and up, and below.
        if (progress >= 0.8D) {
            this.waveColor = -301924608;
        } else if (progress >= 0.54D) {
            this.waveColor = -285212928;
        } else {
            this.waveColor = -285278208;
        }

        this.viewHeight = 0;
        this.invalidate();
    }
}
