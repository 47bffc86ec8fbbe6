/*
 * Lays children out left to right in rows, like a tag cloud, and starts a new row when the running
 * width would pass the group's width. onMeasure and onLayout repeat the same running-width rule,
 * and GONE children take no space. Each row's position comes from the height of the child being
 * placed, so rows line up evenly only when all children share one height.
 */
package com.belvira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class BiaoQianViewGroup extends ViewGroup {

	public BiaoQianViewGroup(Context context) {
		super(context);
	}

	public BiaoQianViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BiaoQianViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("MyViewGroup", "changed = " + changed + " left = " + l + " top = " + t + " right = " + r + " botom = " + b);
		int childCount = getChildCount();
		int layoutWidth = 0 ;
		int layoutHeight = 0;
		for (int i = 0; i < childCount; i++) {
			View view = this.getChildAt(i);
			if (view.getVisibility() == View.GONE) {
				continue;
			}
			int childLeftMargion = 0;
			int childRightMargion = 0;
			int topMargion = 0;
			int bottomMargion = 0;
			int viewRight = view.getMeasuredWidth();
			int viewBottom = view.getMeasuredHeight();
			viewRight += view.getPaddingLeft() + view.getPaddingRight();
			viewBottom += view.getPaddingBottom() + view.getPaddingTop();
			layoutWidth += viewRight;
			// rowBottom is (row + 1) × this child's height; for example, row 1 with 40 px children
			// gives a bottom of 80 and a top of 40.
			int rowBottom = layoutHeight * viewBottom + viewBottom + topMargion;
			// On a wrap, the running width restarts at this child's width, so the child's
			// left edge lands at 0.
			if (layoutWidth > r - l) {
				layoutWidth = viewRight;
				layoutHeight++;
				rowBottom = layoutHeight * viewBottom + viewBottom + topMargion;
			}
			// Example: in a 300 px wide group with 120 × 40 children, the third child pushes the
			// running width to 360 and wraps. It is placed at 0..120 horizontally and 40..80
			// vertically.
			view.layout(layoutWidth - viewRight + childLeftMargion, rowBottom - viewBottom + topMargion, layoutWidth + childRightMargion, rowBottom - bottomMargion);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
		int layoutHeight = 0;
		int childCount = this.getChildCount();
		int leftMargion = 0;
		int rightMargion = 0;
		int topMargion = 0;
		int bottomMargion = 0;
		int currentWidth = 0;
		int currentLine = 0;
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// Children are measured with no size limit, so a child wider than the group is not
			// shrunk to fit.
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			childWidth += child.getPaddingLeft() + child.getPaddingRight();
			childHeight += child.getPaddingBottom() + child.getPaddingTop();
			childWidth += leftMargion + rightMargion;
			childHeight += topMargion + bottomMargion;
			currentWidth += childWidth;
			// The final height is the row count × the last visible child's height, and it stays 0
			// when no child is visible; the width is always the spec's size.
			layoutHeight = currentLine * childHeight + childHeight;
			if (currentWidth > layoutWidth) {
				currentLine++;
				currentWidth = childWidth;
				layoutHeight = currentLine * childHeight + childHeight;
			}
		}
		this.setMeasuredDimension(layoutWidth, layoutHeight);
	}
}
