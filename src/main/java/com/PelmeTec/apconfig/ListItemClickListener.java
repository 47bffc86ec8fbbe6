/*
 * Row click handler for apconfignote2's scan list: it stores the clicked row's ssid in targetSsid
 * and passes it to showConnectFailedDialog.
 */
package com.PelmeTec.apconfig;

import android.view.View;
import android.widget.AdapterView;

import com.PelmeTec.ui.CustomToast;

import java.util.HashMap;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final apconfignote2 activity;

    ListItemClickListener(apconfignote2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
        // pos indexes scanItems directly, so the adapter must show that list in the same order.
        activity.targetSsid = ((HashMap) activity.scanItems.get(pos)).get("ssid").toString();
        // 用户选择的远程产品SSID
        if (activity.targetSsid != null) {
            activity.showConnectFailedDialog(activity.targetSsid);
        } else {
            CustomToast.showCenterToast(activity, "ssid 不能为空");
        }
    }
}
