/*
 * A Handler that turns numeric message codes into UI reactions for the owning
 * ControllerBindingManager: configuration download success, failure or timeout, and showing or
 * hiding a shared loading dialog. It reads and writes the owner's context and loading fields
 * directly, so the dialog created by one message is the one a later message dismisses. On success
 * it sets static reload flags on three fragment classes, stores AppConfig.lastValue as the token
 * preference, and then asks the owner to select its default location through selectDefaultDidian.
 */
package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

import app.state.AppConfig;
import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.tools.PrefsUtil;

class ConfigHandler2 extends Handler {
    final ControllerBindingManager owner;

    ConfigHandler2(ControllerBindingManager controllerBindingManager) {
        this.owner = controllerBindingManager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            switch (message.what) {
                case 10:
                    // An arg1 of 1 suppresses only the success toast; the flag updates, token
                    // write and default selection below run whatever arg1 is.
                    if (message.arg1 != 1) {
                        CustomToast.showCenterToast(this.owner.context, this.owner.context.getString(R.string.str_configuration_download_succeed));
                    }
                    DengguangFragment.dataReady = true;
                    ChangjingFragment.dirty = true;
                    SewenFragment.needsReload = true;
                    // Concatenating with an empty string means a null lastValue is stored as the
                    // text "null" rather than failing.
                    PrefsUtil.putString(this.owner.context, "token", AppConfig.lastValue + "");
                    this.owner.selectDefaultDidian();
                    return;
                case 11:
                    this.owner.showReconnectDialog(this.owner.context.getString(R.string.str_configuration_download_fail));
                    return;
                case 12:
                    this.owner.showReconnectDialog(this.owner.context.getString(R.string.str_configuration_download_timeout));
                    return;
                // 65537 creates the loading dialog once and reuses it on later messages; 65538
                // dismisses it only if it was ever created, so the order is show first, dismiss
                // later.
                case 65537:
                    if (this.owner.loading == null) {
                        this.owner.loading = LoadingDialog.create(this.owner.context);
                    }
                    this.owner.loading.show(this.owner.loading, this.owner.context.getResources().getString(R.string.ui_tishi_shouquan_yuancheng), 0, 0);
                    return;
                case 65538:
                    if (this.owner.loading != null) {
                        this.owner.loading.dismiss();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // Any exception while reacting to a message is printed and swallowed, so one failing
            // message does not stop the handler from receiving later ones.
            e.printStackTrace();
        }
    }
}
