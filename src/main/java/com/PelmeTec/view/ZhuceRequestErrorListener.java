/*
 * Handles a failed Zhuce request the same way as the other error listener: it logs the Volley
 * message and clears registering, so the flag does not stay set after the failure.
 */
package com.PelmeTec.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.state.LogHelper;

class ZhuceRequestErrorListener implements Response.ErrorListener {
    final DialogZhuceView zhuceView;

    ZhuceRequestErrorListener(DialogZhuceView dialogZhuceView) {
        this.zhuceView = dialogZhuceView;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        LogHelper.log("出错了。。。。。" + volleyError.getMessage());
        this.zhuceView.registering = false;
    }
}
