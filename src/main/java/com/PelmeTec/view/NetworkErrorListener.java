/*
 * Handles a failed Volley request from DialogZhuceView. It logs the error, puts the verify button
 * back in place of the progress bar, clears the registering flag and shows a centred toast asking
 * the user to check the network.
 */
package com.PelmeTec.view;

import android.view.View;

import com.PelmeTec.ui.CustomToast;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelmetec.R;

import app.state.LogHelper;

class NetworkErrorListener implements Response.ErrorListener {
    final DialogZhuceView dialogView;

    NetworkErrorListener(DialogZhuceView view) {
        dialogView = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogHelper.log("出错了。。。。。" + error.getMessage());
        try {
            dialogView.verifyLayout.setBackgroundResource(0);
            dialogView.verifyButton.setVisibility(View.VISIBLE);
            dialogView.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try, so a failure while restoring the views still resets the flag.
        dialogView.registering = false;
        CustomToast.showCenterToast(dialogView.context, dialogView.context
                .getResources().getString(
                        R.string.check_your_network));
    }
}
