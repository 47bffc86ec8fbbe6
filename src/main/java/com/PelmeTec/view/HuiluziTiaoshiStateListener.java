/*
 * Routes the Tiaoshi dialog's buttons for a Huiluzi item. Both buttons close the dialog held in
 * the DialogHolder2, but only confirm stores the returned string as the item's state and redraws.
 */
package com.PelmeTec.view;

import com.belvira.tools.DialogHolder2;

class HuiluziTiaoshiStateListener implements DialogTiaoshiView.ConfirmListener {
    final HuiluziItemView itemView;
    final DialogHolder2 dialogHolder;

    HuiluziTiaoshiStateListener(HuiluziItemView huiluziItemView, DialogHolder2 dialogHolder2) {
        this.itemView = huiluziItemView;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.view.DialogTiaoshiView.ConfirmListener
    public void onConfirm(String str) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        this.itemView.itemEntity.state = str;
        this.itemView.refreshView();
    }

    @Override // com.PelmeTec.view.DialogTiaoshiView.ConfirmListener
    public void onCancel() {
        // Cancel leaves the state and the view as they were.
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }
}
