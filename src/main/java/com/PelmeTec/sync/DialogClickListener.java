/*
 * Handles the two confirm actions of a password dialog for a ConfigSender. Both dismiss the dialog
 * held in dialogHolder, which is read at click time, so it may be set after this listener is
 * built. Only the password variant with cmdType 1 goes on to startDownloadWithPassword; every
 * other type just closes the dialog.
 */
package com.PelmeTec.sync;

import android.app.AlertDialog;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class DialogClickListener implements TianjiachangyongDialogView.PasswordListener {
    final int cmdType;
    final DialogHolder2 dialogHolder;
    final ConfigSender owner;

    DialogClickListener(ConfigSender sender, DialogHolder2 dialogHolder, int cmdType) {
        owner = sender;
        this.dialogHolder = dialogHolder;
        this.cmdType = cmdType;
    }

    @Override
    public void onConfirm(String password) {
        AlertDialog dialog = this.dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        if (this.cmdType == 1) {
            this.owner.startDownloadWithPassword(password);
        }

    }

    @Override
    public void onConfirm() {
        AlertDialog dialog = this.dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
