/*
 * Runnable that, when run, makes its DengguangFragment reload data through reloadData.
 */
package com.PelmeTec.fagment;

class DengguangRefreshTask implements Runnable {
	final DengguangFragment fragment;

	DengguangRefreshTask(DengguangFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		this.fragment.reloadData();
	}
}
