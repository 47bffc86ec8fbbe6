/*
 * Button handler for a two-button dialog kept in a DialogHolder2. Confirm only closes the dialog;
 * cancel closes it and then logs the user out through the activity.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.app.AlertDialog;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class CommonDialogListener implements TianjiachangyongDialogView.ClickListener {
    final YuanchengActivity activity;
    final DialogHolder2 holder;

    CommonDialogListener(YuanchengActivity activity, DialogHolder2 holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onConfirm() {
        // The holder's dialog is read when the button is tapped, so the holder can be filled after
        // this listener is built.
        AlertDialog alertDialog = this.holder.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onCancel() {
        AlertDialog alertDialog = this.holder.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Logout runs even when the holder has no dialog to close.
        this.activity.logout();
    }
}
