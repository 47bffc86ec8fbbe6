/*
 * Progress ticker for a push, running every 200 ms while PushManager.inProgress is set. Each tick
 * posts 8 to refresh the dialog. Every fifth tick adds one second to the shared counter; for
 * example, a 30-second timeout ends after about 150 ticks with 11 posted to both handlers. When
 * the push stops, the counter is reset and the runnable stops reposting.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.utilities.Constants;

class ProgressRunnable implements Runnable {
    final PushManager owner;

    ProgressRunnable(PushManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.inProgress) {
            Constants.elapsedSeconds = 0;
            return;
        }
        if (Constants.elapsedSeconds >= owner.timeoutSeconds) {
            Constants.elapsedSeconds = 0;
            owner.uiHandler.sendEmptyMessage(11);
            if (owner.resultHandler != null) {
                owner.resultHandler.sendEmptyMessage(11);
            }
            return;
        }
        // The runnable reposts itself before counting, so each tick that does not return schedules
        // the next one.
        owner.mainHandler.postDelayed(this, 200);
        owner.pendingCount++;
        if (owner.pendingCount >= 5) {
            Constants.elapsedSeconds++;
            owner.pendingCount = 0;
        }
        owner.uiHandler.sendEmptyMessage(8);
    }
}
