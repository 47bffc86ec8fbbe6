/*
 * Message switch for KaiguanListActivity. Message 1 merges battery replies only when the reply
 * count equals the current scene count, while 2, sent by the ticker, merges whatever has arrived.
 * Message 9 animates the empty prompt and schedules message 8 about 300 ms later.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.os.Handler;
import android.os.Message;

import com.belvira.tools.jichuActivity;

import java.util.Timer;

class KaiguanListHandler extends Handler {
	final KaiguanListActivity activity;

	KaiguanListHandler(KaiguanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try
		{
			switch (msg.what)
			{
			case 1:
				if (this.activity.groupStatusMap.keySet().size() == this.activity.channelGroupDao.getScenes().size())
					this.activity.applyStatusResults();
				break;
			case 2:
				this.activity.applyStatusResults();
				break;
			case 9:
				Timer mytime = new Timer();
				// The Timer thread only sends message 8, so the button animation still runs on
				// this handler's thread.
				mytime.schedule(new KaiguanListTimerTask(this), 300);
				jichuActivity.startAnimat(this.activity.emptyLayout);
				break;
			case 8:
				this.activity.playAnimation(this.activity.emptyButton);
				break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
