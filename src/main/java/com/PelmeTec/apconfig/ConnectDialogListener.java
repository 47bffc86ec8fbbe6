/*
 * Handlers for apconfignote2's connect dialog. Confirm closes it and opens the Wi-Fi settings
 * through openWifiSettings. Cancel closes it and calls startConnection again with targetSsid. The
 * dialog is read from the holder at click time and may be null.
 */
package com.PelmeTec.apconfig;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class ConnectDialogListener implements TianjiachangyongDialogView.ClickListener {
    private final apconfignote2 activity;
    private final DialogHolder2 dialogHolder;

    ConnectDialogListener(apconfignote2 activity, DialogHolder2 dialogHolder) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onConfirm() {
        if (dialogHolder.dialog != null)
            dialogHolder.dialog.dismiss();
        activity.openWifiSettings();
    }

    @Override
    public void onCancel() {
        if (dialogHolder.dialog != null)
            dialogHolder.dialog.dismiss();
        activity.startConnection(activity.targetSsid);
    }
}
