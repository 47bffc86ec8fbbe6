/*
 * Turns taps on a row's button or row layout into ActionListener.onAction calls, using the
 * position stored in the view's tag under its own id.
 */
package com.PelmeTec.adapter;

import android.view.View;

import com.pelmetec.R;

class YuanchengClickListener implements View.OnClickListener {
	final YuanchengAdapter	adapter;

	YuanchengClickListener(YuanchengAdapter adpt) {
		adapter = adpt;
	}

	@Override
	public void onClick(View v) {
		int tag;
		switch (v.getId()) {
			case R.id.bangding_TV:
				tag = (Integer) v.getTag(v.getId());
				if (adapter.listener != null) {
					adapter.listener.onAction(tag);
				}
				break;

			case R.id.kongzhiqi_LL:
				tag = (Integer) v.getTag(v.getId());
				if (adapter.listener != null) {
					adapter.listener.onAction(tag);
				}
				break;

			default:
				break;
		}
	}
}
