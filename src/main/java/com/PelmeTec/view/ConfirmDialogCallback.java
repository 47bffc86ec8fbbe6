/*
 * Closes a two-button dialog shown for a searched controller item. Either button closes it, and
 * only cancel then calls addToList(true) on the item view. The forwarder-connection path passes
 * false instead.
 */
package com.PelmeTec.view;

import com.belvira.tools.DialogHolder;

class ConfirmDialogCallback implements TianjiachangyongDialogView.ClickListener {
    final SousuoKongzhiqiItemView view;
    final DialogHolder dialog;
    ConfirmDialogCallback(SousuoKongzhiqiItemView view, DialogHolder dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {

        // The dialog is checked for null before dismiss, but addToList still runs when the dialog
        // is null.
        if (dialog != null)
            dialog.dismiss();
        view.addToList(true);
    }

    @Override
    public void onConfirm() {
        if (dialog != null)
            dialog.dismiss();
    }

}
