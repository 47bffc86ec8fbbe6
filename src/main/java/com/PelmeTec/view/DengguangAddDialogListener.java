/*
 * Closes the DengguangItemView's dialog when the add dialog's list listener confirms; nothing else
 * changes, and a missing dialog is skipped.
 */
package com.PelmeTec.view;

class DengguangAddDialogListener implements TianjiachangyongDialogView.ListListener {
    final DengguangItemView itemView;

    DengguangAddDialogListener(DengguangItemView dengguangItemView) {
        this.itemView = dengguangItemView;
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ListListener
    public void onConfirm() {
        if (this.itemView.dialogManager.dialog != null) {
            this.itemView.dialogManager.dialog.dismiss();
        }
    }
}
