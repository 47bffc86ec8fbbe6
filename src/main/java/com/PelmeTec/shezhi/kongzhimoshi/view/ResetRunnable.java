/*
 * Clears the loading state of the view that owns the ResetTask which posted it.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

class ResetRunnable implements Runnable {
	final ResetTask owner;

	ResetRunnable(ResetTask resetTask) {
		owner = resetTask;
	}

	@Override
	public void run() {
		owner.owner.setLoading(false);
	}
}
