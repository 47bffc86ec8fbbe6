/*
 * While searching is true, polls the activity's pending queue every half second. It posts one
 * message per queued entity, and one final message once the queue is empty and ready is set.
 */
package com.PelmeTec.shezhi.huilu;

import android.os.Message;

import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.utilities.LogUtils;

class TihuanMessagePumpTask implements Runnable {
    final TihuanHuiluActivity activity;

    TihuanMessagePumpTask(TihuanHuiluActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 4369: a queued result is available; 4370: the search has finished
        while (activity.searching) {
            // Queued entities are drained before ready is checked, so the finish message is sent
            // only after the queue is empty. If searching turns false first, the loop ends without
            // sending it.
            if (!activity.pendingEntities.isEmpty()) {
                shezhi_sousuo_entity entity = (shezhi_sousuo_entity) activity.pendingEntities.poll();
                Message msg = new Message();
                msg.what = 4369;
                msg.obj = entity;
                activity.handler.sendMessage(msg);
            } else if (activity.ready) {
                activity.handler.sendEmptyMessage(4370);
                break;
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.logUpid("==运行完毕=");
    }
}
