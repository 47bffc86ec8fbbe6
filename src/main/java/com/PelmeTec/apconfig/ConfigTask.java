/*
 * Joins the router on a worker thread and reports back on the UI thread. scanFinished is the only
 * signal between the two halves: it stays false when the phone's SSID comes to contain the entered
 * name and is set true after the polls run out. onPostExecute either asks the user through
 * showConfirmDialog or marks AppConfig.connected, opens BangdingActivity, finishes the flow and
 * stops the scan task. ApconfigHandler starts it on msgSent after showing the progress dialog.
 */
package com.PelmeTec.apconfig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;

import app.state.AppConfig;

import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.utilities.LogUtils;

/**
 * Joins the router entered on apconfig and polls up to timeoutSeconds seconds for the phone to report
 * that SSID.
 */
class ConfigTask extends AsyncTask<Void, Void, Void> {
    final ApconfigHandler owner;

    ConfigTask(ApconfigHandler o) { owner = o; }

    @SuppressLint("WrongThread")
	@Override
    protected Void doInBackground(Void... unused) {
        // Both flags are reset at the start of each run, so an earlier run's result can't pick the
        // wrong branch in onPostExecute.
        owner.activity.connectedToRak = false;
        owner.activity.scanFinished = false;

        owner.activity.wifiHelper = new WifiHelper(owner.activity.getApplicationContext());

        // The second attempt runs only when enableNetwork returns false for the first
        // configuration; the second result is not checked.
        if(!owner.activity.ap_psk.getText().toString().equals("")){
            // Try WEP first, then fall back to WPA/WPA2
            if(!owner.activity.wifiHelper.enableNetwork(owner.activity.wifiHelper.createConfiguration(
                    owner.activity.ap_ssid.getText().toString(), owner.activity.ap_psk.getText().toString(), 2))){

                try {
                    Thread.sleep(500);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                owner.activity.wifiHelper.enableNetwork(owner.activity.wifiHelper.createConfiguration(
                        owner.activity.ap_ssid.getText().toString(), owner.activity.ap_psk.getText().toString(), 3));
            }}
        else {
            // An empty password always uses the open configuration, type 1.
            owner.activity.wifiHelper.enableNetwork(owner.activity.wifiHelper.createConfiguration(
                    owner.activity.ap_ssid.getText().toString(), owner.activity.ap_psk.getText().toString(), 1));
        }


        try {
            Thread.sleep(500);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        // Polls once a second after a 500 ms settle. For example, timeoutSeconds 30 gives about
        // 30.5 s before a timeout, or less plus the 7 s wait on a match.
        for (int i = 0; i < owner.activity.timeoutSeconds; i++) {
            try {
            	Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A fresh helper is built on every pass because WifiHelper captures the connection
            // info only in its constructor.
            owner.activity.wifiHelper = new WifiHelper(owner.activity.getApplicationContext());
            LogUtils.logUpid(owner.activity.wifiHelper.getSsid() + "==" + (i + 1)
                    + "================" + owner.activity.wifiHelper
                    .isNetworkAvailable(owner.activity
                            .getApplicationContext()));
            if (owner.activity.wifiHelper
                    .isNetworkAvailable(owner.activity
                            .getApplicationContext())) {
                // contains is used rather than equals, so the quotes around the reported SSID
                // don't prevent a match.
                if (owner.activity.wifiHelper.getSsid().contains(
                        owner.activity.ap_ssid.getText().toString())) {
                    // Wait 7 s on this worker thread before moving on to binding.
                    try {
                        Thread.sleep(7000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }
        }
        // Timed out without joining the network
        owner.activity.scanFinished = true;
        return null;
    }
    @Override
    protected void onPostExecute(Void unused) {
        if(owner.activity.scanFinished){
            owner.activity.progressDialog.dismiss();
            // Resetting the flag keeps a later run from seeing a stale timeout.
            owner.activity.scanFinished = false;
            owner.activity.showConfirmDialog(owner.activity.ap_ssid.getText().toString().trim());
        }else{
            if(null != owner.activity.progressDialog){
                owner.activity.progressDialog.dismiss();
            }

            // The success branch is reached only when the background loop returned early on a
            // matching SSID.
            AppConfig.connected = true;

            CustomToast.showCenterToast(owner.activity,owner.activity.getResources().getString(R.string.UI_peizhi_ruwang)+owner.activity.getResources().getString(R.string.str_upload_succeed));

            // 配网成功进入绑定界面
            Intent intend = new Intent();
            if (owner.activity.isRelay)
                intend.putExtra("isZhuanfaqi", true);
            owner.activity.openActivity(BangdingActivity.class, intend);

            owner.activity.finishFlow();

            // Stops ScanRetryRunnable rescheduling itself after the flow has moved on to binding.
            owner.activity.messageHandler.removeCallbacks(owner.activity.scanModuleTask);
        }
    }
}
