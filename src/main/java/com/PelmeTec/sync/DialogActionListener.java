/*
 * Click handler for a two-button dialog held in a DialogHolder2. Confirm only closes the dialog.
 * Cancel closes it, marks a reset as pending on the owner and switches the current controller.
 */
package com.PelmeTec.sync;

import android.app.AlertDialog;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class DialogActionListener implements TianjiachangyongDialogView.ClickListener {
    final DialogHolder2 dialogHolder;
    final ControllerBindingManager owner;

    DialogActionListener(ControllerBindingManager controllerBindingManager, DialogHolder2 dialogHolder2) {
        this.owner = controllerBindingManager;
        this.dialogHolder = dialogHolder2;
    }

    @Override
    public void onConfirm() {
        AlertDialog alertDialog = this.dialogHolder.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        AlertDialog alertDialog = this.dialogHolder.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // DismissCallback skips logout while this flag is true, so it is set before the switch
        // starts.
        this.owner.resetPending = true;
        this.owner.switchCurrentController();
    }
}
