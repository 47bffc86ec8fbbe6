/*
 * Title bar callbacks for DidianListActivity: the help click runs the activity's back handling,
 * and the settings and exit clicks do nothing.
 */
package com.PelmeTec.shezhi.didian;

import com.PelmeTec.listener.TabListener;

class DidianCallbackListener implements TabListener {
    final DidianListActivity activity;

    DidianCallbackListener(DidianListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.handleBack();
    }

    @Override
    public void onSettingsClick() {
    }

    @Override
    public void onExitClick() {
    }
}
