package com.PelmeTec.shezhi.kongzhiqi;

/**
 * Opens the backup file browser screen.
 */
class OpenFileBrowserTask implements Runnable {
    private final ZhinengKongzhiActivity activity;

    OpenFileBrowserTask(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openActivity(ShezhiBeifeiActivity.class, null);
    }
}
