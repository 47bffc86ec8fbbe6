/*
 * Runnable posted by SewenFragment.onLoaded that refreshes entry states from the cache, then
 * reports the page index to refreshListener if one is set.
 */
package com.PelmeTec.fagment;

class SewenReloadTask implements Runnable {
	final SewenFragment fragment;

	SewenReloadTask(SewenFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		this.fragment.refreshStates();
		if (this.fragment.refreshListener != null)
			this.fragment.refreshListener.onSizeChanged(this.fragment.pageIndex);
	}
}
