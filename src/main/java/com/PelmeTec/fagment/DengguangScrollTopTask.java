/*
 * Runnable that scrolls the DengguangFragment's scroll view back to its top-left origin.
 */
package com.PelmeTec.fagment;

class DengguangScrollTopTask implements Runnable {
	final DengguangFragment fragment;

	DengguangScrollTopTask(DengguangFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		this.fragment.scrollView.scrollTo(0, 0);
	}
}
