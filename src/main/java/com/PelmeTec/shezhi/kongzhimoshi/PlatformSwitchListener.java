package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.shezhi.kongzhimoshi.listener.ProgressCallback;
import com.PelmeTec.shezhi.kongzhimoshi.model.SwitchConfig;

/**
 * Choice 0 applies the address and saves. Any other value opens the platform dialog with type 1.
 */
class PlatformSwitchListener implements ProgressCallback {
    final UnidentifiedActivity activity;
    final SwitchConfig setting;
    final String address;

    PlatformSwitchListener(UnidentifiedActivity activity, SwitchConfig setting, String address) {
        this.activity = activity;
        this.setting = setting;
        this.address = address;
    }

    @Override
    public void onProgress(int choice) {
        // Any nonzero choice, a timeout included, reopens the platform dialog with type 1, whose
        // cancel then applies and saves.
        if (choice == 0) {
            UnidentifiedActivity.selectPlatformFor(activity, setting, address);
        } else {
            activity.showSwitchPlatformDialog(setting, 1, address);
        }
    }
}
