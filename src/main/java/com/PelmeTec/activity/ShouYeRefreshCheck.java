/*
 * Refreshes the current fragment, then requests permissions if activity.yindaoShown is true. If
 * the flag is false when it is read again, it calls showYindaoIfNeeded instead.
 */
package com.PelmeTec.activity;

class ShouYeRefreshCheck implements Runnable {
    final ShouYeActivity activity;
    ShouYeRefreshCheck(ShouYeActivity a) { activity = a; }
    @Override
    public void run() {
        activity.refreshCurrentFragment();
        if (activity.yindaoShown) activity.requestPermissions();
        if (!activity.yindaoShown) activity.showYindaoIfNeeded();
    }
}
