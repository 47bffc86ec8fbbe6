/*
 * Login dialog listener that on success runs the activity's login and binding checks unless the
 * result is "tobangding".
 */
package com.PelmeTec.activity;

import com.PelmeTec.view.DialogDengluView;
import com.belvira.tools.DialogHolder2;

class ShouYeLoginAction implements DialogDengluView.LoginListener {
    final DialogHolder2 dialogHolder;
    final ShouYeActivity activity;

    ShouYeLoginAction(ShouYeActivity activity, DialogHolder2 dialogHolder) {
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
        // Everything on success, including both checks, is skipped when the dialog reference is
        // null.
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
            String currentId = (String) result;
            // The comparison ignores case; a null result does not match, so both checks still run.
            if (!"tobangding".equalsIgnoreCase(currentId)) {
                activity.checkLogin();
                activity.startBindingCheck();
            }
        }
    }
}
