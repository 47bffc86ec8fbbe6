package com.PelmeTec.shezhi.kongzhiqi;

import android.content.DialogInterface;

/**
 * Finishes the activity when the dialog closes, unless dialogShown was cleared first.
 */
class DismissFinishListener implements DialogInterface.OnDismissListener {
    final ShezhiUpdataIPStartActivity activity;

    DismissFinishListener(ShezhiUpdataIPStartActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        if (this.activity.dialogShown) {
            this.activity.finish();
        }
    }
}
