/*
 * Confirm callback for a WenkongqiDialogViewNew on the ChangyongFragment page. Confirming any
 * channel dismisses the dialog held by the DialogHolder2 passed in. Only the holder's dialog is
 * checked for null, so the holder itself must not be null.
 */
package com.PelmeTec.fagment;

import com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder2;

class WenkongqiDismissListener implements WenkongqiDialogViewNew.ConfirmListener {
    final ChangyongFragment fragment;
    final DialogHolder2 dialogHelper;

    WenkongqiDismissListener(ChangyongFragment fragment, DialogHolder2 dialogHelper) {
        this.fragment = fragment;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onConfirm(Channel channel) {
        if (dialogHelper.dialog != null) {
            dialogHelper.dialog.dismiss();
        }
    }
}
