/*
 * On a successful login, reads the address typed into the activity's controller field, selects
 * that controller, and reloads the controller list. The dialog is then closed.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.view.DialogDengluView;
import com.belvira.tools.VersionUtil;

class LoginInputDialogListener implements DialogDengluView.LoginListener {
    final YuanchengActivity activity;

    LoginInputDialogListener(YuanchengActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.view.DialogDengluView.LoginListener
    public void onSuccess(Object result) {
        // The text is trimmed first, so input made only of spaces counts as blank. Blank input
        // skips both the selection and the reload, but the dialog still closes.
        String enterAddr = this.activity.controllerText.getText().toString().trim();
        if (!VersionUtil.isBlank(enterAddr)) {
            this.activity.selectController(enterAddr);
            this.activity.queryController();
        }
        if (this.activity.dialogHelper.dialog != null) {
            this.activity.dialogHelper.dialog.dismiss();
        }
    }

    @Override // com.PelmeTec.view.DialogDengluView.LoginListener
    public void onCancel() {
        if (this.activity.dialogHelper.dialog != null) {
            this.activity.dialogHelper.dialog.dismiss();
        }
    }
}
