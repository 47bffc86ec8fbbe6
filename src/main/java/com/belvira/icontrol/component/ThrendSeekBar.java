/*
 * SeekBar that ignores every touch, so its thumb moves only when progress is set from code.
 */
package com.belvira.icontrol.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 不让拖动
 * 
 */

public class ThrendSeekBar extends SeekBar {

	public ThrendSeekBar(Context context) {
		super(context);
	}

	public ThrendSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public ThrendSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without calling super consumes nothing, so the event passes on to the
		// parent view.
		return false;

	}

}
