/*
 * Parses the server's controller list, copies it into the activity's local controller store, and
 * then asks the activity to redraw its list. A "0" code replaces every stored entry. Any other
 * code shows the server message. Some authentication failures also clear the saved token, mark the
 * app logged out, and refresh both the home screen icon and this screen.
 */
package com.PelmeTec.shezhi.yuancheng;

import app.state.AppConfig;
import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.ui.CustomToast;
import com.android.volley.Response;
import com.belvira.entity.user_controller_entity;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ControllerListResponseListener implements Response.Listener<JSONObject> {
    final YuanchengActivity activity;

    ControllerListResponseListener(YuanchengActivity activity) {
        this.activity = activity;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(JSONObject response) {
        // A null body is ignored and gives the user no feedback.
        if (response == null) {
            return;
        }
        try {
            // getString throws JSONException when a key is absent; the catch below then prints it
            // and leaves the store as it was.
            String code = response.getString("code");
            String message = response.getString("message");
            if ("0".equalsIgnoreCase(code)) {
                JSONObject data = response.getJSONObject("data");
                JSONArray array = data.getJSONArray("controllers");
                if (array != null) {
                    // The store is emptied before the loop. If parsing fails partway, the store
                    // keeps only the controllers inserted up to that point.
                    this.activity.controllerStore.deleteAll();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject controllerJson = array.getJSONObject(i);
                        String address = controllerJson.getString("controlleraddr");
                        // A missing or null "type" defaults to 1 and is saved as text in spare2,
                        // while "controllertype" goes into the entity's type field.
                        int type = 1;
                        if (!controllerJson.isNull("type")) {
                            type = controllerJson.getInt("type");
                            LogUtils.logDebug(address + "type===" + type);
                        }
                        int redeemType = controllerJson.getInt("controllertype");
                        user_controller_entity e = new user_controller_entity();
                        // Ids follow position in the response and start at 1, so the third
                        // controller gets id 3. Ids are reassigned on every refresh.
                        e.setController_userId(i + 1);
                        e.setAddress(address);
                        e.setType(redeemType);
                        e.setSpare2("" + type);
                        // "username" is read only when controllertype is 0, so other entries need
                        // not carry it.
                        if (redeemType == 0) {
                            e.setSpare1(controllerJson.getString("username"));
                        }
                        this.activity.controllerStore.insert(e);
                    }
                    this.activity.fillControllerList();
                }
            } else {
                CustomToast.showCenterToast(this.activity, message);
                // The logout reset runs only for code "001" or "002" combined with one of four
                // exact server messages. Any other failure just shows the toast.
                if (("001".equals(code) || "002".equals(code)) && ("用户验证失败，请重新登录".equals(message) || "用户验证失败，tokenId为空".equals(message) || "用户名错误，请重新输入".equals(message) || "密码错误，请重新输入".equals(message))) {
                    AppConfig.lastValue = null;
                    PrefsUtil.put(YtlAppliction.getInstance().getApplicationContext(), "token", "");
                    AppConfig.loggedIn = false;
                    this.activity.refreshLayout();
                    if (ShouYeActivity.instance != null) {
                        ShouYeActivity.instance.updateWifiIcon();
                    }
                    this.activity.refreshUi();
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
