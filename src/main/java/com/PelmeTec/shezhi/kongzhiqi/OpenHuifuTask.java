package com.PelmeTec.shezhi.kongzhiqi;

/**
 * Opens the restore screen.
 */
class OpenHuifuTask implements Runnable {
    private final ZhinengKongzhiActivity activity;

    OpenHuifuTask(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openActivity(ShezhiHuifuActivity.class, null);
    }
}
