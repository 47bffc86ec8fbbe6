/*
 * A LinearLayout whose children can be dragged with ViewDragHelper. Any child can be captured, and
 * it is kept between the top-left padding and the far edges. While touches arrive, down and move
 * set MYViewPager.interceptLocked and every other action clears it, so an enclosing pager does not
 * take the drag.
 */
package com.PelmeTec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class MyChildView extends LinearLayout {

	public MyChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDragHelper();
	}

	public MyChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragHelper();
	}

	public MyChildView(Context context) {
		super(context);
		initDragHelper();
	}

	private void initDragHelper() {
		dragHelper = ViewDragHelper.create(this, 1.0f,
				new DragCallback());
	}

	private class DragCallback extends ViewDragHelper.Callback {

		/**
		 * For example, with width 300, child width 100 and left padding 10, a left of -5 becomes
		 * 10 and a left of 250 becomes 200. The vertical clamp follows the same rule, using top
		 * padding and height.
		 */
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (getPaddingLeft() > left) {
				return getPaddingLeft();
			}
			if ((getWidth() - child.getWidth()) < left) {
				return getWidth() - child.getWidth();
			}
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (getPaddingTop() > top) {
				return getPaddingTop();
			}
			if ((getHeight() - child.getHeight()) < top) {
				return getHeight() - child.getHeight();
			}
			return top;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			super.onViewDragStateChanged(state);
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Cancelling on down clears any drag left from an earlier gesture before the helper
		// decides on the new one.
		if(ev.getAction()==MotionEvent.ACTION_DOWN||ev.getAction()==MotionEvent.ACTION_CANCEL){
		    dragHelper.cancel();
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                MYViewPager.interceptLocked = true;
                break;
            default:
                MYViewPager.interceptLocked = false;
                break;
        }
        // Returning true for every event keeps this view as the touch target, so later moves still
        // reach the drag helper.
        return true;
    }
	private ViewDragHelper dragHelper;
}
