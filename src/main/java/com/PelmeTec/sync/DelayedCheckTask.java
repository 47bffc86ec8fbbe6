/*
 * Timer task that does nothing when the owner is both cleared and waitNotified; otherwise it
 * re-checks results and then either retries with retryCount+1 or sends message 1011 to uiHandler.
 */
package com.PelmeTec.sync;

import java.util.TimerTask;

class DelayedCheckTask extends TimerTask {
	
	final PushManager owner;
	final int retryCount;
	
	DelayedCheckTask(PushManager owner, int retryCount){
		this.owner = owner;
		this.retryCount = retryCount;
	}
	
	@Override
	public void run() {
		if(owner.cleared && owner.waitNotified){
			return;
		}
		owner.checkAllResolved();
		if(owner.hasPendingRetries()){
			owner.cancelPendingAndWait(retryCount+1);
		}else{
			owner.uiHandler.sendEmptyMessage(1011);
		}
	}
}
