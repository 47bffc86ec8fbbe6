/*
 * Handles the buttons of a dialog on the GaojiActivity screen. Both buttons close the dialog, and
 * onCancel also calls resetController.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class GaojiConfirmDialogListener implements TianjiachangyongDialogView.ClickListener {
    final GaojiActivity activity;
    final DialogHolder2 dialogHolder;

    GaojiConfirmDialogListener(GaojiActivity activity, DialogHolder2 dialogHolder) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onConfirm() {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onCancel() {
        if (this.dialogHolder.dialog != null) {
            // resetController runs only when the dialog reference is set; with a null dialog the
            // cancel button does nothing at all.
            this.dialogHolder.dialog.dismiss();
            this.activity.resetController();
        }
    }
}
