/*
 * When the dialog closes, turns the global sound flag back on for type 2; other types do nothing
 * on dismiss.
 */
package com.PelmeTec.sync;

import android.content.DialogInterface;

import app.state.AppConfig;

class DismissFlagListener implements DialogInterface.OnDismissListener {
    final ControllerBindingManager owner;
    final int type;

    DismissFlagListener(ControllerBindingManager owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (type == 2) {
            AppConfig.soundEnabled = true;
        }
    }
}
