/*
 * Forwards each SwitchButton toggle to BaiduYuanchengView.setShowView with the new on state.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import com.PelmeTec.ui.SwitchButton;

class SwitchListener implements SwitchButton.SwitchCallback {

	final BaiduYuanchengView vi;

	SwitchListener(BaiduYuanchengView v) {
		this.vi = v;
	}

	@Override
	public void onToggle(boolean isOn) {
		vi.setShowView(isOn);
	}
}
