/*
 * Dialog callback for a password dialog: either confirm closes the dialog, then one resets the
 * activity's search state and the other stores the entered password on the selected device.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.app.AlertDialog;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.icontrol.utilities.Constants;

class ChangePasswordListener
        implements TianjiachangyongDialogView.PasswordListener {
    final KongzhiJuyuwangActivity activity;
    final AlertDialog dialog;

    ChangePasswordListener(KongzhiJuyuwangActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        activity.connectSuccess = false;
        activity.searchStopped = true;
        Constants.sendCount = 0;
        activity.progress = 0;
    }

    @Override
    public void onConfirm(String password) {
        dialog.dismiss();
        // The password is set before message 7 is posted, so whatever handles that message reads
        // the updated value.
        activity.selectedDevice.setConnectPassword(password);
        activity.messageHandler.sendEmptyMessage(7);
    }
}
