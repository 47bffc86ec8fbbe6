package com.PelmeTec.apconfig;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.pelmetec.R;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.Timer;

/**
 * Drives the apconfig screen: router pick, connect, scan ticks, errors and the wait timeout, all
 * dispatched on msg.what.
 */
class ApconfigHandler extends Handler {
    final apconfig activity;

    ApconfigHandler(apconfig a) { activity = a; }

    @Override
    public void handleMessage(Message msg) {

        int i;

        try{
            if (msg.what == activity.msgScanList) {
                // The list is cleared after the dialog is built, so the next scan starts empty.
                if (activity.ssidList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getString(R.string.select_a_router));
                    String[] ssids = new String[activity.ssidList.size()];
                    for (i = 0; i < activity.ssidList.size(); i++) {
                        ssids[i] = activity.ssidList.get(i);
                    }
                    builder.setItems(ssids, new SsidPickListener(this, ssids));
                    builder.show();
                    activity.ssidList.clear();
                } else {
                    activity.showToast("Get network list failed");
                }
            }
            else if (msg.what == activity.msgIgnored)
            {}
            else if(msg.what == activity.msgSelectRouter){
                if (activity.progressDialog != null) activity.progressDialog.dismiss();

                activity.showToast(activity.getResources().getString(R.string.select_a_router));
            }
            else if(msg.what == activity.msgSetupFail)
            {
                if(activity.progressDialog != null) activity.progressDialog.dismiss();

                activity.showToast(activity.getResources().getString(R.string.str_setup_fail));
            }
            else if (msg.what == activity.msgSwitchNetwork) {
                if (activity.progressDialog == null)
                    activity.progressDialog = new ProgressDialog(activity);

                // switchState 1 marks a network switch in progress and stops the message-8 timeout
                // from dismissing this dialog.
                activity.switchState = 1;

                activity.progressDialog.setMessage(activity.getResources().getString(R.string.str_switched_network) + "...");
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                new ConfigTask(this).execute();
            }
            else if (msg.what == activity.msgScanTick) {

                // At most 100 addresses are read; addresses must hold at least as many entries as
                // are read before the all-zero terminator.
                for (i = 0; i < 100; i++) {
                    activity.scanItems.add(new ScanItem(activity.addresses[i]));

                    activity.currentItem = activity.scanItems.get(i);
                    LogUtils.logDebug(activity.currentItem.bssid+"=====##==="+ activity.targetBssid+"===="+i+"===="+activity.currentItem.ssid);
                    // An all-zero BSSID marks the end of the found addresses.
                    if (activity.currentItem.bssid.equals("00:00:00:00:00:00")) break;
                    if (activity.currentItem.bssid.equals(activity.targetBssid)){
                        activity.progressDialog.dismiss();
                        // Setting scanCount to maxRetries makes the next retry run take its
                        // timeout branch.
                        activity.scanCount = activity.maxRetries;
                        activity.addScanResult(activity.currentItem.ssid, activity.currentItem.bssid);
                        activity.statusText.setTextColor(Color.BLACK);
                        activity.statusText.setText("Configure RAK device:" + activity.currentItem.bssid +" success");
                        activity.handler.removeCallbacks(activity.scanRunnable);
                        activity.finishSetup();
                        break;
                    }
                }
                activity.scanItems.clear();
            }
            else if (msg.what == activity.msgError) {
                if (activity.timer != null) {
                    activity.timer.cancel();
                    activity.timer = null;
                }
                if (activity.progressDialog != null) activity.progressDialog.dismiss();

                activity.showToast(activity.errorText);
            }
            else if (msg.what == 7) {
                // Message 7 opens the wait dialog and arms a one-shot 5 s timer that sends message
                // 8.
                activity.startTime = System.currentTimeMillis();
                activity.switchState = 0;
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getResources().getString(R.string.str_please_wait)+"...");
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();

                activity.timer = new Timer();
                activity.timer.schedule(new TimeoutTask(this), 5000L);
            }
            else if (msg.what == 8) {
                if (activity.timer != null) {
                    activity.timer.cancel();
                    activity.timer = null;
                }
                if (activity.progressDialog != null)
                    if (activity.progressDialog.isShowing()&&activity.switchState != 1){

                        activity.progressDialog.dismiss();
                        activity.showToast(activity.getResources().getString(R.string.over_time));
                    }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.handleMessage(msg);
    }
}
