/*
 * Ticks every 200 ms on taskHandler until the owner has received data. Each tick sends message 1,
 * and every fifth tick raises the shared Constants.pollCount. When that count reaches maxRetries,
 * it is reset, messages 12 and 5 are sent and the tasks are cancelled.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.utilities.Constants;

class ProgressTicker2 implements Runnable {
	
	final DeviceSyncController owner;
	
	ProgressTicker2(DeviceSyncController owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if(owner.hasReceivedData){
			owner.cancelTasks();
		}else{
			if(Constants.pollCount>=owner.maxRetries){
				Constants.pollCount = 0;
				if(owner.uiHandler != null){
					owner.uiHandler.sendEmptyMessage(12);
				}
				owner.eventHandler.sendEmptyMessage(5);
				owner.cancelTasks();
			}else{
				owner.taskHandler.postDelayed(this, 200);
				owner.retryCount++;
				if(owner.retryCount>=5){
					Constants.pollCount++;
					owner.retryCount =0;
				}
				owner.eventHandler.sendEmptyMessage(1);
			}
		}
	}
}
