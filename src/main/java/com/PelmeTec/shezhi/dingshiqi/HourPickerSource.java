/*
 * Supplies the hour picker, sized by the activity's hourCount. Each label is the position
 * zero-padded to two digits, so 7 gives "07".
 */
package com.PelmeTec.shezhi.dingshiqi;

import com.belvira.view.SelectItemView;

class HourPickerSource implements SelectItemView.ItemAdapter {
	final DingshiqiActivity activity;

	HourPickerSource(DingshiqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.hourCount;
	}

	@Override
	public String getItem(int position) {
		if (position < 10) {
			return "0" + position;
		}
		return position + "";
	}
}
