/*
 * Wraps SwipeListView so that, at measure time, the height limit from the parent is replaced by a
 * near-unbounded AT_MOST spec, letting the list grow to its content height while the width spec
 * passes through unchanged.
 */
package com.PelmeTec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.PelmeTec.view.SwipeListView;

public class AutoSwipeListView extends SwipeListView {
    public AutoSwipeListView(Context context) {
        super(context);
    }

    public AutoSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by two keeps the size inside the bits left free by the MeasureSpec mode field.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
