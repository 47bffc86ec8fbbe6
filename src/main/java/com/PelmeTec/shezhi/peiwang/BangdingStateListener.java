/*
 * Loading-task callback that ignores the success flag and always sends message 3 to the binding
 * handler, which closes the dialog and stops the refresh.
 */
package com.PelmeTec.shezhi.peiwang;

import com.PelmeTec.sync.LoadingTask;

class BangdingStateListener implements LoadingTask.ResultListener {
    final BangdingActivity owner;

    BangdingStateListener(BangdingActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onResult(boolean success) {
        owner.handler.sendEmptyMessage(3);
    }
}
