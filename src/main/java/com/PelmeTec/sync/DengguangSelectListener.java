/*
 * Bridges the move-to dialog's callbacks to the binding manager. Cancelling closes the held
 * dialog. Picking an item stores its name in preferences, makes it the controller address and
 * switches the current controller.
 */
package com.PelmeTec.sync;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.view.YidongdaoDialogView;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;

class DengguangSelectListener implements YidongdaoDialogView.YidongdaoSelectCallback {
    final ControllerBindingManager owner;
    final DialogHolder2 dialogHolder;

    DengguangSelectListener(ControllerBindingManager owner, DialogHolder2 dialogHolder) {
        this.owner = owner;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onCancel() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
    }

    @Override
    public void onItemSelected(DengguangEntity dengguang) {
        try {
            // A failure to save the preference is ignored, so the address update and the switch
            // below still happen.
            PrefsUtil.putString(owner.context, "controlleraddr_select", "" + dengguang.getName());
        } catch (Exception e) {
        }
        owner.updateControllerAddress(dengguang.getName());
        owner.switchCurrentController();
    }
}
