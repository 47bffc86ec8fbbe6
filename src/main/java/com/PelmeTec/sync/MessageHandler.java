/*
 * Runs DeviceSyncController's steps on this handler's thread, chosen by message.what. The steps
 * are progress updates, pulse requests, merge and location handling after a download, error
 * toasts, timeouts, image sync, starting a download or password update, and the final refresh. It
 * reads and replaces the owner's fields directly, mainly progressDialog, and resets the shared
 * Constants.progress in several branches. An exception inside the switch is printed and the
 * message is dropped. Every case returns except 9, which breaks out to the cleanup after the
 * switch.
 */
package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.didian_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;

import app.model.ProjectInfo;

class MessageHandler extends Handler {
    final DeviceSyncController owner;

    MessageHandler(DeviceSyncController deviceSyncController) {
        this.owner = deviceSyncController;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            switch (message.what) {
                case 1:
                    if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
                        // Code 1 only updates a dialog that is already showing, using the shared
                        // max and the owner's hasReceivedData flag.
                        this.owner.progressDialog.setProgress(Constants.progressMax, this.owner.hasReceivedData, true);
                        return;
                    }
                    return;
                case 2:
                    Constants.progress = 0;
                    // Code 2 passes arg1, arg2 and the boxed int in obj to sendPulse, with 1 fixed
                    // as the second argument; a non-Integer obj makes the cast throw, and the
                    // catch below handles it.
                    this.owner.connectionManager.sendPulse(message.arg1, 1, message.arg2, ((Integer) message.obj).intValue());
                    return;
                case 3:
                    Constants.progress = 0;
                    if (this.owner.progressDialog == null) {
                        // The dialog is created once and reused by later code-3 messages.
                        this.owner.progressDialog = LoadingDialog.create(this.owner.context);
                    }
                    this.owner.progressDialog.show(this.owner.progressDialog, this.owner.context.getResources().getString(R.string.actuator) + " " + this.owner.context.getResources().getString(R.string.str_hebing), 0, 0);
                    // obj must be a ProjectInfo; -1 is passed as verifyStep's second argument.
                    this.owner.verifyStep((ProjectInfo) message.obj, -1);
                    // With switching enabled, the current controller's address is looked up. When
                    // no entry exists, the owner becomes the callback, the new-entry dialog is
                    // shown and code 10 is not sent here.
                    if (LocationManager2.switchEnabled) {
                        Controller currentScene = this.owner.deviceStore.getCurrentScene();
                        didian_entity byAddress = this.owner.networkClient.getByAddress(currentScene.getAddress());
                        if (byAddress == null) {
                            this.owner.statusTracker.setCallback(this.owner);
                            this.owner.statusTracker.showNewDidianDialog();
                            return;
                        }
                        this.owner.statusTracker.updateDidian(byAddress);
                        if (this.owner.uiHandler != null) {
                            this.owner.uiHandler.sendEmptyMessage(10);
                            return;
                        }
                        return;
                    }
                    if (this.owner.uiHandler != null) {
                        this.owner.uiHandler.sendEmptyMessage(10);
                        return;
                    }
                    return;
                case 4:
                    if (this.owner.progressDialog != null) {
                        this.owner.progressDialog.dismiss();
                    }
                    try {
                        // Deletion errors, including a missing target device, are swallowed so the
                        // failure toast still shows.
                        this.owner.deviceStore.deleteSceneById(this.owner.targetDevice.getControllerId());
                    } catch (Exception e) {
                    }
                    Constants.progress = 0;
                    // The status code picks the toast: 3 password error, 100 controller busy, 11
                    // I/O error, 9999 cannot connect, 13 its own notice, and anything else a
                    // generic download failure. For example, obj 100 shows the busy message.
                    int intValue = ((Integer) message.obj).intValue();
                    if (intValue == 3) {
                        CustomToast.showCenterToast(this.owner.context, this.owner.context.getString(R.string.str_connect_password_error));
                        return;
                    } else if (intValue == 100) {
                        CustomToast.showCenterToast(this.owner.context, this.owner.context.getString(R.string.str_controller_busy));
                        return;
                    } else if (intValue == 13) {
                        CustomToast.showCenterToast(this.owner.context, this.owner.context.getString(R.string.str_cunchuka_anzhuo_tishi));
                        return;
                    } else if (intValue == 11) {
                        CustomToast.showCenterToast(this.owner.context, this.owner.context.getString(R.string.Str_Kongzhiqi_IO_error));
                        return;
                    } else if (intValue == 9999) {
                        CustomToast.showCenterToast(this.owner.context, this.owner.context.getString(R.string.str_buneng_lianjie));
                        return;
                    } else {
                        CustomToast.showCenterToast(this.owner.context, this.owner.context.getString(R.string.str_configuration_download_fail));
                        return;
                    }
                case 5:
                    if (this.owner.progressDialog != null) {
                        this.owner.progressDialog.dismiss();
                    }
                    Constants.progress = 0;
                    CustomToast.showCenterToast(this.owner.context, this.owner.context.getString(R.string.over_time));
                    return;
                case 6:
                    // Each code 6 creates a new ImageSyncManager and starts its sync thread.
                    new ImageSyncManager(this.owner.context).startSyncThread();
                    return;
                case 7:
                    LogUtils.logUpid("--走下载流程--");
                    this.owner.startConfigDownload();
                    return;
                case 8:
                    this.owner.startPasswordUpdate();
                    return;
                case 9:
                    CustomToast.showCenterToast(this.owner.context, this.owner.context.getString(R.string.str_recover_initial_password));
                    // This case uses break instead of return, so it is the only one that reaches
                    // the cleanup after the switch.
                    break;
                case 10:
                    if (this.owner.progressDialog != null) {
                        this.owner.progressDialog.dismiss();
                    }
                    // Static flags mark each fragment's data for reload before the home activity,
                    // if it exists, refreshes.
                    DengguangFragment.dataReady = true;
                    ChangjingFragment.dirty = true;
                    SewenFragment.needsReload = true;
                    ChangyongFragment.dataLoaded = true;
                    if (ShouYeActivity.instance != null) {
                        ShouYeActivity.instance.refreshCurrentFragment();
                        ShouYeActivity.instance.updateControllerStatus();
                    }
                    // Reconnects after the refresh, then tells uiHandler with code 13.
                    this.owner.connectionManager.initConnection();
                    if (this.owner.uiHandler != null) {
                        this.owner.uiHandler.sendEmptyMessage(13);
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
        // after the initial-password notice, close the dialog and drop the stored controller
        try {
            if (this.owner.progressDialog != null) {
                this.owner.progressDialog.dismiss();
            }
            this.owner.deviceStore.deleteSceneById(this.owner.targetDevice.getControllerId());
        } catch (Exception e) {
        }
    }
}
