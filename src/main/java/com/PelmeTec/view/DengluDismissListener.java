/*
 * Logs the user out when a login-view dialog is dismissed, unless pendingDialog is true, which
 * DengluPopupCallback sets before entering the main screen.
 */
package com.PelmeTec.view;

import android.content.DialogInterface;

/**
 * 登录界面：对话框关闭监听。
 */
class DengluDismissListener implements DialogInterface.OnDismissListener {
    final DialogDengluView owner;

    DengluDismissListener(DialogDengluView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!owner.pendingDialog) {
            owner.logout();
        }
    }
}
