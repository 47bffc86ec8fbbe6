/*
 * Handles the JSON reply to DialogZhuceView's request. It restores the verify button, clears the
 * registering flag and shows the server's message. A code of 0 also sets LogHelper.logCount to 60
 * and calls restoreCountdown before showing that message.
 */
package com.PelmeTec.view;

import android.view.View;

import com.PelmeTec.ui.CustomToast;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.state.LogHelper;

class SendCodeResponseListener implements Response.Listener<JSONObject> {
    final DialogZhuceView dialogView;

    SendCodeResponseListener(DialogZhuceView view) {
        dialogView = view;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            dialogView.verifyLayout.setBackgroundResource(0);
            dialogView.verifyButton.setVisibility(View.VISIBLE);
            dialogView.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogView.registering = false;
        LogHelper.log("=====" + response.toString());
        try {
            if (response.getInt("code") == 0) {
                LogHelper.logCount = 60;
                dialogView.restoreCountdown();
                CustomToast.showCenterToast(dialogView.context, "" + response.getString("message"));
            } else {
                CustomToast.showCenterToast(dialogView.context, "" + response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
