/*
 * Logs the Volley error message and clears the Zhuce view's registering flag, so a failed request
 * does not leave registration marked as running.
 */
package com.PelmeTec.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.state.LogHelper;

class ZhuceErrorListener implements Response.ErrorListener {
    final DialogZhuceView zhuceView;

    ZhuceErrorListener(DialogZhuceView dialogZhuceView) {
        this.zhuceView = dialogZhuceView;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        LogHelper.log("出错了。。。。。" + volleyError.getMessage());
        this.zhuceView.registering = false;
    }
}
