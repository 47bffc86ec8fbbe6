/*
 * On dialog dismissal, logs the owner out unless its resetPending flag is set, as
 * DialogActionListener.onCancel sets it before switching controllers.
 */
package com.PelmeTec.sync;

import android.content.DialogInterface;

class DismissCallback implements DialogInterface.OnDismissListener {
    final ControllerBindingManager owner;

    DismissCallback(ControllerBindingManager controllerBindingManager) {
        this.owner = controllerBindingManager;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!this.owner.resetPending) {
            this.owner.logout();
        }
    }
}
