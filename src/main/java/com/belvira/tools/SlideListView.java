/*
 * A ListView whose rows can be dragged sideways to uncover content kept in the row's left or right
 * padding. On down, onTouchEvent records the touched row and its padding limits. It starts a slide
 * once the finger moves mostly sideways past the touch slop, then moves the row with scrollTo. On
 * release, handleRelease either snaps the row open to its limit or back to zero through the shared
 * Scroller, which computeScroll steps frame by frame. mAnimating marks a row left open, and the
 * next touch only closes it.
 */
package com.belvira.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

public class SlideListView extends ListView {

	/**
	 * MODE_NONE turns sliding off and hands every touch to ListView. LEFT and RIGHT each allow one
	 * direction, and BOTH allows either.
	 */
	public static int MODE_NONE = 0;
	public static int MODE_LEFT = 1;
	public static int MODE_RIGHT = 2;
	public static int MODE_BOTH = 3;

	private int mSlideMode = MODE_NONE;
	private int mLeftLimit = 0;
	private int mRightLimit = 0;

	private int mTouchX;
	private int mTouchY;
	private int mTouchPosition;

	private int mTouchSlop;
	private boolean mSliding = false;

	private boolean mAnimating = false;
	private Scroller mScroller;

	private View mTouchedView;

	public SlideListView(Context context) {
		this(context, null);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private void scrollBack() {
		mAnimating = false;
		// Animates from the current offset to 0, with a duration in milliseconds equal to the
		// distance: an offset of 120 takes 120 ms.
		mScroller.startScroll(mTouchedView.getScrollX(), 0, -mTouchedView.getScrollX(), 0, Math.abs(mTouchedView.getScrollX()));
		postInvalidate();
	}

	private void handleRelease() {

		if (mSlideMode == MODE_NONE)
			return;

		// A positive scroll X means the content moved left, uncovering the right padding. The row
		// opens if it was dragged at least half the limit: with mRightLimit 200, releasing at 120
		// opens it and releasing at 80 closes it.
		if (mTouchedView.getScrollX() > 0 && (mSlideMode == MODE_BOTH || mSlideMode == MODE_RIGHT)) {
			if (mTouchedView.getScrollX() >= (mRightLimit / 2))
				slideToRightLimit();
			else
				scrollBack();
		} else if (mTouchedView.getScrollX() < 0 && (mSlideMode == MODE_BOTH || mSlideMode == MODE_LEFT)) {
			if (mTouchedView.getScrollX() <= (-mLeftLimit / 2))
				slideToLeftLimit();
			else
				scrollBack();
		} else {
			scrollBack();
		}
	}

	private void slideToRightLimit() {
		mAnimating = true;
		// With mRightLimit 200 and scroll X 120, dx is 80, and the row finishes at 200 after 80
		// ms.
		final int dx = mRightLimit - mTouchedView.getScrollX();
		mScroller.startScroll(mTouchedView.getScrollX(), 0, dx, 0, Math.abs(dx));
		postInvalidate();
	}

	private void slideToLeftLimit() {
		mAnimating = true;
		// mLeftLimit is the left padding, so a row scrolled to -mLeftLimit ends at scroll X
		// = minus padding left.
		final int dx = mLeftLimit + mTouchedView.getScrollX();
		// With mLeftLimit 150 and scroll X -90, dx is 60, so the row moves by -60 to end at -150.
		mScroller.startScroll(mTouchedView.getScrollX(), 0, -dx, 0, Math.abs(dx));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mTouchedView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int dx;
		int action = event.getAction();
		int ex = (int) event.getX();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				System.out.println("touch-->down");
				if (mSlideMode == MODE_NONE) {
					return super.onTouchEvent(event);
				}

				// A row is open, so this touch only closes it. Returning false on down means the
				// later events of this gesture are not delivered here.
				if (mAnimating) {
					scrollBack();
					return false;
				}

				if (!mScroller.isFinished()) {
					return false;
				}

				mTouchX = (int) event.getX();
				mTouchY = (int) event.getY();
				mTouchPosition = pointToPosition(mTouchX, mTouchY);
				if (mTouchPosition == AdapterView.INVALID_POSITION) {
					return super.onTouchEvent(event);
				}

				// Child views are indexed from the first visible row: position 12 with first
				// visible row 10 gives child 2.
				mTouchedView = getChildAt(mTouchPosition - getFirstVisiblePosition());

				if (mSlideMode == MODE_BOTH) {
					// The limits come from the row's padding. Rows must reserve the
					// hidden area as padding for a slide to have a target.
					mLeftLimit = mTouchedView.getPaddingLeft();
					mRightLimit = mTouchedView.getPaddingRight();
				} else if (mSlideMode == MODE_LEFT) {
					mLeftLimit = mTouchedView.getPaddingLeft();
				} else if (mSlideMode == MODE_RIGHT) {
					mRightLimit = mTouchedView.getPaddingRight();
				}

				break;
			case MotionEvent.ACTION_MOVE:
				System.out.println("touch-->move");
				if (!mSliding && mTouchPosition != AdapterView.INVALID_POSITION) {
					if (Math.abs(event.getX() - mTouchX) > mTouchSlop
							&& Math.abs(event.getY() - mTouchY) < mTouchSlop) {

						dx = mTouchX - ex;

						if (dx > 0 && (mSlideMode == MODE_BOTH || mSlideMode == MODE_RIGHT))
							mSliding = true;
						else if (dx < 0 && (mSlideMode == MODE_BOTH || mSlideMode == MODE_LEFT))
							mSliding = true;
						else
							mSliding = false;

						MotionEvent ev = MotionEvent.obtain(event);
						// Passing a cancel through the normal path lets ListView drop its press
						// and click handling for the touch that became a slide.
						ev.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
						onTouchEvent(ev);

					}
				}

				if (mSliding) {
					// Stops parent views from taking over the gesture. While dragging, the offset
					// is not clamped to the limits.
					requestDisallowInterceptTouchEvent(true);
					dx = mTouchX - ex;

					if (dx < 0 && (mSlideMode == MODE_BOTH || mSlideMode == MODE_LEFT))
						mTouchedView.scrollTo(dx, 0);
					else if (dx > 0 && (mSlideMode == MODE_BOTH || mSlideMode == MODE_RIGHT))
						mTouchedView.scrollTo(dx, 0);
					else
						mTouchedView.scrollTo(0, 0);
					return true;
				}
				// a move that does not slide falls through to the release handling
			case MotionEvent.ACTION_UP:
				System.out.println("touch-->up");
				if (mSliding) {
					mSliding = false;
					handleRelease();
				}
				break;
		}
		return super.onTouchEvent(event);
	}
}
