/*
 * Closes the DengguangItemView's dialog when the Tiaoshi dialog reports exit; if no dialog is
 * held, the call does nothing.
 */
package com.PelmeTec.view;

class DengguangTiaoshiCloseListener implements DialogTiaoshiView.ExitListener {
    final DengguangItemView itemView;

    DengguangTiaoshiCloseListener(DengguangItemView dengguangItemView) {
        this.itemView = dengguangItemView;
    }

    @Override // com.PelmeTec.view.DialogTiaoshiView.ExitListener
    public void onExit() {
        if (this.itemView.dialogManager.dialog != null) {
            this.itemView.dialogManager.dialog.dismiss();
        }
    }
}
