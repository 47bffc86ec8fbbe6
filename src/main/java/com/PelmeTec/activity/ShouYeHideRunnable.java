package com.PelmeTec.activity;

import app.state.AppConfig;

class ShouYeHideRunnable implements Runnable {
    final ShouYeActivity activity;
    ShouYeHideRunnable(ShouYeActivity a) { activity = a; }
    @Override
    public void run() {
        // Hides the progress view when logged in, or when no controller is still awaiting a reply.
        if (AppConfig.loggedIn || activity.pendingControllers == null || activity.pendingControllers.size() == 0) {
            activity.progressView.hide();
        }
    }
}
