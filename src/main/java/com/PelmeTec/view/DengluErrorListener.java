/*
 * Handles a failed login request. It gives focus back to the login view, logs the error message
 * and clears loggingIn so that another attempt can start.
 */
package com.PelmeTec.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.state.LogHelper;

/**
 * 登录界面：请求错误监听。
 */
class DengluErrorListener implements Response.ErrorListener {
    final DialogDengluView owner;

    DengluErrorListener(DialogDengluView owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.setfocus(true);
        LogHelper.log("出错了。。。。。" + error.getMessage());
        owner.loggingIn = false;
    }
}
