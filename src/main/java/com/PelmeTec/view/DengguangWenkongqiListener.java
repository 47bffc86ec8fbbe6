/*
 * Closes the dialog held in the DialogHolder2 when the Wenkongqi dialog confirms for a Dengguang
 * item; the confirmed channel is not applied to any entity here. The holder must be non-null,
 * since only its dialog is null-checked.
 */
package com.PelmeTec.view;

import com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder2;

class DengguangWenkongqiListener implements WenkongqiDialogViewNew.ConfirmListener {
    final DengguangItemView itemView;
    final DialogHolder2 dialogHolder;

    DengguangWenkongqiListener(DengguangItemView dengguangItemView, DialogHolder2 dialogHolder2) {
        this.itemView = dengguangItemView;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew.ConfirmListener
    public void onConfirm(Channel channel) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }
}
