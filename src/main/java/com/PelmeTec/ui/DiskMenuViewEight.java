package com.PelmeTec.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆形方向盘：外圈分8块，中间一个圆。NUMBER_ONE~FOUR为上、右、下、左，
 * NUMBER_FIVE~EIGHT为右上、右下、左下、左上。松手时通知按下的区域。
 */
public class DiskMenuViewEight extends View {

	public enum AREA {
		NUMBER_ONE, NUMBER_TWO, NUMBER_THREE, NUMBER_FOUR,
		NUMBER_FIVE, NUMBER_SIX, NUMBER_SEVEN, NUMBER_EIGHT, CENTER
	}

	public interface ChangeStateListener {
		void onStateChanged(AREA area);
	}

	/** 从正上方顺时针每45度一块对应的区域 */
	private static final AREA[] SECTORS = { AREA.NUMBER_ONE, AREA.NUMBER_FIVE, AREA.NUMBER_TWO,
			AREA.NUMBER_SIX, AREA.NUMBER_THREE, AREA.NUMBER_SEVEN, AREA.NUMBER_FOUR, AREA.NUMBER_EIGHT };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private ChangeStateListener listener;
	private AREA pressed;

	public DiskMenuViewEight(Context context) {
		this(context, null);
	}

	public DiskMenuViewEight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChangeStateListener(ChangeStateListener listener) {
		this.listener = listener;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	/** 坐标所在的区域，圆外为null */
	AREA areaAt(float x, float y) {
		// The offsets are measured from the view centre, and the radius comes from the shorter
		// side.
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		double dist = Math.sqrt(dx * dx + dy * dy);
		float r = radius();
		if (dist > r) {
			return null;
		}
		// The inner third of the radius belongs to the centre button and never to a sector.
		if (dist <= r / 3) {
			return AREA.CENTER;
		}
		// 从正上方顺时针的角度
		double angle = (Math.toDegrees(Math.atan2(dx, -dy)) + 360 + 22.5) % 360;
		return SECTORS[(int) (angle / 45)];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressed = areaAt(event.getX(), event.getY());
			invalidate();
			// Touches outside the circle are not consumed.
			return pressed != null;
		case MotionEvent.ACTION_UP:
			AREA area = areaAt(event.getX(), event.getY());
			// The listener fires only when the finger lifts in the same area where it went down.
			if (area != null && area == pressed && listener != null) {
				listener.onStateChanged(area);
			}
			pressed = null;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			pressed = null;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = radius();
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < SECTORS.length; i++) {
			paint.setColor(SECTORS[i] == pressed ? Color.GRAY : Color.LTGRAY);
			// Canvas角度从3点钟方向顺时针，正上方为-90度
			canvas.drawArc(oval, -90 - 22.5f + i * 45, 45, true, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		// The separators are stroked after all the fills so that no later fill covers them.
		for (int i = 0; i < SECTORS.length; i++) {
			canvas.drawArc(oval, -90 - 22.5f + i * 45, 45, true, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed == AREA.CENTER ? Color.GRAY : Color.DKGRAY);
		canvas.drawCircle(cx, cy, r / 3, paint);
	}
}
