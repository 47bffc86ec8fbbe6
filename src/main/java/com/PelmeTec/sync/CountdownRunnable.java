/*
 * Upload watchdog that runs once per second while PushManager.uploading is set. When the shared
 * counter reaches 3 it posts 3 (upload failure); otherwise it increments the counter and reposts
 * itself. Clearing uploading stops it.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.utilities.Constants;

class CountdownRunnable implements Runnable {
    final PushManager owner;

    CountdownRunnable(PushManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.uploading) return;
        if (Constants.elapsedSeconds == 3) {
            owner.uiHandler.sendEmptyMessage(3);
        } else {
            Constants.elapsedSeconds++;
            owner.mainHandler.postDelayed(this, 1000);
        }
    }
}
