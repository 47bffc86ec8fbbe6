/*
 * An ImageView the user drags inside a box, turning its position into two percentages from 0 to
 * 100. moveTo clamps the translation and records each offset as a share of its range. On release
 * the two values are inverted, sent to the ProgressListener, and inverted back. setPercent stores
 * clamped, inverted values and posts a MyImageLayoutRunnable. Touches also set or clear
 * MYViewPager.interceptLocked.
 */
package com.PelmeTec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.PelmeTec.activity.ShouYeActivity;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.PrefsUtil;

@SuppressLint("AppCompatCustomView")
public class MyImageView extends ImageView {
	int verticalPercent;
	int horizontalPercent;
	int dataWidth = 20;
	int dataHeight = 200;
	int screenWidth = 1080;
	int maxWidth;
	private int lastX, lastY;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Uses the saved "width" preference, or 1080 when no value is stored.
		screenWidth = PrefsUtil.getInt(context, "width", 1080);
	}

	public MyImageView(Context context) {
		super(context);
		this.context = context;
		screenWidth = PrefsUtil.getInt(context, "width", 1080);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			MYViewPager.interceptLocked = true;
			break;
		case MotionEvent.ACTION_UP:
			MYViewPager.interceptLocked = false;
			LogUtils.logDebug(horizontalPercent + "==sewen and liangdu=="
					+ verticalPercent);
			if (sendListener != null) {
				// The listener gets inverted values, so a view at the far left, stored as 0, is
				// reported as 100. The second swap restores the stored values.
				swapPercent();
				sendListener.onProgress(horizontalPercent, verticalPercent);
				swapPercent();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			MYViewPager.interceptLocked = true;
			// The delta is measured from the previous event, whose raw position is saved at the
			// end of every call. For example, lastX 200 and rawX 215 add 15 to the current
			// translation.
			int dx = (int) rawX - lastX;
			int dy = (int) rawY - lastY;
			moveTo((int) (getTranslationX() + dx),
					(int) (getTranslationY() + dy));

			break;
		default:
			MYViewPager.interceptLocked = false;
			break;

		}
		this.lastX = (int) event.getRawX();
		this.lastY = (int) event.getRawY();
		return true;
	}

	public void setDataH(int dataH) {
		dataHeight = dataH;
	}

	public void setDataW(int dataW) {
		dataWidth = dataW;
	}

	public void setMaxw(int maxw) {
		maxWidth = maxw;
		invalidate();
	}

	/**
	 * The horizontal range is screenWidth minus 2×dataWidth in dp minus the view width. On a
	 * tablet, screenWidth plus 5 dp is halved first. A nonzero maxWidth replaces both results.
	 */
	final void moveTo(int tmpLeft, int tmpTop) {
		// 滑动的时候左边距离范围
		int xRange = screenWidth - dpToPx(dataWidth * 2)
				- getWidth();
		if (ShouYeActivity.instance != null
				&& DeviceUtils.isTablet(ShouYeActivity.instance)) {
			xRange = (screenWidth + dpToPx(5.0f)) / 2
					- dpToPx(dataWidth * 2) - getWidth();
		}
		if (maxWidth != 0) {
			xRange = maxWidth;
		}
		int yRange = dpToPx(dataHeight) - getHeight();
		// Example with xRange 800: a left of 200 gives 25, 900 clamps to 800 and gives 100, and
		// any negative value gives 0.
		if (tmpLeft >= 0) {
			if (tmpLeft < xRange) {
				setTranslationX(tmpLeft);
				horizontalPercent = tmpLeft * 100 / xRange;
			} else {
				horizontalPercent = 100;
				setTranslationX(xRange);
			}
		} else {
			horizontalPercent = 0;
			setTranslationX(0);
		}
		if (tmpTop >= 0) {
			// Vertical uses the same rule with dataHeight in dp minus the view height. With a
			// range of 400, a top of 100 gives 25.
			if (tmpTop < dpToPx(dataHeight) - getHeight()) {
				setTranslationY(tmpTop);
				verticalPercent = tmpTop * 100 / yRange;
			} else {
				verticalPercent = 100;
				setTranslationY(dpToPx(dataHeight)
						- getHeight());
			}
		} else {
			verticalPercent = 0;
			setTranslationY(0);
		}

	}

	public void setPercent(int horizontalPercent, int verticalPercent) {
		if (horizontalPercent < 0) {
			horizontalPercent = 0;
		}
		if (horizontalPercent > 100) {
			horizontalPercent = 100;
		}
		if (verticalPercent < 0) {
			verticalPercent = 0;
		}
		if (verticalPercent > 100) {
			verticalPercent = 100;
		}
		this.horizontalPercent = horizontalPercent;
		this.verticalPercent = verticalPercent;
		swapPercent();
		post(new MyImageLayoutRunnable(this));

	}

	private void swapPercent() {
		horizontalPercent = 100 - horizontalPercent;
		verticalPercent = 100 - verticalPercent;
	}

	public interface ProgressListener {
		public void onProgress(int arg0, int arg1);
	}

	/**
	 * Rounds to the nearest pixel: 20 dp at density 2.625 is 52.5, plus 0.5 gives 53 after
	 * truncation.
	 */
	public int dpToPx(float value) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (value * density + 0.5f);
	}

	private ProgressListener sendListener;
	private Context context;

	public void setSendListener(ProgressListener sendListener) {
		this.sendListener = sendListener;
	}

}
