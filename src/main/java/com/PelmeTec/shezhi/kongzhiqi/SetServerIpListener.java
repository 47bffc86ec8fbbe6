/*
 * Tab bar listener for SetServerIpActivity in which only the help action has an effect: it
 * finishes the activity. Settings and exit do nothing.
 */
package com.PelmeTec.shezhi.kongzhiqi;

class SetServerIpListener implements com.PelmeTec.listener.TabListener {
    private final SetServerIpActivity activity;

    SetServerIpListener(SetServerIpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
    }

    @Override
    public void onExitClick() {
    }
}
