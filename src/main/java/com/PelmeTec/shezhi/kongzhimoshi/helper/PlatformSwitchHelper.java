package com.PelmeTec.shezhi.kongzhimoshi.helper;

import android.content.Context;

import com.PelmeTec.shezhi.kongzhimoshi.dialog.ModeTestController;
import com.PelmeTec.shezhi.kongzhimoshi.listener.ProgressCallback;

/**
 * Switches the platform of a control mode on its device: the mode command of ModeTestController,
 * reporting 0 when done and 1 on timeout.
 */
public class PlatformSwitchHelper extends ModeTestController {

    public PlatformSwitchHelper(Context context) {
        super(context);
    }

    /**
     * The listener receives 0 when done and 1 on timeout, through the base class's setCallback.
     */
    public void setListener(ProgressCallback listener) {
        setCallback(listener);
    }

    public void setShowLoading(boolean show) {
        // The flag goes to the base class's setShowToast.
        setShowToast(show);
    }

    public void switchPlatform(String address, int platform, int modelId) {
        // The arguments reach startTest in the same order: address, platform, modelId.
        startTest(address, platform, modelId);
    }
}
