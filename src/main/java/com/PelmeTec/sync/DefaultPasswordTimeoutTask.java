/*
 * Re-posts itself on the owner's taskHandler every 1000 ms while owner.isUpdatingPassword stays
 * true, raising connectRetryCount each time, and sends message 9 to eventHandler once the count
 * reaches 3.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.utilities.LogUtils;

class DefaultPasswordTimeoutTask implements Runnable {
	
	final DeviceSyncController owner;
	
	DefaultPasswordTimeoutTask(DeviceSyncController owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if(!owner.isUpdatingPassword){
			return;
		}
		if(owner.connectRetryCount>=3){
			LogUtils.logUpid("--缺省密码超时--\'");
			owner.eventHandler.sendEmptyMessage(9);
		}else{
			owner.connectRetryCount++;
			owner.taskHandler.postDelayed(this, 1000);
		}
	}
	
}
