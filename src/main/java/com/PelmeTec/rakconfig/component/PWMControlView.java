/*
 * Custom view that draws one PWM period as a line chart, with a caption showing high time over
 * frequency and the duty percent. The geometry is computed once, on the first onDraw, from the
 * view's size, and later draws reuse it. Touches only change the view's alpha.
 */
package com.PelmeTec.rakconfig.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PWMControlView extends View{

	public PWMControlView selfView;
	private float dutyPercent = 50; //百分比
	private float frequency = 2000; //hz
	private float dutyX;
	private float rightX;
	private float axisBottom;
	private float axisTop;
	private float viewWidth;
	private float viewHeight;
	private float textSize = 16;
	private float padding = 2;
	private float SXlineOffset = 1;
	private float Xmargin = 0;
	private float topPadding = 10;
	private float Ymargin = 0;
	private boolean isFirstTime = true;

	public PWMControlView(Context context) {
		super(context);
		selfView = this;

	}

	public PWMControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selfView = this;

	}

	public PWMControlView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		selfView = this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs once and replaces the field defaults with 20% duty and 2000000 Hz. Example: a width
		// of 300 gives rightX = 300 - 0 - 4 - 1 = 295 and dutyX = 295 * 20 / 100 = 59. A size
		// change after the first draw is not picked up.
		if(isFirstTime == true){
			isFirstTime = false;
			dutyPercent = 20;
			frequency = 2000000;
			viewWidth = selfView.getWidth();
			viewHeight = selfView.getHeight();
			rightX = viewWidth - Xmargin * 2 - padding * 2 - SXlineOffset;
			axisBottom = viewHeight - Ymargin * 2;
			axisTop = viewHeight - Ymargin * 2 - textSize - 10;
			dutyX = (rightX - Xmargin) * dutyPercent / 100;
		}

	    Paint paint = new Paint();
	    paint.setColor(Color.argb(255, 150, 163,174));
		paint.setStrokeWidth(3);
	    canvas.drawLine(Xmargin, Ymargin, Xmargin,
				axisBottom, paint);
		paint.setStrokeWidth(1);
		// High level from the left edge to dutyX, then the falling edge, then the low level out to
		// rightX.
		canvas.drawLine(Xmargin, Ymargin + topPadding,dutyX,
				Ymargin + topPadding, paint);
		canvas.drawLine(dutyX, Ymargin + topPadding, dutyX,axisTop, paint);
		canvas.drawLine(dutyX, axisTop, rightX,axisTop, paint);
		paint.setStrokeWidth(2);
		canvas.drawLine(rightX, Ymargin, rightX,
				axisBottom, paint);
		paint.setStrokeWidth(1);
		paint.setStrokeWidth(textSize);
		// With the values above this reads (400000/2000000=20%). The x offset centres the text by
		// assuming each character is half of textSize wide.
		String freqText = "(" + (int)(dutyPercent * frequency / 100) + "/" + (int)frequency + "=" + (int)dutyPercent + "%)";
		canvas.drawText(freqText, viewWidth / 2 - (textSize * freqText.length()) / 4,
				viewHeight - Ymargin - textSize / 2, paint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			// Half alpha while pressed; any other action, including a move, restores full alpha.
			case MotionEvent.ACTION_DOWN:   //手指按在上面的时候调用
				this.setAlpha((float)0.5);
			break;
			default:
				this.setAlpha((float)1);
			break;

		}
		return super.onTouchEvent(event);
	}



}
