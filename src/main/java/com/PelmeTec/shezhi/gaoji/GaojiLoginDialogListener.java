/*
 * Handles a login dialog. Cancel closes it. Success closes it and starts the login check unless
 * the result string equals "tobangding", ignoring case.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.view.DialogDengluView;
import com.belvira.tools.DialogHolder2;

class GaojiLoginDialogListener implements DialogDengluView.LoginListener {
    final GaojiActivity activity;
    final DialogHolder2 dialogHolder;

    GaojiLoginDialogListener(GaojiActivity activity, DialogHolder2 dialogHolder) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override // com.PelmeTec.view.DialogDengluView.LoginListener
    public void onCancel() {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }

    @Override // com.PelmeTec.view.DialogDengluView.LoginListener
    public void onSuccess(Object obj) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
            // The check starts only when the dialog reference was set. A null result compares as
            // not equal, so it still starts the check.
            if (!"tobangding".equalsIgnoreCase((String) obj)) {
                this.activity.startLoginCheck();
            }
        }
    }
}
