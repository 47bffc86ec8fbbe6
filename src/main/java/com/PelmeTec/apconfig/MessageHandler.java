/*
 * UI handler for apconfignote2 that acts on two message codes and ignores the rest. Code 1 shows a
 * WLAN prompt in Chinese or English and turns Wi-Fi on through a new WifiHelper. Code 39320, sent
 * by ConnectTask, changes the progress text. Any exception inside is caught and printed.
 */
package com.PelmeTec.apconfig;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.sync.LanguageUtil;
import com.pelmetec.R;

class MessageHandler extends Handler {
    private final apconfignote2 activity;

    MessageHandler(apconfignote2 activity) {
        // The no-argument Handler constructor binds to the Looper of the thread that builds it, so
        // this must be created on the main thread for its UI calls to work.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 1:
                    if (LanguageUtil.isChinese(activity)) {
                        activity.showToast("请先打开无线局域网");
                    } else {
                        activity.showToast("Please open WLAN first");
                    }
                    activity.wifiHelper = new WifiHelper(activity.getApplicationContext());
                    activity.wifiHelper.enableWifi();
                    break;
                case 39320:// 检查网络
                    if (activity.progressDialog != null)
                        activity.progressDialog.setMessage(activity.getResources().getString(
                                R.string.str_jiancha_wangluo));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
