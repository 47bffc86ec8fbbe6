/*
 * Switches the phone to the network named ssid on a background thread and decides where the flow
 * goes next. doInBackground disconnects, enables the new configuration and polls until the current
 * SSID contains the target or maxRetries polls pass, then calls pingGateway. It reports only
 * through the activity's ready and scanning fields, which onPostExecute reads on the UI thread to
 * show the failure dialog or open apconfig.
 */
package com.PelmeTec.apconfig;

import android.content.Intent;
import android.os.AsyncTask;

import com.pelmetec.R;
import com.belvira.icontrol.utilities.LogUtils;

class ConnectTask extends AsyncTask<Void, Void, Void> {
    final String ssid;
    private final apconfignote2 activity;

    ConnectTask(apconfignote2 activity, String ssid) {
        this.activity = activity;
        this.ssid = ssid;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.ready = false;
        activity.wifiHelper = new WifiHelper(activity.getApplicationContext());
        activity.wifiHelper.wifiManager.disconnect();
        // 连接到新的热点
        activity.wifiHelper.enableNetwork(activity.wifiHelper.createConfiguration(ssid, "", 1));

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Each pass sleeps 1 s and builds a fresh WifiHelper to read the current SSID, and a match
        // by contains breaks out. With maxRetries 5 there are at most 5 polls, about 5.5 s
        // counting the first pause, and the sixth pass sets ready to true, which here means the
        // wait ran out; with maxRetries 0 that happens at once.
        int index = 0;
        do {
            if (index < activity.maxRetries) {
                index++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.wifiHelper = new WifiHelper(activity.getApplicationContext());
                LogUtils.logDebug(activity.wifiHelper.getSsid() + "ssidString==>" + ssid);


                if (activity.wifiHelper.getSsid() != null && ssid != null) {
                    if (activity.wifiHelper.getSsid().contains(ssid)) {
                        if (activity.wifiHelper.getSsid() != null && ssid != null) {
                            if (activity.wifiHelper.getSsid().contains(ssid)) {
                                break;
                            }
                        }

                    }
                }
            } else {
                activity.ready = true;
                break;
            }
        } while (true);

        if (activity.wifiHelper.getSsid() != null && ssid != null) {
            if (activity.wifiHelper.getSsid().contains(ssid)) {
                if (activity.wifiHelper.getSsid() != null && ssid != null) {
                    if (activity.wifiHelper.getSsid().contains(ssid)) {
                        // Message 39320 makes MessageHandler change the progress text; after a 2 s
                        // wait, the result of pingGateway is stored in scanning, which
                        // onPostExecute treats as success.
                        activity.handler.sendEmptyMessage(39320);
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        activity.scanning = activity.pingGateway();
                    }
                }

            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            // ready is checked first because true means the polling ran out. Otherwise scanning
            // chooses between opening apconfig, with isZhuanfaqi forwarded when relayMode is set,
            // and the same failure toast and dialog.
            if (activity.ready) {
                activity.ready = false;
                activity.showToast(activity.getResources()
                        .getString(R.string.str_connect_fail));
                activity.showConnectFailedDialog(ssid);
            } else if (activity.scanning) {
                activity.showToast(
                        activity.getResources().getString(R.string.str_connect_success));

                Intent intent = new Intent();
                intent.setClass(activity, apconfig.class);
                if (activity.relayMode) {
                    intent.putExtra("isZhuanfaqi", true);
                }
                activity.startActivity(intent);

            } else {
                activity.showToast(activity.getResources()
                        .getString(R.string.str_connect_fail));
                activity.showConnectFailedDialog(ssid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
