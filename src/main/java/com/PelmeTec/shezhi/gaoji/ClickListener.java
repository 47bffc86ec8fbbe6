/*
 * Handles the two buttons of a dialog tied to one switch change. Both buttons close the dialog,
 * and only onCancel sends the stored toggleId and checkedState through sendCommand.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class ClickListener implements TianjiachangyongDialogView.ClickListener {
    final ControllerChongqiActivity activity;
    final DialogHolder2 dialogHolder;
    final int toggleId;
    final boolean checkedState;

    ClickListener(ControllerChongqiActivity activity, DialogHolder2 dialogHolder,
                                 int toggleId, boolean checkedState) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
        this.toggleId = toggleId;
        this.checkedState = checkedState;
    }

    @Override
    public void onConfirm() {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        // toggleId and checkedState were fixed when the listener was built, so the command carries
        // the switch state from that moment.
        this.activity.sendCommand(this.toggleId, this.checkedState);
    }
}
