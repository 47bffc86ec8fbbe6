/*
 * Handles the server's JSON reply to a login for one controller address. It clears loggingIn,
 * reads code and message, and branches on the code. Code 0 saves the address, then either reports
 * success or stores the username and logs in again. Code 5 asks for authorization, code 19 sends
 * the controller to the server when a token is stored, and any other code shows the message.
 */
package com.PelmeTec.view;

import com.android.volley.Response;
import com.pelmetec.R;
import com.PelmeTec.ui.CustomToast;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import app.state.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录响应：解析并分发不同 code（0 成功/5 控制器未激活/19 视 token 决定）。
 */
class DengluLoginResponse implements Response.Listener<JSONObject> {
    final DialogDengluView owner;
    /**
     * Controller address the login was sent for; it is saved on success and passed on for codes 5
     * and 19.
     */
    final String address;
    final boolean rememberUsername;
    final String username;

    DengluLoginResponse(DialogDengluView owner, String address, boolean rememberUsername, String username) {
        this.owner = owner;
        this.address = address;
        this.rememberUsername = rememberUsername;
        this.username = username;
    }

    @Override
    public void onResponse(JSONObject response) {
        owner.loggingIn = false;
        LogHelper.log("=====" + response.toString());
        try {
            int code = response.getInt("code");
            String message = response.getString("message");
            // Code 19 may go on to sendControllerToServer, so for that code focus comes back only
            // further down, and only when no token is stored.
            if (code != 19) {
                owner.setfocus(true);
            }
            if (code == 0) {
                // The flag passed to saveControllerAddress is the opposite of binding: false while
                // binding, true otherwise.
                if (owner.binding) {
                    owner.saveControllerAddress(address, false);
                } else {
                    owner.saveControllerAddress(address, true);
                }
                // The success message is shown only when controllerAddresses has been loaded.
                if (owner.controllerAddresses != null) {
                    CustomToast.showCenterToast(owner.context, message + "");
                }
                // While binding, or when the username isn't to be remembered, success goes
                // straight to the listener. Otherwise the username is stored under "username" and
                // attemptLogin runs again.
                if (owner.binding || !rememberUsername) {
                    if (owner.loginListener != null) {
                        owner.loginListener.onSuccess(null);
                    }
                } else {
                    PrefsUtil.putString(owner.context, "username", username + "");
                    owner.attemptLogin();
                }
            } else if (code == 5) {
                String string = owner.getResources().getString(R.string.StrKongzhiqiWeijihuo);
                owner.showAuthorizationDialog(string, address);
            } else if (code == 19) {
                // An empty or missing token means there is nothing to forward, so the server
                // message is shown instead.
                String path = PrefsUtil.getString(owner.context, "token", "");
                if (StringUtils.isEmpty(path)) {
                    owner.setfocus(true);
                    CustomToast.showCenterToast(owner.context, message + "");
                } else {
                    owner.sendControllerToServer(address);
                }
            } else {
                CustomToast.showCenterToast(owner.context, message + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
