/*
 * Tab bar listener for KongzhiJuyuwangActivity in which both the help and settings actions finish
 * the activity and the exit action does nothing.
 */
package com.PelmeTec.shezhi.kongzhiqi;

class KongzhiFinishListener implements com.PelmeTec.listener.TabListener {
    private final KongzhiJuyuwangActivity activity;

    KongzhiFinishListener(KongzhiJuyuwangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        activity.finish();
    }

    @Override
    public void onExitClick() {
    }
}
