/*
 * Forwards title bar taps to KongzhiDuliMoshiActivity. The help callback finishes the activity,
 * and the settings callback starts adding a mode through onAddClicked.
 */
package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.listener.TabListener;

class ActivityNavListener implements TabListener {
    final KongzhiDuliMoshiActivity activity;
    ActivityNavListener(KongzhiDuliMoshiActivity kongzhiDuliMoshiActivity) {
        this.activity = kongzhiDuliMoshiActivity;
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
        this.activity.onAddClicked();
    }
}
