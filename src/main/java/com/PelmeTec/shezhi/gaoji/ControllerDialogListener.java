/*
 * Reads dialogHolder.dialog only when confirm fires, so the dialog can be put in the holder after
 * this listener is built; a null dialog is skipped and the activity still finishes.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.view.DialogView;
import com.belvira.tools.DialogHolder2;

// Confirm callback of ControllerChongqiActivity: closes the dialog and the activity.

class ControllerDialogListener implements DialogView.ConfirmListener

{
    final ControllerChongqiActivity activity;
    final DialogHolder2 dialogHolder;

    ControllerDialogListener(ControllerChongqiActivity activity, DialogHolder2 dialogHolder)
    {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onConfirm()
    {
        if(dialogHolder.dialog != null)
            dialogHolder.dialog.dismiss();
        activity.finish();
    }
}
