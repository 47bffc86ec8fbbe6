/*
 * Tab listener that closes the version activity on help click, while settings and exit clicks do
 * nothing.
 */
package com.PelmeTec.shezhi.huilu;

import com.PelmeTec.listener.TabListener;

class VersionDialogCallback implements TabListener {
    final VersionActivity activity;

    VersionDialogCallback(VersionActivity activity) {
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
