package com.PelmeTec.apconfig;

import android.app.AlertDialog;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;

import app.net.scan.AddressScanner;

import com.pelmetec.R;

/**
 * One scan round: finds hosts on the subnet, posts a scan tick, then reschedules itself every
 * second until maxRetries.
 */
class ScanRetryRunnable implements Runnable {
    final apconfig activity;

    ScanRetryRunnable(apconfig aa) {
        activity = aa;
    }

    @Override
    public void run() {
        activity.scanCount++;
        Log.e("scanCount==>",activity.scanCount+"");
        if ((activity.scanCount < activity.maxRetries)) {
            activity.wifiHelper = new WifiHelper(activity);
            activity.scanMaps.clear();
            activity.adapter.notifyDataSetChanged();

            // Broadcast address of the current subnet
            String ip = Formatter.formatIpAddress(~activity.wifiHelper.dhcpInfo.netmask | activity.wifiHelper.dhcpInfo.gateway);

            // Holds the lock during the address scan so it does not overlap with other users of
            // addresses.
            activity.scanLock.acquire();

            if (ip != null) {
                activity.addresses = AddressScanner.scan(ip);
            }
            activity.scanLock.release();
            activity.scanning = false;

            Message msg = new Message();
            msg.what = activity.msgScanTick;
            activity.uiHandler.sendMessage(msg);
            activity.handler.postDelayed(activity.scanRunnable, 1000);
        } else {
            activity.progressDialog.dismiss();
            activity.showToast(activity.getResources().getString(R.string.str_scan_timeout));
            activity.handler.removeCallbacks(activity.scanRunnable);

            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(activity.getResources().getString(R.string.str_scan_timeout))
                    .setPositiveButton("OK", new DismissListener(this))
                    .create().show();
        }
    }
}
