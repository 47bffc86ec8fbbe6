/*
 * Flips a mode's enabled flag when a test reports progress 0, stores the new state in spare3 and
 * redraws the list. loadModes reads a spare3 of "1" as disabled.
 */
package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.shezhi.kongzhimoshi.listener.ProgressCallback;
import com.PelmeTec.shezhi.kongzhimoshi.model.SwitchConfig;

class ToggleEnabledListener implements ProgressCallback {
    final KongzhiDuliMoshiActivity activity;
    final SwitchConfig mode;
    ToggleEnabledListener(KongzhiDuliMoshiActivity kongzhiDuliMoshiActivity, SwitchConfig switchConfig) {
        this.activity = kongzhiDuliMoshiActivity;
        this.mode = switchConfig;
    }

    @Override // com.PelmeTec.shezhi.kongzhimoshi.listener.ProgressCallback
    public void onProgress(int i) {
        if (i == 0) {
            this.mode.selected ^= true;
            if (this.mode.selected) {
                // Example: an enabled mode becomes disabled, so "1" is written. Toggling it again
                // writes an empty string, which loadModes treats as enabled.
                this.activity.controlDao.updateSpare3(this.mode.getIndex(), "");
            } else {
                this.activity.controlDao.updateSpare3(this.mode.getIndex(), "1");
            }
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
