/*
 * ListView with only the (Context, AttributeSet) constructor, which layout inflation uses, that
 * measures to the full height of all its items.
 */
package com.belvira.icontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 
 * 类名称：CustomListView 类描述： 定制的照明ListView，处理ListView中有ScrollView的情况
 */
public class CustomListView extends ListView {

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The largest size a MeasureSpec can hold, with AT_MOST, so the list reports its whole
		// content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
