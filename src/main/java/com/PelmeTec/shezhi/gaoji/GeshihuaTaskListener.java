/*
 * When the loading task reports, this listener posts over-time message 8738 if the result is true
 * or the activity is still marked busy.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.sync.LoadingTask;

class GeshihuaTaskListener implements LoadingTask.ResultListener {
    final GeshihuaKongzhiqiActivity activity;

    GeshihuaTaskListener(GeshihuaKongzhiqiActivity aow) {
        this.activity = aow;
    }

    public void onResult(boolean result) {
        if (result || this.activity.busy) {
            this.activity.handler.sendEmptyMessage(8738);
        }
    }
}
