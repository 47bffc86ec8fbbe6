/*
 * When run, opens ShezhiBeifeiActivity from ZhinengKongzhiActivity through openActivity, passing
 * null as the second argument.
 */
package com.PelmeTec.shezhi.kongzhiqi;

class OpenBackupRunnable implements Runnable {
    private final ZhinengKongzhiActivity activity;

    OpenBackupRunnable(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openActivity(ShezhiBeifeiActivity.class, null);
    }
}
