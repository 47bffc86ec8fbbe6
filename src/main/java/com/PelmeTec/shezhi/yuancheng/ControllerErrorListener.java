/*
 * Volley error callback for the controller request that only writes the error message to the log.
 * It changes no UI and makes no retry.
 */
package com.PelmeTec.shezhi.yuancheng;

import app.state.LogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class ControllerErrorListener implements Response.ErrorListener {
    final YuanchengActivity activity;

    ControllerErrorListener(YuanchengActivity activity) {
        this.activity = activity;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        LogHelper.log("出错了。。。。。" + volleyError.getMessage());
    }
}
