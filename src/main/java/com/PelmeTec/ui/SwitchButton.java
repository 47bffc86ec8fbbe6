package com.PelmeTec.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换并通知SwitchCallback，setToggleOn/setToggleOff只改状态不通知。
 * 切换时由SwitchAnimation按进度移动圆钮。
 */
public class SwitchButton extends View {

	/** 用户点击切换后的回调，on为新的状态 */
	public interface SwitchCallback {
		void onToggle(boolean on);
	}

	/** 当前状态 */
	boolean checkedState;
	/** 动画方向：true为正在打开 */
	boolean turningOn;
	/** 0关 ~ 1开 */
	private float fraction;

	private int onColor = Color.parseColor("#4EBB7F");
	private int offBorderColor = Color.parseColor("#DADBDA");
	private int offColor = Color.WHITE;
	private int spotColor = Color.WHITE;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private SwitchCallback listener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnClickListener(new SwitchButtonClickListener(this));
	}

	/** 点击：从当前状态切到相反状态并通知 */
	void performSwitch(boolean current) {
		// performSwitch receives the old state, so the callback gets the new state from
		// checkedState.
		if (current) {
			setToggleOff(true);
		} else {
			setToggleOn(true);
		}
		if (listener != null) {
			listener.onToggle(checkedState);
		}
	}

	public void setToggleOn() {
		setToggleOn(true);
	}

	public void setToggleOn(boolean animate) {
		setState(true, animate);
	}

	public void setToggleOff() {
		setToggleOff(true);
	}

	public void setToggleOff(boolean animate) {
		setState(false, animate);
	}

	private void setState(boolean on, boolean animate) {
		checkedState = on;
		turningOn = on;
		// Any running animation is cancelled before the new direction takes effect.
		clearAnimation();
		// A detached view has no window token, so it jumps straight to the end position without
		// animating.
		if (animate && getWindowToken() != null) {
			SwitchAnimation animation = new SwitchAnimation(this);
			animation.setDuration(200);
			startAnimation(animation);
		} else {
			applyFraction(on ? 1.0F : 0.0F);
		}
	}

	public boolean isToggleOn() {
		return checkedState;
	}

	public void setOnToggleChanged(SwitchCallback listener) {
		this.listener = listener;
	}

	public void setOnColor(int color) {
		onColor = color;
		invalidate();
	}

	/** 按动画进度f（0关~1开）重画 */
	void applyFraction(float f) {
		fraction = f;
		invalidate();
	}

	/**
	 * Each channel is interpolated linearly. For example, the red channel from 0xDA (218) to 0x4E
	 * (78) at f = 0.5 gives 148.
	 */
	private static int blend(int from, int to, float f) {
		int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
		int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
		int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
		int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
		return Color.argb(a, r, g, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is 50 × 30 dp, which is 100 × 60 px at density 2, unless the measure
		// spec forces otherwise.
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		// The border is never thinner than 2 px. For example, h = 60 gives a 4 px border.
		float border = Math.max(2, h / 15);
		paint.setStyle(Paint.Style.FILL);
		rect.set(0, 0, w, h);
		paint.setColor(blend(offBorderColor, onColor, fraction));
		canvas.drawRoundRect(rect, r, r, paint);
		// 关时内部为白色，打开过程中缩小
		float inner = (1 - fraction);
		// The white inner area shrinks to nothing at fraction 1.
		if (inner > 0) {
			float ih = (h - 2 * border) * inner;
			float iw = (w - 2 * border) * inner;
			rect.set(w / 2 - iw / 2, h / 2 - ih / 2, w / 2 + iw / 2, h / 2 + ih / 2);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, ih / 2, ih / 2, paint);
		}
		// The knob centre moves from r (off) to w - r (on).
		float cx = r + (w - 2 * r) * fraction;
		paint.setColor(spotColor);
		canvas.drawCircle(cx, r, r - border, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(blend(offBorderColor, onColor, fraction));
		canvas.drawCircle(cx, r, r - border, paint);
	}
}
