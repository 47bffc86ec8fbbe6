/*
 * Closes the Wenkongqi dialog for a Huiluzi item and, when a channel is confirmed, copies its
 * state string into the item entity and redraws the view.
 */
package com.PelmeTec.view;

import com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder2;

class HuiluziWenkongqiListener implements WenkongqiDialogViewNew.ConfirmListener {
    final HuiluziItemView itemView;
    final DialogHolder2 dialogHolder;

    HuiluziWenkongqiListener(HuiluziItemView huiluziItemView, DialogHolder2 dialogHolder2) {
        this.itemView = huiluziItemView;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew.ConfirmListener
    public void onConfirm(Channel channel) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        // A null channel closes the dialog without changing the state or refreshing.
        if (channel != null) {
            this.itemView.itemEntity.state = channel.statestr;
            this.itemView.refreshView();
        }
    }
}
