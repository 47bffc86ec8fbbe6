/*
 * On any reconnect result, whatever its code, calls toggleLocalMode on GaojiActivity, then replays
 * onViewClick with the view captured at construction.
 */
package com.PelmeTec.shezhi.gaoji;

import android.view.View;

import com.PelmeTec.sync.ControllerBindingManager;

class ViewCallback implements ControllerBindingManager.ReconnectCallback {
	final GaojiActivity activity;
	final View view;

	ViewCallback(GaojiActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onReconnectResult(int code) {
		this.activity.toggleLocalMode();
		this.activity.onViewClick(this.view);
	}
}
