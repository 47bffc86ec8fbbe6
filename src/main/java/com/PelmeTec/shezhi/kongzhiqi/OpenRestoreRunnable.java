/*
 * When run, opens ShezhiHuifuActivity from ZhinengKongzhiActivity through openActivity, passing
 * null as the second argument.
 */
package com.PelmeTec.shezhi.kongzhiqi;

class OpenRestoreRunnable implements Runnable {
    private final ZhinengKongzhiActivity activity;

    OpenRestoreRunnable(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openActivity(ShezhiHuifuActivity.class, null);
    }
}
