/*
 * Handles the password dialog on the authorization screen. A login result arrives as a map, and
 * its "pwd" entry is checked before being passed on; cancel only closes the holder's dialog.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.app.AlertDialog;

import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.DialogWenjiandengluView;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.StringUtils;

import java.util.Map;

class PasswordDialogListener implements DialogWenjiandengluView.LoginListener {
    final ShouquanActivity activity;
    final DialogHolder2 holder;
    final DialogWenjiandengluView passwordDialog;

    PasswordDialogListener(ShouquanActivity activity, DialogWenjiandengluView passwordDialog, DialogHolder2 holder) {
        this.activity = activity;
        this.passwordDialog = passwordDialog;
        this.holder = holder;
    }

    @Override // com.PelmeTec.view.DialogWenjiandengluView.LoginListener
    public void onLogin(Object result) {
        Map<String, String> params = (Map) result;
        String pwd = params.get("pwd");
        // An empty password shows a warning toast and shakes the dialog. The dialog stays open so
        // the user can try again.
        if (StringUtils.isEmpty(pwd)) {
            CustomToast.showCenterToast(this.activity, this.activity.getResources().getString(R.string.act_setup_password_not_null_warning));
            this.passwordDialog.shakeView();
            return;
        }
        // A non-empty password does not close the dialog here. The dialog and its holder are
        // handed to sendAuthorize along with the password.
        this.activity.sendAuthorize(pwd, this.holder, this.passwordDialog);
    }

    @Override // com.PelmeTec.view.DialogWenjiandengluView.LoginListener
    public void onCancel() {
        AlertDialog alertDialog = this.holder.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
