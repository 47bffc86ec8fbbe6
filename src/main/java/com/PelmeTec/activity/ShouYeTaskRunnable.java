package com.PelmeTec.activity;

class ShouYeTaskRunnable implements Runnable {
    final ShouYeActivity activity;
    ShouYeTaskRunnable(ShouYeActivity a) { activity = a; }
    /**
     * A page has begun loading. The home's progress view is the pull-down header, which shows only
     * while a refresh runs (started by the pull, the refresh button and the timers); starting one
     * here would reload the page again when it ends, so the header is left as it is.
     */
    @Override public void run() { }
}
