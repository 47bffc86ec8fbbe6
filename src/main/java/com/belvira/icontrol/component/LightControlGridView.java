/*
 * GridView with only the (Context, AttributeSet) constructor, which layout inflation uses, that
 * measures to the full height of all its rows.
 */
package com.belvira.icontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 
 * 类名称：LightControlGridView 类描述： 定制的照明GridView，处理GridView中有ScrollView的情况
 */
public class LightControlGridView extends GridView {

	public LightControlGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The largest size a MeasureSpec can hold, with AT_MOST, so the grid reports its whole
		// content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
