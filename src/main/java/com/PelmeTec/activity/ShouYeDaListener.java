/*
 * Loading-result listener that, whatever the success value, sends empty message 65530 to the
 * activity's uiHandler.
 */
package com.PelmeTec.activity;

import com.PelmeTec.sync.LoadingTask;

class ShouYeDaListener implements LoadingTask.ResultListener {
    final ShouYeActivity activity;
    ShouYeDaListener(ShouYeActivity a) { activity = a; }
    @Override
    public void onResult(boolean success) {
        activity.uiHandler.sendEmptyMessage(65530);
    }
}
