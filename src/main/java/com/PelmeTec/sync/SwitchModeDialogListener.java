/*
 * Click handler for a dialog about leaving remote mode. Confirm only closes the dialog. Cancel
 * closes it and, only when AppConfig.loggedIn is true, clears that flag, toasts a switch to local
 * control, refreshes the home screen's wifi icon if that activity instance exists, and reports 1
 * to the ReconnectCallback when one was given. Cancelling while already logged out does nothing
 * beyond closing.
 */
package com.PelmeTec.sync;

import android.app.AlertDialog;
import android.content.Context;

import app.state.AppConfig;
import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;

final class SwitchModeDialogListener implements TianjiachangyongDialogView.ClickListener {
    /**
     * May be null, in which case cancelling still switches to local mode but reports nothing.
     */
    final ControllerBindingManager.ReconnectCallback callback;

    final DialogHolder2 dialogHolder;

    final Context context;

    SwitchModeDialogListener(DialogHolder2 dialogHolder2, Context context, ControllerBindingManager.ReconnectCallback reconnectCallback) {
        this.dialogHolder = dialogHolder2;
        this.context = context;
        this.callback = reconnectCallback;
    }

    @Override
    public void onConfirm() {
        AlertDialog alertDialog = this.dialogHolder.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        AlertDialog alertDialog = this.dialogHolder.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Checking the flag first makes repeated cancels idempotent: the toast, icon refresh and
        // callback happen only on the switch from logged in to logged out.
        if (AppConfig.loggedIn) {
            AppConfig.loggedIn = false;
            CustomToast.showCenterToast(this.context, this.context.getString(R.string.switch_to) + this.context.getString(R.string.local_control));
            ShouYeActivity shouYeActivity = ShouYeActivity.instance;
            if (shouYeActivity != null) {
                shouYeActivity.updateWifiIcon();
            }
            ControllerBindingManager.ReconnectCallback reconnectCallback = this.callback;
            if (reconnectCallback != null) {
                reconnectCallback.onReconnectResult(1);
            }
        }
    }
}
