/*
 * Handles messages of type 1 whose obj is a JSON reply. When code is 0 and data has a non-null
 * addr, that string becomes the activity's address. The loading dialog is dismissed in finally, so
 * a JSON parse failure still closes it.
 */
package com.PelmeTec.shezhi.kongzhimoshi;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class ResultHandler extends Handler {
    final KongzhiDuliMoshiActivity activity;
    ResultHandler(KongzhiDuliMoshiActivity kongzhiDuliMoshiActivity) {
        this.activity = kongzhiDuliMoshiActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Messages of any other type reach only the base class handler.
        if (message.what == 1) {
            try {
                JSONObject json = (JSONObject) message.obj;
                if (json.getInt("code") == 0) {
                    JSONObject data = json.getJSONObject("data");
                    if (data != null && !data.isNull("addr")) {
                        this.activity.address = data.getString("addr");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (this.activity.loadingDialog != null) {
                    this.activity.loadingDialog.dismiss();
                }
            }
        }
    }
}
