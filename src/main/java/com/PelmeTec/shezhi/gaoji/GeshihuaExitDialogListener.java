/*
 * Confirm handler for the dialog shown after a format completes. It dismisses that dialog if its
 * alert exists, then closes the format screen.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.view.DialogView;
import com.belvira.tools.DialogHolder2;

class GeshihuaExitDialogListener implements DialogView.ConfirmListener {
    final GeshihuaKongzhiqiActivity activity;
    final DialogHolder2 dialog;

    GeshihuaExitDialogListener(GeshihuaKongzhiqiActivity aow, DialogHolder2 d) {
        this.activity = aow;
        this.dialog = d;
    }

    public void onConfirm() {
        if (this.dialog.alertDialog != null) {
            this.dialog.alertDialog.dismiss();
        }
        this.activity.finish();
    }
}
