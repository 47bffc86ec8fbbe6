/*
 * Dialog click listener whose confirm and cancel buttons both only dismiss the held dialog and do
 * nothing else.
 */
package com.PelmeTec.shezhi.kaiguan;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder;

class DialogDismissListener implements TianjiachangyongDialogView.ClickListener {
    final KaiguanListActivity activity;
    final DialogHolder dialog;

    DialogDismissListener(KaiguanListActivity activity, DialogHolder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // The dialog field is final, so a null passed to the constructor makes both callbacks do
        // nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
