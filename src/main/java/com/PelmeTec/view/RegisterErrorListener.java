/*
 * Logs a failed Volley registration request and sets the view's registering flag back to false.
 */
package com.PelmeTec.view;

import app.state.LogHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

//Volley 注册请求的错误回调
class RegisterErrorListener implements Response.ErrorListener {
	final DialogZhuceView view;

	RegisterErrorListener(DialogZhuceView dialogZhuceView) {
		this.view = dialogZhuceView;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogHelper.log("出错了。。。。。" + error.getMessage());
		view.registering = false;
	}
}
