/*
 * Background loop that drains the binding screen's pending queue every 200 ms while scanning is
 * on, sending each entry to the handler as message 1. When the queue is empty and the search is
 * finished, it sends message 2 once and stops.
 */
package com.PelmeTec.shezhi.peiwang;

import android.os.Message;

import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.utilities.LogUtils;

class SearchResultPoller implements Runnable {
    final BangdingActivity owner;

    SearchResultPoller(BangdingActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        Message msg;
        shezhi_sousuo_entity entity;
        while (owner.scanning) {
            if (!owner.pendingQueue.isEmpty()) {
                entity = (shezhi_sousuo_entity) owner.pendingQueue.poll();
                msg = new Message();
                msg.what = 1;
                msg.obj = entity;
                owner.handler.sendMessage(msg);
            } else if (owner.searchFinished) {
                owner.handler.sendEmptyMessage(2);
                break;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.logUpid("==运行完毕=");
    }
}
