/*
 * Forwards the binding-authorization dialog's choice to the owning manager, confirming the sync
 * only when a non-zero position is picked and a sync callback is registered.
 */
package com.PelmeTec.sync;

import com.PelmeTec.view.DialogYuanchengBangdingShouquan;

class BindingDialogListener implements DialogYuanchengBangdingShouquan.BindingCallback {
    final ControllerBindingManager owner;

    BindingDialogListener(ControllerBindingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPositionChosen(int position) {
        if (position != 0 && owner.syncCallback != null) {
            owner.syncCallback.onConfirmed();
        }
    }
}
