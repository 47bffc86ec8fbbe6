/*
 * Confirm handler for a dialog on the advanced screen. When built with type 2 it first opens the
 * permission settings page; with any type it then dismisses the activity's shared alert dialog, if
 * one exists.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.sync.PermissionPageManager;
import com.PelmeTec.view.DialogView;

class GaojiDialogListener implements DialogView.ConfirmListener {
    final GaojiActivity activity;
    final int type;

    GaojiDialogListener(GaojiActivity vd, int type) {
        this.activity = vd;
        this.type = type;
    }

    public void onConfirm() {
        if (this.type == 2) {
            new PermissionPageManager(activity).openPermissionPage();
        }
        if (this.activity.dialogHolder.alertDialog != null)
            this.activity.dialogHolder.alertDialog.dismiss();
    }
}
