/*
 * Handles the JSON reply to a controller-list request. When the code is "0", it replaces every row
 * in the owner's userControllerStore with the entries of data.controllers. It then either finishes
 * the session when allUserControllersLocal() holds, by dismissing the loading dialog and notifying
 * loginListener with true, or goes on with checkBinding(0). Any other code dismisses the dialog
 * and toasts the server message, and a few code and message pairs also clear the stored login
 * state.
 */
package com.PelmeTec.sync;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.ui.CustomToast;
import com.android.volley.Response;
import com.belvira.entity.user_controller_entity;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.PrefsUtil;

import app.state.AppConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ControllerListResponseListener implements Response.Listener<JSONObject> {
    final ControllerBindingManager owner;

    ControllerListResponseListener(ControllerBindingManager controllerBindingManager) {
        this.owner = controllerBindingManager;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null reply only closes the loading dialog, with no toast and no store change.
        if (response == null) {
            if (this.owner.loading != null) {
                this.owner.loading.dismiss();
                return;
            }
            return;
        }
        LogUtils.logDebug("'=" + response.toString());
        try {
            // getString throws JSONException when code or message is missing, which the catch at
            // the end turns into a silent dialog dismissal.
            String code = response.getString("code");
            String message = response.getString("message");
            if ("0".equalsIgnoreCase(code)) {
                JSONArray controllers = response.getJSONObject("data").getJSONArray("controllers");
                if (controllers != null) {
                    // Clearing before inserting makes the store hold exactly the controllers from
                    // this reply, not a merge with earlier ones.
                    this.owner.userControllerStore.deleteAll();
                    int i = 0;
                    while (i < controllers.length()) {
                        JSONObject item = controllers.getJSONObject(i);
                        String address = item.getString("controlleraddr");
                        int controllerType = item.getInt("controllertype");
                        // type defaults to 1 when the field is absent or JSON null, so such an
                        // item is stored with spare2 "1".
                        int type = 1;
                        if (!item.isNull("type")) {
                            type = item.getInt("type");
                            LogUtils.logDebug(address + "type===" + type);
                        }
                        user_controller_entity entity = new user_controller_entity();
                        // i is incremented before it is used, so user ids are 1-based: the first
                        // controller gets 1 and the third gets 3.
                        i++;
                        entity.setController_userId(i);
                        entity.setAddress(address);
                        entity.setType(controllerType);
                        entity.setSpare2(type + "");
                        // A username is read only for controllerType 0. A missing username there
                        // throws JSONException and stops the loop, keeping only the entries
                        // inserted before it.
                        if (controllerType == 0) {
                            entity.setSpare1(item.getString("username"));
                        }
                        this.owner.userControllerStore.insert(entity);
                    }
                    if (this.owner.allUserControllersLocal()) {
                        if (this.owner.loading != null) {
                            this.owner.loading.dismiss();
                        }
                        if (this.owner.loginListener != null) {
                            this.owner.loginListener.onSessionChanged(true);
                            return;
                        }
                        return;
                    }
                    this.owner.checkBinding(0);
                    return;
                }
                return;
            }
            if (this.owner.loading != null) {
                this.owner.loading.dismiss();
            }
            CustomToast.showCenterToast(this.owner.context, message);
            // The login state is cleared only when the code is "001" or "002" and the message
            // equals one of four exact server texts. Then the cached token value and the token
            // preference are cleared, loggedIn is set false, and the home screen's wifi icon is
            // refreshed if that activity instance exists.
            if (("001".equals(code) || "002".equals(code)) && ("用户验证失败，请重新登录".equals(message) || "用户验证失败，tokenId为空".equals(message) || "用户名错误，请重新输入".equals(message) || "密码错误，请重新输入".equals(message))) {
                AppConfig.lastValue = null;
                PrefsUtil.putString(YtlAppliction.getInstance().getApplicationContext(), "token", "");
                AppConfig.loggedIn = false;
                if (ShouYeActivity.instance != null) {
                    ShouYeActivity.instance.updateWifiIcon();
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only printed and the dialog closed; no toast is shown.
            e.printStackTrace();
            if (this.owner.loading != null) {
                this.owner.loading.dismiss();
            }
        }
    }
}
