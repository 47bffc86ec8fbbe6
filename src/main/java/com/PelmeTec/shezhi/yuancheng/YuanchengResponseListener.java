/*
 * Handles the reply to a remote request. The server message is always shown, and code "0" also
 * reloads the controller list through queryController.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

import org.json.JSONException;
import org.json.JSONObject;

class YuanchengResponseListener implements HttpRequestTask.ResponseListener {
    final YuanchengActivity activity;

    YuanchengResponseListener(YuanchengActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.sync.HttpRequestTask.ResponseListener
    public void onResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Only the exact code "0" (case ignored) triggers the reload. Every other code just
            // shows the message and leaves the list as it is.
            if ("0".equalsIgnoreCase(code)) {
                CustomToast.showCenterToast(this.activity, message);
                this.activity.queryController();
                return;
            }
            CustomToast.showCenterToast(this.activity, message);
        } catch (JSONException e) {
            e.printStackTrace();
            CustomToast.showCenterToast(this.activity, this.activity.getResources().getString(R.string.check_your_network));
        }
    }
}
