/*
 * Draws a round liquid-level gauge: a circle filled from the bottom with two scrolling sine waves
 * and labelled with flowNum and a percent sign. onSizeChanged precomputes one sine sample per
 * pixel column. Each onDraw rotates that table into two shifted copies, draws vertical lines from
 * each wave surface to the bottom, then advances both phases. While running is true, every onDraw
 * posts another invalidate; setFlowNum turns this on and picks the wave color.
 */
package com.belvira.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DynamicWave extends View{

	private Context context;
	private float[] baseWave;
	/**
	 * Gauge diameter in dp. The clip circle, background circle and text centre use half of it, and
	 * the text size is half of it in raw pixels.
	 */
	private int baseSize = 50;
	private float[] shiftedWave;
	private float[] shiftedWaveB;
	private Path clipPath;
	private Paint circlePaint;
	private Paint wavePaint;
	private Paint textPaint;
	private DrawFilter drawFilter;
	private int viewHeight;
	private int pointCount;
	private int speed1;
	private int speed2;
	private float angularStep;
	private int phase1;
	private int phase2;
	public int flowNum = 50;
	private boolean running;


	public DynamicWave(Context context) {
		super(context);
		this.init(context);
	}

	public DynamicWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.speed1 = this.dpToPx(context, 3.0F);
		this.speed2 = this.dpToPx(context, 2.0F);
		
		this.wavePaint = new Paint();
		this.wavePaint.setAntiAlias(true);
		this.wavePaint.setStyle(Paint.Style.FILL);
		this.wavePaint.setColor(-301924608);
		
		this.circlePaint = new Paint();
		this.circlePaint.setAntiAlias(true);
		this.circlePaint.setStyle(Paint.Style.FILL);
		this.circlePaint.setColor(570425344);
		
		this.textPaint = new Paint();
		this.textPaint.setStrokeWidth(1.0F);
		this.textPaint.setColor(-16777216);
		this.textPaint.setTextSize((float)(this.baseSize / 2 + 0));
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.textPaint.setStyle(Paint.Style.FILL);
		this.textPaint.setAntiAlias(true);
		
		this.drawFilter = new PaintFlagsDrawFilter(0, 3);
		clipPath = new Path();
		clipPath.addCircle(dpToPx(context, baseSize / 2), dpToPx(context, baseSize / 2), dpToPx(context, baseSize / 2), Path.Direction.CCW);
	}

	public int dpToPx(Context context, float dipValue) {
		float fontScale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel by adding 0.5 before truncating; for example, 25 dp at
		// density 3.0 gives 75.5, which becomes 75 px.
		return (int) (dipValue * fontScale + 0.5f);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvasClipPath(canvas);
		canvas.drawCircle((float) this.dpToPx(context, baseSize / 2),
				(float) this.dpToPx(context, baseSize / 2),
				(float) this.dpToPx(context, baseSize / 2), circlePaint);
		canvas.setDrawFilter(drawFilter);
		this.updateWaves();
		for (int i = 0; i < pointCount; i += 2) {
			// The water line sits baseSize * flowNum / 100 dp above the bottom, in integer math,
			// so flowNum 50 gives 25 dp. The sine sample moves the surface up to 10 px either way.
			canvas.drawLine(i, viewHeight - this.shiftedWave[i]
					- this.dpToPx(context, baseSize * flowNum / 100), i,
					viewHeight, wavePaint);
			// The second wave covers only every fourth column, half as many as the first.
			if (i % 4 == 0) {
				canvas.drawLine(i, viewHeight - this.shiftedWaveB[i]
						- this.dpToPx(context, baseSize * flowNum / 100), i,
						viewHeight, wavePaint);
			}
		}
		phase1 += speed1;
		phase2 += speed2;
		// The phases reset to 0 rather than wrapping by modulo. phase2 may equal pointCount, which
		// updateWaves treats as no shift.
		if (phase1 >= pointCount) {
			phase1 = 0;
		}
		if (phase2 > pointCount) {
			phase2 = 0;
		}
	    String text = flowNum+"%";
	    Rect bound = new Rect();
	    // Bounds come from the first character only, and half its height is added to the centre y
	    // to roughly centre the text vertically.
	    textPaint.getTextBounds(text, 0, 1, bound);
	    int height = bound.height();
		canvas.drawText(text, (float) this.dpToPx(context, baseSize / 2), (float)(this.dpToPx(context, baseSize / 2)+height/2), textPaint);
		if (this.running) {
			this.postInvalidate();
		}

	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// One sample per pixel column: angularStep spreads one full 2π sine period, of amplitude
		// 10 px, across the width. A width of 200 gives a step of about 0.0314 rad.
		this.pointCount = w;
		this.viewHeight = h;
		this.baseWave = new float[this.pointCount];
		this.shiftedWave = new float[this.pointCount];
		this.shiftedWaveB = new float[this.pointCount];
		this.angularStep = (float) (6.283185307179586D / (double) this.pointCount);

		for (int i = 0; i < this.pointCount; ++i) {
			this.baseWave[i] = (float) (Math
					.sin((double) (this.angularStep * (float) i)) * 10.0D + (double) 0.0F);
		}

	}

	private void updateWaves() {
		// Circular left rotation by phase: the samples from phase to the end come first, then the
		// first phase samples. With phase 1, {a,b,c,d} becomes {b,c,d,a}.
		int length = this.baseWave.length - this.phase1;
		System.arraycopy(this.baseWave, this.phase1, this.shiftedWave, 0,
				length);
		System.arraycopy(this.baseWave, 0, this.shiftedWave, length,
				this.phase1);
		length = this.baseWave.length - this.phase2;
		System.arraycopy(this.baseWave, this.phase2, this.shiftedWaveB, 0,
				length);
		System.arraycopy(this.baseWave, 0, this.shiftedWaveB, length,
				this.phase2);
	}

	public void setFlowNum(int flowNum) {
		this.flowNum = flowNum;
		this.running = true;
		this.postInvalidate();
		// Three bands, 80 and up, 54 to 79, and below 54, each get their own wave color.
		if(flowNum >= 80)
			setColor(1);
		else if(flowNum >= 54)
			setColor(2);
		else
			setColor(3);
	}

	private void setColor(int i) {
		switch(i){
		case 1:
			this.wavePaint.setColor(-301924608);
			break;
		case 2:
			this.wavePaint.setColor(-285212928);
			break; 
		case 3:
			this.wavePaint.setColor(-285278208);
			break; 
			default:
				break;
		}
	}

	public void setRun(boolean b) {
		this.running = b;
	}

	private void canvasClipPath(Canvas canvas) {		
		canvas.clipPath(clipPath);
	}
}
