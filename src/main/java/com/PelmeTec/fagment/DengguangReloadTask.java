/*
 * Runnable that makes its DengguangFragment apply channel states, then passes the page index to
 * the callback if one is set.
 */
package com.PelmeTec.fagment;

class DengguangReloadTask implements Runnable {
	final DengguangFragment fragment;

	DengguangReloadTask(DengguangFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		this.fragment.applyChannelStates();
		if (this.fragment.callback != null) {
			this.fragment.callback.onSizeChanged(this.fragment.pageIndex);
		}
	}
}
