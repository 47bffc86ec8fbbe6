/*
 * Handles the login view's two-button popup. Confirm only closes the loading dialog, while cancel
 * closes it and moves on to the main screen.
 */
package com.PelmeTec.view;

import com.belvira.tools.DialogHolder2;

/**
 * 登录界面：弹窗回调。
 */
class DengluPopupCallback implements TianjiachangyongDialogView.ClickListener {
    final DialogDengluView owner;
    final DialogHolder2 loadingHolder;

    DengluPopupCallback(DialogDengluView owner, DialogHolder2 loadingHolder) {
        this.owner = owner;
        this.loadingHolder = loadingHolder;
    }

    @Override
    public void onConfirm() {
        if (loadingHolder.dialog != null) {
            loadingHolder.dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (loadingHolder.dialog != null) {
            loadingHolder.dialog.dismiss();
        }
        // Set before enterMainScreen so that DengluDismissListener sees a pending step and skips
        // logout.
        owner.pendingDialog = true;
        owner.enterMainScreen();
    }
}
