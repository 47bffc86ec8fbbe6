/*
 * Runnable whose run calls connectControllers on the ShouYeActivity passed at construction.
 */
package com.PelmeTec.activity;

class ShouYeRefreshRunnable implements Runnable {
    final ShouYeActivity activity;
    ShouYeRefreshRunnable(ShouYeActivity activity) { this.activity = activity; }
    @Override public void run() { activity.connectControllers(); }
}
