/*
 * Title bar callbacks for the authorization screen. Help closes the activity, settings opens the
 * share dialog, and exit does nothing.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.listener.TabListener;

class ShouquanCallback implements TabListener {
    final ShouquanActivity activity;

    ShouquanCallback(ShouquanActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onExitClick() {
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onHelpClick() {
        this.activity.finish();
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onSettingsClick() {
        this.activity.showShareDialog();
    }
}
