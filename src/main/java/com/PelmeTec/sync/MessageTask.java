/*
 * Timer task that passes its ProjectInfo to the owner's eventHandler as message 3, building a new
 * Message on every run.
 */
package com.PelmeTec.sync;

import android.os.Message;

import app.model.ProjectInfo;

import java.util.TimerTask;

class MessageTask extends TimerTask {
	
	final DeviceSyncController owner;
	final ProjectInfo item;
	
	MessageTask(DeviceSyncController owner,ProjectInfo item){
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		msg.obj = item;
		msg.what = 3;
		owner.eventHandler.sendMessage(msg);
	}
}
