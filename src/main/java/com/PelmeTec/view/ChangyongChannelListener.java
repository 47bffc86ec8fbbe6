/*
 * Closes the dialog held in the given DialogHolder2 once the Wenkongqi dialog confirms. The
 * confirmed channel and the ChangyongView are not used. The holder itself must be non-null, since
 * only its dialog is checked.
 */
package com.PelmeTec.view;

import com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder2;

class ChangyongChannelListener implements WenkongqiDialogViewNew.ConfirmListener {
    final ChangyongView changyongView;
    final DialogHolder2 dialogHolder;

    ChangyongChannelListener(ChangyongView changyongView, DialogHolder2 dialogHolder2) {
        this.changyongView = changyongView;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew.ConfirmListener
    public void onConfirm(Channel channel) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }
}
