/*
 * Drives the LAN search and configuration download of the controller screen as a set of message
 * codes handled on this handler's thread. Codes 0 and 1 start a scan, 2 and 6 end a search on
 * timeout, 9 shows the scan results, 7 connects to the selected device and starts the download, 11
 * refreshes its progress, 3 and 5 complete it, 4 reports a timeout, 8 asks for a new password and
 * 10 sends a command. Flags shared with the activity and its polling tasks, such as isScanning,
 * resetPending, searchStopped and Constants.pollTick, decide which tasks keep reposting. Any
 * exception is printed and dropped.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import app.callback.DeviceResultListener;
import app.state.AppConfig;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;

class KongzhiMessageHandler extends Handler {
    final KongzhiJuyuwangActivity activity;

    KongzhiMessageHandler(KongzhiJuyuwangActivity kongzhiJuyuwangActivity) {
        this.activity = kongzhiJuyuwangActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Code 11, which ProgressTickTask sends to the activity's messageHandler, is handled
            // before the switch; it copies Constants.progressValue into the loading dialog only
            // while that dialog is showing.
            if (msg.what == 11) {
                if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
                    this.activity.loadingDialog.setProgress(Constants.progressValue);
                    return;
                }
                return;
            }
            switch (msg.what) {
                // isScanning and pollCount are set before timeoutRunnable is posted, and the
                // activity is registered as the UDP result listener before the search starts.
                case 0:
                    this.activity.progressDialog.setMessage(this.activity.getResources().getString(R.string.str_search_within_the_lan_controller));
                    this.activity.isScanning = true;
                    this.activity.pollCount = 0;
                    this.activity.searchResults.clear();
                    this.activity.searchHandler.post(this.activity.timeoutRunnable);
                    this.activity.udpController.setListener((DeviceResultListener) this.activity);
                    this.activity.udpController.startSearch();
                    this.activity.retryCount = 0;
                    break;
                // Code 1 resets retryCount and hands the search to the activity's startSearch.
                case 1:
                    this.activity.progressDialog.setMessage(this.activity.getResources().getString(R.string.str_in_the_search));
                    this.activity.retryCount = 0;
                    this.activity.startSearch();
                    break;
                case 2:
                    // Code 2 stops the search. When not searching for a controller it shows the
                    // timeout toast; with resetPending already set it only closes the dialog;
                    // otherwise it sets resetPending and, if a device is selected, waits one
                    // second on this thread, closes the dialog and sends code 7.
                    if (this.activity.progressDialog != null) {
                        this.activity.udpController.stopSearch();
                        if (!this.activity.isSearchingController) {
                            this.activity.progressDialog.dismiss();
                            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.over_time), 0).show();
                            return;
                        } else if (this.activity.resetPending) {
                            this.activity.progressDialog.dismiss();
                            return;
                        } else {
                            this.activity.resetPending = true;
                            if (this.activity.selectedDevice == null) {
                                return;
                            }
                            try {
                                Thread.sleep(1000L);
                            } catch (Exception e) {
                            }
                            this.activity.progressDialog.dismiss();
                            this.activity.messageHandler.sendEmptyMessage(7);
                            break;
                        }
                    } else {
                        return;
                    }
                // Message 3 is download success. searchStopped stops ProgressTickTask, and the
                // fragments are flagged to reload their data.
                case 3:
                    this.activity.searchStopped = true;
                    Constants.pollTick = 0;
                    this.activity.busy = true;
                    this.activity.udpController.stop();
                    if (this.activity.loadingDialog != null) {
                        this.activity.loadingDialog.dismiss();
                        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.str_configuration_download_succeed), 0).show();
                    }
                    DengguangFragment.dataReady = true;
                    ChangjingFragment.dirty = true;
                    SewenFragment.needsReload = true;
                    // After success autoReport is turned off and keepAlive on; ssid here holds the
                    // selected device's address, copied in code 7.
                    AppConfig.autoReport = false;
                    AppConfig.keepAlive = true;
                    this.activity.showCircuitDialog(this.activity.ssid);
                    break;
                case 4:
                    // The sync for selectedId and the timeout toast happen only when a loading
                    // dialog exists; otherwise code 4 does nothing.
                    if (this.activity.loadingDialog != null) {
                        this.activity.loadingDialog.dismiss();
                        this.activity.udpController.sendSync(this.activity.selectedId);
                        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.str_configuration_download_timeout), 0).show();
                        break;
                    }
                    break;
                // Message 5 ends the same way as success but without setting searchStopped or
                // autoReport.
                case 5:
                    if (this.activity.loadingDialog != null) {
                        this.activity.loadingDialog.dismiss();
                    }
                    Constants.pollTick = 0;
                    this.activity.busy = true;
                    this.activity.udpController.stop();
                    DengguangFragment.dataReady = true;
                    ChangjingFragment.dirty = true;
                    SewenFragment.needsReload = true;
                    AppConfig.keepAlive = true;
                    this.activity.showCircuitDialog(this.activity.ssid);
                    break;
                case 6:
                    // Code 6 comes from SearchPollTask after its tenth poll; it closes the search
                    // dialog, stops searching and sets resetPending, which stops SearchPollTask
                    // reposting. The timeout toast depends only on isSearchingController, not on
                    // the dialog check.
                    if (this.activity.progressDialog != null) {
                        this.activity.progressDialog.dismiss();
                        this.activity.udpController.stopSearch();
                        this.activity.resetPending = true;
                    }
                    if (!this.activity.isSearchingController) {
                        CustomToast.showCenterToast(this.activity, this.activity.getResources().getString(R.string.over_time));
                        return;
                    }
                    return;
                case 7:
                    // Code 7 needs a selected device. It clears connectSuccess and progress,
                    // resets and stops the UDP controller, clears searchStopped (the flag
                    // ProgressTickTask checks), shows a fresh loading dialog at progress 1, posts
                    // pollRunnable and only then connects.
                    if (this.activity.loadingDialog != null) {
                        this.activity.loadingDialog.dismiss();
                    }
                    this.activity.connectSuccess = false;
                    this.activity.progress = 0;
                    if (this.activity.selectedDevice != null) {
                        this.activity.ssid = this.activity.selectedDevice.getAddress();
                        this.activity.udpController.reset();
                        this.activity.udpController.stop();
                        this.activity.searchStopped = false;
                        this.activity.loadingDialog = LoadingDialog.create(this.activity);
                        this.activity.loadingDialog.show(this.activity.loadingDialog, this.activity.getResources().getString(R.string.str_configuration_download), 1);
                        Constants.progressValue = 1;
                        this.activity.searchHandler.post(this.activity.pollRunnable);
                        this.activity.udpController.connect(this.activity.selectedDevice);
                        LogUtils.logDebug("controller.getControllerId()" + this.activity.selectedDevice.getControllerId());
                        break;
                    } else {
                        return;
                    }
                case 8:
                    // Code 8 closes the loading dialog, clears resetPending and connectSuccess,
                    // and asks for a new password.
                    if (this.activity.loadingDialog != null) {
                        this.activity.loadingDialog.dismiss();
                    }
                    this.activity.resetPending = false;
                    this.activity.connectSuccess = false;
                    this.activity.showChangePasswordDialog();
                    break;
                case 9:
                    // Code 9 ends a scan: isScanning goes false, then the adapter is refreshed and
                    // reattached to the result list.
                    if (this.activity.progressDialog != null) {
                        this.activity.progressDialog.dismiss();
                    }
                    this.activity.isScanning = false;
                    this.activity.adapter.notifyDataSetChanged();
                    this.activity.resultList.setAdapter(this.activity.adapter);
                    break;
                case 10:
                    // Code 10 resets pollTick and sends a command for the selected device with 1,
                    // msg.arg2 and the Integer in msg.obj; a null obj or device throws and is
                    // caught below.
                    Constants.pollTick = 0;
                    int progress = ((Integer) msg.obj).intValue();
                    this.activity.udpController.sendCommand(this.activity.selectedDevice.getControllerId(), 1, msg.arg2, progress);
                    break;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
