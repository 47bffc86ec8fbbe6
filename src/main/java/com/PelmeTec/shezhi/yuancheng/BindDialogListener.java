/*
 * Reacts to the result of a login dialog shown through the activity's dialog helper. A success
 * whose result is "tobangding" (any case) opens the bind dialog, any other success redraws the
 * layout, and cancel only closes the dialog.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.view.DialogDengluView;

class BindDialogListener implements DialogDengluView.LoginListener {
    final YuanchengActivity activity;

    BindDialogListener(YuanchengActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.view.DialogDengluView.LoginListener
    public void onSuccess(Object result) {
        // Both follow-ups sit inside this check, so nothing happens when the helper holds no
        // dialog.
        if (this.activity.dialogHelper.dialog != null) {
            this.activity.dialogHelper.dialog.dismiss();
            if ("tobangding".equalsIgnoreCase((String) result)) {
                this.activity.showBindDialog();
            } else {
                this.activity.refreshLayout();
            }
        }
    }

    @Override // com.PelmeTec.view.DialogDengluView.LoginListener
    public void onCancel() {
        if (this.activity.dialogHelper.dialog != null) {
            this.activity.dialogHelper.dialog.dismiss();
        }
    }
}
