/*
 * Restores a previous location through LocationManager2 off the calling thread, and if that fails
 * saves the new one as the default. It waits until at least 800 ms have passed since
 * owner.lastSwitchTime, signals owner.handler if set, then posts message 44509 to callbackHandler
 * with arg1 0 on success and 1 on failure.
 */
package com.PelmeTec.sync;

import android.os.Message;

import com.belvira.entity.didian_entity;

class DidianSwitchTask implements Runnable {
    final LocationManager2 owner;
    final didian_entity oldEntry;
    final didian_entity newEntry;
    final boolean notifyCaller;
    DidianSwitchTask(LocationManager2 owner,
                     didian_entity restoreEntry,
                     didian_entity switchEntry, boolean notifyCaller) {
        this.owner = owner;
        this.oldEntry = restoreEntry;
        this.newEntry = switchEntry;
        this.notifyCaller = notifyCaller;
    }

    @Override
    public void run() {
        boolean success = owner.restoreDidian(oldEntry);
        if (!success) {
            newEntry.setIsDefault(1);
            owner.didianStore.update(newEntry);
        }
        // 切换至少持续800毫秒
        long minEnd = owner.lastSwitchTime + 800L;
        // Example: the switch began at 1000 and it is now 1300, so minEnd is 1800, delay is -500
        // and the thread sleeps 500 ms.
        long delay = System.currentTimeMillis() - minEnd;
        if (delay < 0) {
            try {
                Thread.sleep(-delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (owner.handler != null) {
            owner.handler.sendEmptyMessage(44509);
        }
        int result = 1 - (success?1:0);
        Message msg = new Message();
        // The notifyCaller flag travels as a Boolean in obj.
        msg.obj = notifyCaller;
        msg.arg1 = result;
        msg.what = 44509;
        owner.callbackHandler.sendMessage(msg);
    }
}
