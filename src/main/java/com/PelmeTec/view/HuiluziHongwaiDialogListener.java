/*
 * Closes the dialog when HongwaiDialogView confirms a selection, then stores the confirmed string
 * as the Huiluzi item's state and redraws. The Channel argument is not read, and the string is
 * taken as given, null included.
 */
package com.PelmeTec.view;

import com.PelmeTec.shezhi.huilu.view.HongwaiDialogView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder2;

class HuiluziHongwaiDialogListener implements HongwaiDialogView.HongwaiListener {
    final HuiluziItemView itemView;
    final DialogHolder2 dialogHolder;

    HuiluziHongwaiDialogListener(HuiluziItemView huiluziItemView, DialogHolder2 dialogHolder2) {
        this.itemView = huiluziItemView;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.HongwaiDialogView.HongwaiListener
    public void onSelectionConfirmed(String str, Channel channel) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        this.itemView.itemEntity.state = str;
        this.itemView.refreshView();
    }
}
