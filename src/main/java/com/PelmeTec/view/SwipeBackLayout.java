package com.PelmeTec.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 右滑返回：attachToActivity后作为页面的内容，向右拖动超过宽度的1/3时滑出并关闭页面，否则弹回
 */
public class SwipeBackLayout extends FrameLayout {

	private Activity activity;
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean dragging;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 把本布局设为页面内容 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		activity.setContentView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - downX;
			if (dx > touchSlop && dx > Math.abs(ev.getRawY() - downY) * 2) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			setTranslationX(Math.max(0, ev.getRawX() - downX));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (getTranslationX() > getWidth() / 3f) {
				animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
					@Override
					public void run() {
						if (activity != null) {
							activity.finish();
						}
					}
				});
			} else {
				animate().translationX(0).setDuration(200);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
