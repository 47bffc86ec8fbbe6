/*
 * Closes the loading dialog in the shared DialogHolder2 when the login view's confirm dialog is
 * confirmed, and does nothing else.
 */
package com.PelmeTec.view;

import com.belvira.tools.DialogHolder2;

/**
 * 登录界面：确认对话框回调。
 */
class DengluDialogCallback implements DialogView.ConfirmListener {
    final DialogDengluView owner;
    final DialogHolder2 loadingHolder;

    DengluDialogCallback(DialogDengluView owner, DialogHolder2 loadingHolder) {
        this.owner = owner;
        this.loadingHolder = loadingHolder;
    }

    @Override
    public void onConfirm() {
        // The holder may have no dialog set, so the null check keeps confirm from failing.
        if (loadingHolder.dialog != null) {
            loadingHolder.dialog.dismiss();
        }
    }
}
