/*
 * Confirm handler for the dialog that YindaoActivity.showDialog builds: it dismisses the dialog
 * held by the activity's DialogHolder2, or does nothing when none is set.
 */
package com.PelmeTec.bangzhu;

import com.PelmeTec.view.DialogView;

class DialogDismissListener implements DialogView.ConfirmListener {
    final YindaoActivity activity;

    DialogDismissListener(YindaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        if (activity.helper.dialog != null) {
            activity.helper.dialog.dismiss();
        }
    }
}
