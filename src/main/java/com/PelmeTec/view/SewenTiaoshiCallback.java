/*
 * Closes the debug dialog on either button; confirm then also opens the colour picker, whatever
 * text was entered.
 */
package com.PelmeTec.view;

/**
 * 色温项：调试对话框回调（仅确定触发 showColorPicker）。
 */
class SewenTiaoshiCallback implements DialogTiaoshiView.ConfirmListener {
    final SewenItemView owner;

    SewenTiaoshiCallback(SewenItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(String text) {
        // The null check covers a manager that has no dialog set.
        if (owner.dialogManager.dialog != null) {
            owner.dialogManager.dialog.dismiss();
        }
        owner.showColorPicker();
    }

    @Override
    public void onCancel() {
        if (owner.dialogManager.dialog != null) {
            owner.dialogManager.dialog.dismiss();
        }
    }
}
