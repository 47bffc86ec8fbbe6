/*
 * Button handlers for a dialog shown by apconfig: confirm just closes it, and cancel calls
 * finishFlow first and then closes it. The dialog is read through the holder at click time and may
 * be null, hence the checks.
 */
package com.PelmeTec.apconfig;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class ConfirmDialogListener implements TianjiachangyongDialogView.ClickListener {
    private final apconfig activity;
    private final DialogHolder2 dialogHolder;

    ConfirmDialogListener(apconfig activity, DialogHolder2 dialogHolder) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onConfirm() {
        if (dialogHolder.dialog != null)
            dialogHolder.dialog.dismiss();
    }

    @Override
    public void onCancel() {
        activity.finishFlow();
        if (dialogHolder.dialog != null)
            dialogHolder.dialog.dismiss();
    }
}
