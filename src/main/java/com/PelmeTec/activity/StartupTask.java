/*
 * Deferred startup step that builds the view pager, publishes the activity as
 * ShouYeActivity.instance, logs the screen size and shows the yindao guide when flagged.
 */
package com.PelmeTec.activity;

import com.belvira.icontrol.utilities.LogUtils;

class StartupTask implements Runnable {
    final ShouYeActivity activity;

    StartupTask(ShouYeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupViewPager();
        // Set only after the pager exists; MainHandler skips its instance-based updates while this
        // is null.
        ShouYeActivity.instance = activity;
        LogUtils.logUpid(ShouYeActivity.screenWidth + "====" + ShouYeActivity.dpToPx((float) ShouYeActivity.screenWidth)
                + "========" + ShouYeActivity.screenHeight);
        LogUtils.logDebug("====y引导======" + activity.yindaoPending);
        if (activity.yindaoPending) {
            activity.showYindaoIfNeeded();
        }

    }
}
