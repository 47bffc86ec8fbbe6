/*
 * Title bar listener for the group activity. The exit action does nothing, the help action
 * finishes the activity and the settings action saves the group.
 */
package com.PelmeTec.shezhi.huiluzu;

class HuiluZuActivityCallback implements com.PelmeTec.listener.TabListener {

    final HuiluZuActivity activity;

    HuiluZuActivityCallback(HuiluZuActivity huiluzuactivity) {
        activity = huiluzuactivity;
    }

    @Override
    public void onExitClick() {
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        activity.saveGroup();

    }

}
