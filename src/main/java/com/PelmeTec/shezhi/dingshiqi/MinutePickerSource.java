/*
 * Supplies the minute picker, sized by the activity's minuteCount. Each label is the position
 * zero-padded to two digits, so 5 gives "05".
 */
package com.PelmeTec.shezhi.dingshiqi;

import com.belvira.view.SelectItemView;

class MinutePickerSource implements SelectItemView.ItemAdapter {
	final DingshiqiActivity activity;

	MinutePickerSource(DingshiqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.minuteCount;
	}

	@Override
	public String getItem(int position) {
		if (position < 10) {
			return "0" + position;
		}
		return position + "";
	}
}
