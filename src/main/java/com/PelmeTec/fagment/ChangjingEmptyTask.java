/*
 * Runnable that holds a scene fragment; running it does nothing.
 */
package com.PelmeTec.fagment;

class ChangjingEmptyTask implements Runnable {
	final ChangjingFragment fragment;

	ChangjingEmptyTask(ChangjingFragment changjingFragment) {
		this.fragment = changjingFragment;
	}

	public void run() {
	}
}
