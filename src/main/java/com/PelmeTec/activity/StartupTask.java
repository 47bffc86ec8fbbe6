package com.PelmeTec.activity;

import com.belvira.icontrol.utilities.LogUtils;

class StartupTask implements Runnable {
    final ShouYeActivity activity;

    StartupTask(ShouYeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initControls();
        // Set after initControls, so the static instance is published only once controls exist.
        ShouYeActivity.instance = activity;
        LogUtils.logUpid(ShouYeActivity.baseSize + "====" + ShouYeActivity.scaleValue((float) ShouYeActivity.baseSize)
                + "========" + ShouYeActivity.screenHeight);
        LogUtils.logDebug("====y引导======" + activity.needGuide);
        // The guide starts only after controls are set up, since it runs after them.
        if (activity.needGuide) {
            activity.startGuide();
        }

    }
}
