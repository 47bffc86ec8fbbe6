/*
 * Handles the server's reply to a bound-controller check. After a short pause it signals the
 * owner's UI handler. It then either reports the reply's error code or turns each "data" entry
 * into a YuanchengJianchaEntity appended to the given list. Finally it opens the owner's
 * authorization dialog with that list and mode. Entries with item code 21 get a masked user name
 * and a message rebuilt in Chinese or English.
 */
package com.PelmeTec.sync;

import com.PelmeTec.entity.YuanchengJianchaEntity;
import com.android.volley.Response;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BoundControllerResponse implements Response.Listener<JSONObject> {
    final ControllerBindingManager owner;
    /**
     * Caller-supplied list; entries are appended and nothing here clears it, so anything already
     * in it reaches the dialog too.
     */
    final List targetList;
    final int mode;

    BoundControllerResponse(ControllerBindingManager owner, List targetList, int mode) {
        this.owner = owner;
        this.targetList = targetList;
        this.mode = mode;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Sent before the null check, so message 65538 goes out even when the reply is null.
        owner.uiHandler.sendEmptyMessage(65538);
        if (jsonObject == null) {
            return;
        }
        LogUtils.logDebug("===" + jsonObject.toString());
        try {
            int errorCode = jsonObject.getInt("code");
            // The value is discarded, but a reply lacking "message" still throws here and ends up
            // reported as error 101.
            jsonObject.getString("message");
            if (errorCode != 0) {
                if (owner.syncCallback != null) {
                    owner.syncCallback.onError(errorCode);
                }
            } else {
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    int itemCode = entry.getInt("itemcode");
                    String itemMessage = entry.getString("itemmessage");
                    String controllerAddr = entry.getString("ControllerAddr");
                    YuanchengJianchaEntity bound = new YuanchengJianchaEntity(controllerAddr, itemMessage, itemCode);
                    if (itemCode == 21) {
                        String username = entry.getString("itemusername");
                        if (!StringUtils.isEmpty(username)) {
                            try {
                                // mask the middle of long user names
                                if (username.length() > 9) {
                                    username = username.substring(0, username.length() / 2 - 2) + "****"
                                            + username.substring(username.length() / 2 + 2, username.length());
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            String itemusername = username;
                            itemMessage = LanguageUtil.isChinese(owner.context)
                                    ? "控制器“" + controllerAddr + "”已被用户“" + itemusername + "”绑定"
                                    : "Controller" + controllerAddr + " is bound by user " + itemusername;
                            bound.setItemusername(itemusername);
                            bound.setItemmessage(itemMessage);
                        }
                    }
                    targetList.add(bound);
                }
                // Reached only when code is 0 and every entry parsed; a bad entry jumps to the
                // JSONException path, leaving the entries added before it in the list.
                owner.showAuthorizationDialog(targetList, mode);
            }
        } catch (JSONException e) {
            // Any parse failure, in the envelope or in one entry, is reported as error 101.
            e.printStackTrace();
            if (owner.syncCallback != null) {
                owner.syncCallback.onError(101);
            }
        }
    }
}
