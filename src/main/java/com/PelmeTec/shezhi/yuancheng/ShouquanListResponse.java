/*
 * Rebuilds the activity's authorization list from a server reply parsed with fastjson, then
 * refreshes the list adapter. Some authentication failures also clear the saved token, mark the
 * app logged out, and update the home screen icon.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvira.entity.shouquan_entity;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.PrefsUtil;
import app.state.AppConfig;

import java.util.ArrayList;

class ShouquanListResponse implements HttpRequestTask.ResponseListener {
    final ShouquanActivity activity;

    ShouquanListResponse(ShouquanActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.sync.HttpRequestTask.ResponseListener
    public void onResponse(String result) {
        try {
            // The list is cleared first and on every path, so a null result, an unparsable result
            // or a non-zero code all leave it empty.
            if (this.activity.shouquanList == null) {
                this.activity.shouquanList = new ArrayList<>();
            } else {
                this.activity.shouquanList.clear();
            }
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject == null) {
                // Returning early still runs the finally block below, so the emptied list is
                // shown.
                return;
            }
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if ("0".equalsIgnoreCase(code)) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each array element is bound to shouquan_entity, and null results are
                        // skipped.
                        shouquan_entity e = jsonArray.getObject(i, shouquan_entity.class);
                        if (e != null) {
                            this.activity.shouquanList.add(e);
                        }
                    }
                    // The adapter is notified here when a data array is present, and in the finally
                    // block on every path; an empty array still refreshes the view to show no entries.
                    this.activity.adapter.notifyDataSetChanged();
                }
            } else {
                CustomToast.showCenterToast(this.activity, message);
                // The login is reset only for code "001" with one of two exact messages. Unlike
                // the controller list handler, "002" is not checked and this screen is not
                // redrawn.
                if ("001".equals(code) && ("用户验证失败，请重新登录".equals(message) || "用户验证失败，tokenId为空".equals(message))) {
                    AppConfig.lastValue = null;
                    PrefsUtil.put(YtlAppliction.getInstance().getApplicationContext(), "token", "");
                    AppConfig.loggedIn = false;
                    if (ShouYeActivity.instance != null) {
                        ShouYeActivity.instance.updateWifiIcon();
                    }
                }
            }
        } catch (Exception e2) {
            // Any exception, including a failure to bind an element, is printed and swallowed. The
            // list keeps whatever entries were added before the failure.
            e2.printStackTrace();
        } finally {
            // The adapter may not exist yet, so it is checked for null before the refresh.
            if (this.activity.adapter != null) {
                this.activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
