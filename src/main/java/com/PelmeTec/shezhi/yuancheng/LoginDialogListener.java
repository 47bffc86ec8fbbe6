/*
 * Handles the login dialog's outcome. Success closes the dialog if one is held and then reloads
 * the controllers from the server through queryController; cancel only closes the dialog.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.view.DialogDengluView;

class LoginDialogListener implements DialogDengluView.LoginListener {
    final YuanchengActivity activity;

    LoginDialogListener(YuanchengActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.view.DialogDengluView.LoginListener
    public void onSuccess(Object result) {
        if (this.activity.dialogHelper.dialog != null) {
            this.activity.dialogHelper.dialog.dismiss();
        }
        // Unlike the bind listener, this reload runs even when the helper holds no dialog.
        this.activity.queryController();
    }

    @Override // com.PelmeTec.view.DialogDengluView.LoginListener
    public void onCancel() {
        if (this.activity.dialogHelper.dialog != null) {
            this.activity.dialogHelper.dialog.dismiss();
        }
    }
}
