/*
 * A FrameLayout that lets the user drag its first child inside its bounds using translation. Each
 * move adds the raw finger delta since the previous event to the child's translation. moveChild
 * clamps the result between zero and the parent size minus the child size. Pressing or moving sets
 * MYViewPager.interceptLocked, and any other action clears it.
 */
package com.PelmeTec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MyfatherView extends FrameLayout {

	public MyfatherView(Context context) {
		super(context);
	}

	public MyfatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void moveChild(int tmpLeft, int tmpTop) {
		if (tmpLeft >= 0) {
			// Example with a parent 500 wide and a child 100 wide: 450 is stored as 400, -3 as 0,
			// and 120 unchanged.
			if (tmpLeft < getWidth() - child.getWidth()) {
				child.setTranslationX(tmpLeft);
			} else {
				child.setTranslationX(getWidth() - child.getWidth());
			}
		} else {
			child.setTranslationX(0);
		}
		if (tmpTop >= 0) {
			if (tmpTop < getHeight() - child.getHeight()) {
				child.setTranslationY(tmpTop);
			} else {
				child.setTranslationY(getHeight() - child.getHeight());
			}
		} else {
			child.setTranslationY(0);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			MYViewPager.interceptLocked = true;
			break;
		case MotionEvent.ACTION_UP:
			MYViewPager.interceptLocked = false;
			break;
		case MotionEvent.ACTION_MOVE:
			MYViewPager.interceptLocked = true;
			int dx = (int) rawX - lastX;
			int dy = (int) rawY - lastY;
			// The child is found on the first move and then cached. If there is no child yet, the
			// move is ignored and the lookup is tried again on the next move.
			if (child == null) {
				child = getChildAt(0);
                if (child != null)
                    moveChild((int) (child.getTranslationX() + dx),
                            (int) (child.getTranslationY() + dy));
			}else{
				moveChild((int) (child.getTranslationX() + dx),
						(int) (child.getTranslationY() + dy));
			}
			break;
		default:
			MYViewPager.interceptLocked = false;
			break;

		}
		this.lastX = (int) event.getRawX();
		this.lastY = (int) event.getRawY();
		return true;
	}

	private View child;
	private int lastX, lastY;
}
