/*
 * Ends the pull-to-refresh animation when the user is logged in or when statusMap is null or
 * empty, meaning no controller address is still pending. Otherwise it leaves the refresh running.
 */
package com.PelmeTec.activity;

import app.state.AppConfig;

class ShouYeHideRunnable implements Runnable {
    final ShouYeActivity activity;
    ShouYeHideRunnable(ShouYeActivity a) { activity = a; }
    @Override
    public void run() {
        if (AppConfig.loggedIn || activity.statusMap == null || activity.statusMap.size() == 0) {
            activity.ptrFrame.refreshComplete();
        }
    }
}
