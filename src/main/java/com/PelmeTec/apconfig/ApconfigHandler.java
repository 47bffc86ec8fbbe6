/*
 * Runs on the handler's thread and switches on the message code, using the codes stored on
 * apconfig and the literal codes 7 and 8, to drive the activity through the scan, send, retry and
 * timeout steps. It reads and writes the activity's fields directly, including apSsids,
 * progressDialog, switchState, scanCount, timer_scanModule and apModules, so those fields are
 * shared state with the tasks that post here. Code 7 opens a wait dialog and starts a five-second
 * timer whose TimeoutTask posts code 8 through uiHandler. msgSent starts a ConfigTask. Any
 * exception in a branch is caught and printed, and the base handler still runs afterwards.
 */
package com.PelmeTec.apconfig;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.pelmetec.R;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.Timer;

class ApconfigHandler extends Handler {
    final apconfig activity;

    ApconfigHandler(apconfig a) { activity = a; }

    @Override
    public void handleMessage(Message msg) {

        int i;

        try{
            // Builds a one-shot pick dialog from the scanned SSIDs; an empty list gives a failure
            // toast instead.
            if (msg.what == activity.msgScanDone) {
                if (activity.apSsids.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getString(R.string.select_a_router));
                    // The names are copied into an array before apSsids is cleared below, so the
                    // dialog keeps its items after the list is emptied for the next scan.
                    String[] ssids = new String[activity.apSsids.size()];
                    for (i = 0; i < activity.apSsids.size(); i++) {
                        ssids[i] = activity.apSsids.get(i);
                    }
                    builder.setItems(ssids, new SsidPickListener(this, ssids));
                    builder.show();
                    activity.apSsids.clear();
                } else {
                    activity.showToast("Get network list failed");
                }
            }
            else if (msg.what == activity.msgIdle)
            {}
            else if(msg.what == activity.msgSsidEmpty){
                if (activity.progressDialog != null) activity.progressDialog.dismiss();

                activity.showToast(activity.getResources().getString(R.string.select_a_router));
            }
            else if(msg.what == activity.msgSendFailed)
            {
                if(activity.progressDialog != null) activity.progressDialog.dismiss();

                activity.showToast(activity.getResources().getString(R.string.str_setup_fail));
            }
            else if (msg.what == activity.msgSent) {
                // An existing dialog is reused; only the first send creates one.
                if (activity.progressDialog == null)
                    activity.progressDialog = new ProgressDialog(activity);

                // switchState 1 tells the code 8 timeout branch to leave this dialog showing while
                // ConfigTask runs.
                activity.switchState = 1;

                activity.progressDialog.setMessage(activity.getResources().getString(R.string.str_switched_network) + "...");
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                new ConfigTask(this).execute();
            }
            else if (msg.what == activity.msgRetry) {

                // Reads at most 100 entries from databuffers and stops at the first all-zero MAC.
                // The index i is also used with apModules.get(i), which matches the entry just
                // added only because apModules starts empty, as the clear after the loop ensures.
                for (i = 0; i < 100; i++) {
                    activity.apModules.add(new DeviceInfo(activity.databuffers[i]));

                    activity.apConfig = activity.apModules.get(i);
                    LogUtils.logDebug(activity.apConfig.macAddress+"=====##==="+ activity.connectedMac+"===="+i+"===="+activity.apConfig.ssid);
                    if (activity.apConfig.macAddress.equals("00:00:00:00:00:00")) break;
                    // The first entry whose MAC equals connectedMac ends the retry loop with
                    // success.
                    if (activity.apConfig.macAddress.equals(activity.connectedMac)){
                        activity.progressDialog.dismiss();
                        // Setting scanCount to timeoutSeconds makes the next retry run take its
                        // timeout branch.
                        activity.scanCount = activity.timeoutSeconds;
                        activity.addDevice(activity.apConfig.ssid, activity.apConfig.macAddress);
                        activity.apstatus.setTextColor(Color.BLACK);
                        activity.apstatus.setText("Configure RAK device:" + activity.apConfig.macAddress +" success");
                        // Removing scanModuleTask stops ScanRetryRunnable from posting itself
                        // again.
                        activity.messageHandler.removeCallbacks(activity.scanModuleTask);
                        activity.finishFlow();
                        break;
                    }
                }
                // Clearing here keeps the index lookup above correct on the next retry.
                activity.apModules.clear();
            }
            else if (msg.what == activity.msgError) {
                // Cancelling and nulling the timer stops a pending TimeoutTask from posting code 8
                // after the error toast.
                if (activity.timer_scanModule != null) {
                    activity.timer_scanModule.cancel();
                    activity.timer_scanModule = null;
                }
                if (activity.progressDialog != null) activity.progressDialog.dismiss();

                activity.showToast(activity.errorText);
            }
            else if (msg.what == 7) {
                // switchState is reset to 0, so a code 8 that arrives before msgSent can dismiss
                // this dialog.
                activity.startTime = System.currentTimeMillis();
                activity.switchState = 0;
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getResources().getString(R.string.str_please_wait)+"...");
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();

                activity.timer_scanModule = new Timer();
                // The task fires once, 5000 ms later, on the Timer's own thread.
                activity.timer_scanModule.schedule(new TimeoutTask(this), 5000L);
            }
            else if (msg.what == 8) {
                // The timer is cancelled and dropped even when the dialog is left open.
                if (activity.timer_scanModule != null) {
                    activity.timer_scanModule.cancel();
                    activity.timer_scanModule = null;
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
