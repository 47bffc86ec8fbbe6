/*
 * Forwards the SeekBar's start, stop and progress events to the MySeekBar's callback, passing the
 * MySeekBar itself and skipping the call while no callback is set.
 */
package com.belvira.icontrol.component;

import android.widget.SeekBar;

/**
 * This private class is used by MySeekBar
 * 
 */
class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final MySeekBar seekBar;

	MySeekBarChangeListener(MySeekBar seekBar) {
		this.seekBar = seekBar;
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		if (this.seekBar.callback != null)
			this.seekBar.callback.onStartTracking(this.seekBar);
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		if (this.seekBar.callback != null)
			this.seekBar.callback.onStopTracking(this.seekBar);
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (this.seekBar.callback != null) {
			this.seekBar.callback.onProgressChanged(this.seekBar, progress,
					fromUser);
		}
		// Runs even without a callback: each change installs an action-1 handler keyed by the new
		// progress, so the timer's message at release goes to the last value reached.
		this.seekBar.handler = this.seekBar.createLongClickHandler(1,
				this.seekBar, progress);
	}
}
