/*
 * Handles the server's JSON reply to a registration sent from a DialogZhuceView and branches on
 * its integer code. Code 0 saves the country code, shows a success toast and opens the login
 * dialog with the same username and password. Code 5 shows the binding dialog with the stored
 * message. Any other code toasts the server's own message text.
 */
package com.PelmeTec.view;

import com.android.volley.Response;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.tools.PrefsUtil;
import app.state.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSuccessListener implements Response.Listener<JSONObject> {
	final DialogZhuceView mDialog;
	final String mUsername;
	final String mPassword;
	final String mMessage;
	RegisterSuccessListener(DialogZhuceView dialogZhuceView, String usr, String psw, String message) {
		mDialog = dialogZhuceView;
		mUsername = usr;
		mPassword = psw;
		mMessage = message;
	}

	@Override
	public void onResponse(JSONObject response) {
		// Cleared before parsing, so the flag is reset even when getInt or getString throws below.
		mDialog.registering = false;
		LogHelper.log("====="+response.toString());
		try {
			int code = response.getInt("code");
			// 注册成功之后，自动帮助登录
			if (code == 0) {
				// Stored as a string, so the int country code goes through string concatenation
				// first.
				PrefsUtil.putString(mDialog.context, "guojia", "" + mDialog.countryCode);
				CustomToast.showCenterToast(mDialog.context,mDialog.getResources().getString(R.string.str_register_success));
				mDialog.showLoginDialog(mUsername, mPassword);
				LogHelper.logCount= 0;
			} else if (code == 5) {
				mDialog.showBindingShare(mDialog.getResources().getString(R.string.StrKongzhiqiWeijihuo),	mMessage);
			} else {
				CustomToast.showCenterToast(mDialog.context,	"" + response.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
