/*
 * Background job that reads the shared flags on apconfig and reports back only through
 * messageHandler messages and showError. With connectedToRak false it only posts msgReady.
 * Otherwise it rebuilds apSsids from the Wi-Fi scan results when isScanning is set. It then POSTs
 * station settings to an HTTP server at defaultIp on port 80 when isConfiguring is set, and clears
 * each flag here once its step has run.
 */
package com.PelmeTec.apconfig;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Base64;

import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;

import java.util.List;

class ConfigSender implements Runnable {
    private final apconfig activity;

    ConfigSender(apconfig activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.connectedToRak) {
            Message msg = new Message();
            msg.what = activity.msgReady;
            activity.messageHandler.sendMessage(msg);
            return;
        }

        // The header value is " Basic " plus the Base64 of user:password, leading space included;
        // for user a and password b it is " Basic YTpi". NO_WRAP keeps a line break out of the
        // encoded text.
        String userEncode = "";
        String user = activity.user_name.getText().toString();
        String password = activity.user_psk.getText().toString();
        userEncode = user + ":" + password;
        userEncode = " Basic "
                + Base64.encodeToString(userEncode.getBytes(), Base64.NO_WRAP);

        if (activity.isScanning) {
            activity.apSsids.clear();
            WifiManager wifiManager = (WifiManager) activity
                    .getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE);
            List<ScanResult> mWifilist = wifiManager.getScanResults();
            int i;
            for (ScanResult aMWifilist : mWifilist) {
                // Integer division by 2400 gives 1 only for frequencies from 2400 to 4799, so 2437
                // is kept while 5180 gives 2 and is dropped. Entries with an empty SSID are
                // skipped, and kept ones look like name(-60dBm).
                i = aMWifilist.frequency / 2400;
                if (i == 1)
                    if (!StringUtils.isEmpty(aMWifilist.SSID))
                        activity.apSsids.add(aMWifilist.SSID + "("
                                + aMWifilist.level + "dBm)");
            }
            Message msg = new Message();
            msg.what = activity.msgScanDone;
            activity.messageHandler.sendMessage(msg);
            // Cleared after the scan so later runs skip rescanning until isScanning is set again.
            activity.isScanning = false;
        }

        if (activity.isConfiguring) {
            String prm;
            // An empty SSID posts msgSsidEmpty and leaves isConfiguring set, so the request stays
            // pending.
            if (activity.ap_ssid.getText().toString().equals("")) {
                Message msg = new Message();
                msg.what = activity.msgSsidEmpty;
                activity.messageHandler.sendMessage(msg);
            } else {
                // An empty password selects sec_mode=0 and sends no psk field; otherwise
                // sec_mode=1 is used and the trimmed password is appended.
                if (activity.ap_psk.getText().toString().equals("")) {
                    prm = "net_type=STA&sec_mode=0&dhcp_mode=1&ssid="
                            + activity.ap_ssid.getText().toString().trim();
                } else {
                    prm = "net_type=STA&sec_mode=1&dhcp_mode=1&ssid="
                            + activity.ap_ssid.getText().toString().trim()
                            + "&psk="
                            + activity.ap_psk.getText().toString().trim();
                }

                String recvStr;
                String ip = activity.defaultIp;
                LogUtils.logUpid("ip============" + ip);

                // the password and the auth header are kept out of the log
                LogUtils.logUpid(prm.replaceAll("&psk=.*", "&psk=***") + "==admin_info==***");
                // Two POSTs run in sequence: the settings go to save_success.html, and only a
                // non-empty reply that does not start with ERROR: leads to msgIdle and the finish
                // command. An empty reply posts nothing and an ERROR: reply goes to showError, but
                // in each of these cases isConfiguring is cleared below.
                recvStr = activity.httpRequest(
                        "http://" + ip + ":80/save_success.html", prm,
                        userEncode, "POST");
                LogUtils.logUpid("第一次请求===Recv_Str======" + recvStr);
                if (recvStr.equals(""))
                    ;
                else if (recvStr.startsWith("ERROR:")) {
                    activity.showError(recvStr);
                } else {
                    Message msg = new Message();
                    msg.what = activity.msgIdle;
                    activity.messageHandler.sendMessage(msg);
                    recvStr = activity.httpRequest(
                            "http://" + ip + ":80/finish_success.html",
                            "module_cmd=finish", userEncode, "POST");
                    if (recvStr.equals(""))
                        ;
                    else if (recvStr.startsWith("ERROR:")) {
                        activity.showError(recvStr);
                    } else {
                        // msgSent is posted only when both requests answered with non-empty
                        // replies that do not start with ERROR:.
                        Message msg2 = new Message();
                        msg2.what = activity.msgSent;
                        activity.messageHandler.sendMessage(msg2);
                    }
                }
                activity.isConfiguring = false;
            }
        }
    }
}
