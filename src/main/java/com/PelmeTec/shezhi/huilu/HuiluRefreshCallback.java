package com.PelmeTec.shezhi.huilu;

import app.state.AppConfig;

import com.PelmeTec.shezhi.huilu.adapter.HuiluAdapter;

/**
 * An inline edit in the circuit list (the on/off initial state) marks the configuration changed,
 * so leaving the screen asks for an upload.
 */
class HuiluRefreshCallback implements HuiluAdapter.ItemChangeListener {
	final HuiluActivity activity;

	HuiluRefreshCallback(HuiluActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemChanged(Object view) {
		// The view argument is not used. Any inline change marks the configuration.
		AppConfig.autoSync = true;
	}
}
