/*
 * scanCount is the round counter, and ApconfigHandler shares it: setting it to timeoutSeconds on a
 * match sends the next run into the timeout branch. Below the limit, each run clears the list,
 * scans the subnet into databuffers under activity.lock, posts msgRetry and reposts itself. At the
 * limit it dismisses the progress dialog and shows a toast and an alert.
 */
package com.PelmeTec.apconfig;

import android.app.AlertDialog;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;

import app.net.scan.AddressScanner;

import com.pelmetec.R;

/**
 * One scan round: finds hosts on the subnet, posts a scan tick, then reschedules itself every
 * second until scanCount reaches timeoutSeconds.
 */
class ScanRetryRunnable implements Runnable {
    final apconfig activity;

    ScanRetryRunnable(apconfig aa) {
        activity = aa;
    }

    @Override
    public void run() {
        // The count is raised before the check: with timeoutSeconds 30, runs 1 to 29 scan and run
        // 30 times out.
        activity.scanCount++;
        Log.e("scanCount==>",activity.scanCount+"");
        if ((activity.scanCount < activity.timeoutSeconds)) {
            activity.wifiHelper = new WifiHelper(activity);
            activity.arraylist.clear();
            activity.adapter.notifyDataSetChanged();

            // Broadcast address of the current subnet
            String ip = Formatter.formatIpAddress(~activity.wifiHelper.dhcpInfo.netmask | activity.wifiHelper.dhcpInfo.gateway);

            // The lock is held only around the scan that fills databuffers, which the msgRetry
            // handler then reads.
            activity.lock.acquire();

            if (ip != null) {
                activity.databuffers = AddressScanner.scan(ip);
            }
            activity.lock.release();
            activity.isScanning = false;

            Message msg = new Message();
            msg.what = activity.msgRetry;
            activity.messageHandler.sendMessage(msg);
            // The next round runs one second later unless a handler removes scanModuleTask first.
            activity.messageHandler.postDelayed(activity.scanModuleTask, 1000);
        } else {
            activity.progressDialog.dismiss();
            activity.showToast(activity.getResources().getString(R.string.str_scan_timeout));
            activity.messageHandler.removeCallbacks(activity.scanModuleTask);

            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(activity.getResources().getString(R.string.str_scan_timeout))
                    .setPositiveButton("OK", new DismissListener(this))
                    .create().show();
        }
    }
}
