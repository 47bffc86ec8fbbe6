/*
 * Login dialog listener: cancel closes the dialog, and success closes it, sets AppConfig.locked
 * and re-runs the activity's login check.
 */
package com.PelmeTec.activity;

import app.state.AppConfig;
import com.PelmeTec.view.DialogDengluView;
import com.belvira.tools.DialogHolder2;

class ShouYeDialogListenerTip implements DialogDengluView.LoginListener {
    final DialogHolder2 dialogHolder;
    final ShouYeActivity activity;

    ShouYeDialogListenerTip(ShouYeActivity activity, DialogHolder2 dialogHolder) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onCancel() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
        // The flag is set before checkLogin so that call already sees it.
        AppConfig.locked = true;
        activity.checkLogin();
    }
}
