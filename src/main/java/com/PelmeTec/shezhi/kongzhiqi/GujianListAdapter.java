/*
 * Binds rows of ShezhiGujianActivity's list. SimpleAdapter fills the mapped views first. getView
 * then reads the row's key, address, mode and switch value from activity.adapterData, using the
 * column names in itemKeys[1] to [4], and sets the extra rows and the switch. Every bind attaches
 * a fresh GujianSwitchListener holding the row key, so toggles reach activity.toggleForward.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.PelmeTec.ui.SwitchButton;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 固件列表适配器：根据控制器状态决定是否显示"模式"行和"转发"行，
 * 并给开关按钮绑定回调。
 */
class GujianListAdapter extends SimpleAdapter {

    /**
     * Package-visible so GujianSwitchListener can reach the activity through the adapter.
     */
    final ShezhiGujianActivity activity;

    GujianListAdapter(ShezhiGujianActivity activity, Context context, List<? extends Map<String, String>> data,
                      int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Values come from activity.adapterData rather than the list given to the constructor.
        // Both must keep the same order, or the text and the extra rows will describe different
        // rows.
        String key = (String) ((Map) activity.adapterData.get(position)).get(activity.itemKeys[1]);
        String address = (String) ((Map) activity.adapterData.get(position)).get(activity.itemKeys[2]);
        String mode = (String) ((Map) activity.adapterData.get(position)).get(activity.itemKeys[3]);
        LinearLayout mosiLL = (LinearLayout) view.findViewById(R.id.moshi_LL);
        LinearLayout zhuanfaLL = (LinearLayout) view.findViewById(R.id.zhuanfa_LL);
        // Both extra rows are hidden when the mode or address is empty, or when the address equals
        // the str_no_controller_firmware text, compared ignoring case.
        if (StringUtils.isEmpty(mode) || StringUtils.isEmpty(address)
                || activity.getResources().getString(R.string.str_no_controller_firmware).equalsIgnoreCase(address)) {
            mosiLL.setVisibility(View.GONE);
            zhuanfaLL.setVisibility(View.GONE);
        } else {
            mosiLL.setVisibility(View.VISIBLE);
            // The forward row is shown only when the mode is the distributed one, and hidden
            // otherwise.
            if (!activity.getResources().getString(R.string.UI_title_Kongzhi_moshi_Fenbushi).equalsIgnoreCase(mode)) {
                zhuanfaLL.setVisibility(View.GONE);
            } else {
                zhuanfaLL.setVisibility(View.VISIBLE);
            }
        }
        SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.switchButton);
        String checked = (String) ((Map) activity.adapterData.get(position)).get(activity.itemKeys[4]);
        // Only "T", in either case, turns the switch on; null, empty or any other value turns it
        // off.
        if (!StringUtils.isEmpty(checked) && "T".equalsIgnoreCase(checked)) {
            switchButton.setToggleOn(false);
        } else {
            switchButton.setToggleOff(false);
        }
        // Set after the switch state, with a new listener on every bind because rows are recycled
        // through convertView.
        switchButton.setOnToggleChanged(new GujianSwitchListener(this, key));
        return view;
    }
}
