/*
 * Re-posts itself on the owner's taskHandler every 1000 ms while owner.isConnecting stays true,
 * raising passwordRetryCount each time, and sends message 8 to eventHandler once the count reaches
 * 3.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.utilities.LogUtils;

class InitPasswordTimeoutTask implements Runnable {
	
	final DeviceSyncController owner;

	InitPasswordTimeoutTask(DeviceSyncController owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if(!owner.isConnecting){
			return;
		}
		if(owner.passwordRetryCount>=3){
			LogUtils.logUpid("--初始密码超时--\'");
			owner.eventHandler.sendEmptyMessage(8);
		}else{
			owner.passwordRetryCount++;
			owner.taskHandler.postDelayed(this, 1000);
		}
	}
}
