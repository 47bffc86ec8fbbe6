/*
 * Receives the outcome of a mode test started by showModeOptions. A progress value of 0 deletes
 * the mode. Any other value opens the delete dialog again with action 1, which uses the
 * failed-setup wording.
 */
package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.shezhi.kongzhimoshi.listener.ProgressCallback;
import com.PelmeTec.shezhi.kongzhimoshi.model.SwitchConfig;

class ModeOptionListener implements ProgressCallback {
    final KongzhiDuliMoshiActivity activity;
    final SwitchConfig mode;
    ModeOptionListener(KongzhiDuliMoshiActivity kongzhiDuliMoshiActivity, SwitchConfig switchConfig) {
        this.activity = kongzhiDuliMoshiActivity;
        this.mode = switchConfig;
    }

    @Override // com.PelmeTec.shezhi.kongzhimoshi.listener.ProgressCallback
    public void onProgress(int i) {
        if (i == 0) {
            this.activity.deleteMode(this.mode);
        } else {
            this.activity.confirmDelete(this.mode, 1);
        }
    }
}
