/*
 * GridView that measures itself to the full height of all its rows, so it takes its whole content
 * height instead of scrolling on its own.
 */
package com.belvira.icontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 
 * 类名称：AslidingGridView 类描述： 定制的照明GridView，处理GridView中有ScrollView的情况
 */
public class AslidingGridView extends GridView {

	public AslidingGridView(Context context) {
		super(context);
	}

	public AslidingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AslidingGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// MAX_VALUE >> 2 is the largest size a MeasureSpec holds, since its top two bits store the
		// mode; AT_MOST lets the grid size to its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
