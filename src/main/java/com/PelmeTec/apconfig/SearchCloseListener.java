/*
 * Tab-bar listener for apconfignote2 where only the help action acts, finishing the activity;
 * settings and exit do nothing.
 */
package com.PelmeTec.apconfig;

import com.PelmeTec.listener.TabListener;

class SearchCloseListener implements TabListener {
    private final apconfignote2 activity;

    SearchCloseListener(apconfignote2 activity) {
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
