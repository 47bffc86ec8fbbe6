/*
 * Dialog listener whose confirm and cancel both just close the activity's current dialog, if there
 * is one, and do nothing else.
 */
package com.PelmeTec.shezhi.huiluzu;

import com.PelmeTec.view.TianjiachangyongDialogView;

class ChangyongDialogListener implements TianjiachangyongDialogView.ClickListener {

    final HuiluZuActivity activity;

    ChangyongDialogListener(HuiluZuActivity huiluzuactivity) {
        activity = huiluzuactivity;
    }

    @Override

    public void onCancel() {
        if (activity.dialogManager.dialog != null) {
            activity.dialogManager.dialog.dismiss();
        }

    }

    @Override

    public void onConfirm() {
        if (activity.dialogManager.dialog != null) {
            activity.dialogManager.dialog.dismiss();
        }

    }
}
