/*
 * Runnable that makes the ChangyongFragment reapply channel states, then reports its page index to
 * the listener when one is set.
 */
package com.PelmeTec.fagment;

class ChangyongReloadTask implements Runnable {

	final ChangyongFragment changyongfragment;


	ChangyongReloadTask(ChangyongFragment changyongfragment) {
		this.changyongfragment = changyongfragment;
	}

	public void run() {
		this.changyongfragment.updateChannelStates();
		if (this.changyongfragment.listener != null)
			this.changyongfragment.listener.onSizeChanged(this.changyongfragment.pageIndex);
	}
}
