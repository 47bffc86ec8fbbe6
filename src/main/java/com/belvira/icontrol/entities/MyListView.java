/*
 * A ListView that ignores the height limit its parent passes and measures itself against a very
 * large AT_MOST bound, so it can grow tall enough to show all its rows.
 */
package com.belvira.icontrol.entities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit in the remaining 30 bits. Each measure pass also prints the spec to standard output.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		System.out.println("expandSpec = " + expandSpec);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
