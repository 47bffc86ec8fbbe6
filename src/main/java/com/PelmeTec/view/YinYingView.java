/*
 * Draws a circular color swatch with a border and an optional drop shadow, or, when selected, a
 * smaller filled circle without shadow. The setters change the color, shadow size, shadow
 * visibility or selection and call invalidate. onDraw reads the current fields on every pass.
 */
package com.PelmeTec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 阴影控件
 */
public class YinYingView extends View {

	private float yinYingSize = 8, borderWidth = 1;// 阴影大小 边线厚度
	private int colorInt = Color.parseColor("#ffccdd");// 填充色值
	private boolean showShadow = true;// 是否显示阴影
	private boolean selected;
	private Paint fillPaint, borderPaint;// 填充画笔，边框画笔
	private int viewWidth,viewHeight;

	public int getColorInt() {
		return colorInt;
	}

	public float getYinYingsize() {
		return yinYingSize;
	}

	/**
	 * This also updates fillPaint, which onDraw uses, so the new color shows on the next draw.
	 */
	public void setColorInt(int color) {
		colorInt = color;
		fillPaint.setColor(color);
		invalidate();
	}

	public void setYinYingsize(float size) {
		this.yinYingSize = size;
		invalidate();
	}

	public void setIsxianshi(boolean xianshi) {
		this.showShadow = xianshi;
		invalidate();
	}

	public void setSelect(boolean select) {
		this.selected = select;
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewHeight =getHeight();
		viewWidth=getWidth();
		// The shadow has blur 10, offset by yinYingSize on both axes. When the shadow is hidden,
		// yinYingSize is set to 0 and stays 0 until setYinYingsize is called.
		if (showShadow) {
			fillPaint.setShadowLayer(10, yinYingSize, yinYingSize, Color.GRAY);
		} else {
			fillPaint.clearShadowLayer();
			yinYingSize = 0;
		}
		if (selected) { // 选中状态，绘制中心的圆
			fillPaint.clearShadowLayer();
			// Example for a 100x100 view with border 1 and shadow 8: the centre is at 49.5 and the
			// radius is 50 - 1 - 8 - 6 = 35.
			canvas.drawCircle((viewWidth - borderWidth) / 2, (viewHeight - borderWidth) / 2, viewWidth / 2 - borderWidth - yinYingSize - 6, fillPaint);
		} else {
			// 绘制边框
			canvas.drawCircle((viewWidth - yinYingSize * 2) / 2, (viewHeight - yinYingSize * 2) / 2, viewWidth / 2 - yinYingSize - borderWidth, borderPaint);
			// 非选中状态，绘制填充圆
			canvas.drawCircle((viewWidth - yinYingSize * 2 - borderWidth) / 2, (viewHeight - yinYingSize * 2 - borderWidth) / 2, viewWidth / 2 - yinYingSize - borderWidth, fillPaint);
		}
	}

	public YinYingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint = new Paint();
		borderPaint.setColor(Color.parseColor("#333333"));
		borderPaint.setAntiAlias(true);
		fillPaint = new Paint();
		fillPaint.setColor(colorInt);

		fillPaint.setAntiAlias(true);

		// A software layer is used so that the shadow layer on fillPaint is rendered for circles.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public YinYingView(Context context) {
		super(context);
		colorInt = Color.parseColor("#ffccdd");
		borderPaint = new Paint();
		borderPaint.setColor(Color.parseColor("#333333"));
		borderPaint.setAntiAlias(true);
		fillPaint = new Paint();

		fillPaint.setColor(colorInt);
		fillPaint.setAntiAlias(true);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

}
