/*
 * Closes the dialog held in the DialogHolder2 both when the data operation starts and when its
 * result arrives, so the dialog stays open only until the first of these calls. The result object
 * is ignored.
 */
package com.PelmeTec.view;

import com.PelmeTec.listener.DataListener;
import com.belvira.tools.DialogHolder2;

class DialogZhuceDismissListener implements DataListener {
    final DialogZhuceView zhuceView;
    final DialogHolder2 dialogHolder;

    DialogZhuceDismissListener(DialogZhuceView dialogZhuceView, DialogHolder2 dialogHolder2) {
        this.zhuceView = dialogZhuceView;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.listener.DataListener
    public void onStart() {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }

    @Override // com.PelmeTec.listener.DataListener
    public void onDataResult(Object obj) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }
}
