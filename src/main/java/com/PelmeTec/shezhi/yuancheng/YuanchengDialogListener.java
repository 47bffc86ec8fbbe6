/*
 * Handles a two-button dialog that carries a message to send. Cancel closes the dialog and sends
 * the message through sendRemoteRequest; confirm only closes the dialog. The remote request is
 * therefore tied to the cancel button.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.app.AlertDialog;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class YuanchengDialogListener implements TianjiachangyongDialogView.ClickListener {
    final YuanchengActivity activity;
    final String message;
    final DialogHolder2 remoteSynHolder;

    YuanchengDialogListener(YuanchengActivity activity, DialogHolder2 remoteSynHolder, String message) {
        this.activity = activity;
        this.remoteSynHolder = remoteSynHolder;
        this.message = message;
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onCancel() {
        AlertDialog alertDialog = this.remoteSynHolder.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // The request is sent whether or not the holder had a dialog to close.
        this.activity.sendRemoteRequest(this.message);
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onConfirm() {
        AlertDialog alertDialog = this.remoteSynHolder.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
