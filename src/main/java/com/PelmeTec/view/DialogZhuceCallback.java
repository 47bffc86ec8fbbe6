/*
 * Receives the result of a picker shown in a DialogHolder2. It closes that dialog and writes the
 * chosen code, prefixed with "+", into DialogZhuceView's country field.
 */
package com.PelmeTec.view;

import com.PelmeTec.listener.DataListener;
import com.belvira.tools.DialogHolder2;

class DialogZhuceCallback implements DataListener {
    final DialogZhuceView dialogView;
    final DialogHolder2 dialogHelper;

    DialogZhuceCallback(DialogZhuceView view, DialogHolder2 DIALOG) {
        this.dialogView = view;
        this.dialogHelper = DIALOG;
    }

    @Override
    public void onDataResult(Object obj) {
        if (dialogHelper.dialog!= null) {
            dialogHelper.dialog.dismiss();
        }
        // The result object must be a String, or the cast fails after the dialog has already been
        // dismissed.
        dialogView.countryCode = (String) obj;
        dialogView.countryText.setText("+"+dialogView.countryCode);
    }

    @Override
    public void onStart() {
        if (dialogHelper.dialog!= null) {
            dialogHelper.dialog.dismiss();
        }
    }
}
