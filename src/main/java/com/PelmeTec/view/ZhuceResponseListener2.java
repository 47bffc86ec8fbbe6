/*
 * Handles the JSON reply to a Zhuce request: it clears registering and shows the reply's message.
 * On code 0 it also stops the countdown and reports a null result to the registration listener.
 */
package com.PelmeTec.view;

import com.android.volley.Response;
import com.PelmeTec.ui.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import app.state.LogHelper;

class ZhuceResponseListener2 implements Response.Listener<JSONObject> {
    final DialogZhuceView zhuceView;

    ZhuceResponseListener2(DialogZhuceView dialogZhuceView) {
        this.zhuceView = dialogZhuceView;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(JSONObject jSONObject) {
        // Cleared first, so even a reply without code or message ends the running state.
        this.zhuceView.registering = false;
        LogHelper.log("=====" + jSONObject.toString());
        try {
            if (jSONObject.getInt("code") == 0) {
                LogHelper.logCount = 0;
                CustomToast.showCenterToast(this.zhuceView.context, "" + jSONObject.getString("message"));
                if (this.zhuceView.zhuceListener != null) {
                    if (this.zhuceView.countdownTimer != null) {
                        this.zhuceView.countdownTimer.cancel();
                    }
                    this.zhuceView.zhuceListener.onResult(null);
                    return;
                }
                return;
            }
            // Any nonzero code only shows the message. A missing key throws JSONException, which
            // is printed.
            CustomToast.showCenterToast(this.zhuceView.context, "" + jSONObject.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
