package com.PelmeTec.activity;

class ShouYeTaskRunnable implements Runnable {
    final ShouYeActivity activity;
    ShouYeTaskRunnable(ShouYeActivity a) { activity = a; }
    /**
     * Shows the progress view on whichever thread runs it: the home's progress view is the pull-down
     * header. It is only shown, not pulled: a refresh started here would reload the page when it ends,
     * which would start another (refreshes come from the pull, the refresh button and the timers).
     */
    @Override public void run() { activity.ptrFrame.getHeaderView().setVisibility(android.view.View.VISIBLE); }
}
