/*
 * Handles the JSON reply to DialogZhuceView's registration request: registering is cleared first,
 * whatever the reply, and the server's message is shown as a centred toast.
 */
package com.PelmeTec.view;

import app.state.LogHelper;

import com.PelmeTec.ui.CustomToast;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ZhuceResponseListener implements Response.Listener<JSONObject> {

    final DialogZhuceView dialog;

    ZhuceResponseListener(DialogZhuceView dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject t) {
        dialog.registering = false;
        int code;
        LogHelper.log("=====" + t.toString());
        try {
            code = t.getInt("code");
            // Only code 0 cancels the countdown and calls zhuceListener with null, and only when a
            // listener is set. A missing code or message throws JSONException, so no toast is
            // shown.
            if (code == 0) {
                CustomToast.showCenterToast(dialog.context, "" + t.getString("message"));
                if (dialog.zhuceListener != null) {
                    if (dialog.countdownTimer != null) dialog.countdownTimer.cancel();
                    dialog.zhuceListener.onResult(null);
                }
            } else {
                CustomToast.showCenterToast(dialog.context, "" + t.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
