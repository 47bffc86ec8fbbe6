package com.PelmeTec.activity;

class ShouYeTaskRunnable implements Runnable {
    final ShouYeActivity activity;
    ShouYeTaskRunnable(ShouYeActivity a) { activity = a; }
    /**
     * Shows the progress view on whichever thread runs it.
     */
    @Override public void run() { activity.ptrFrame.autoRefresh(); }
}
