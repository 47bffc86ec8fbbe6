/*
 * Routes each click inside a HuiluAdapter row by the clicked view's id. The cases are the filter
 * area, icon picking, sending on/off commands to a channel, the two tagged-index listener
 * callbacks, the ChaxunActivity and replacement screens, and a detail screen opened from the zhuLL
 * view. Row indices come from view tags keyed by the same view id, except for zhuLL, which uses
 * the position given at construction. Most branches read the adapter's dataList maps through the
 * keys "address", "type", "id", "name" and "iskai". They then hand off to the adapter's listeners,
 * or to HuiluActivity.instance when it exists.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.content.Intent;
import android.view.View;

import app.state.AppConfig;

import com.PelmeTec.shezhi.gaoji.ChaxunActivity;
import com.PelmeTec.shezhi.huilu.HuiluActivity;
import com.PelmeTec.shezhi.huilu.HuiluXiangqingActivity;
import com.PelmeTec.shezhi.huilu.SelectTubiaoActivity;
import com.PelmeTec.shezhi.huilu.TihuanHuiluActivity;
import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorTypes;

import java.util.Map;

class ItemClickListener implements View.OnClickListener {
    final HuiluAdapter host;
    /**
     * Row index used only for zhuLL clicks; the other branches read their index from the clicked
     * view's tag.
     */
    final int position;

    ItemClickListener(HuiluAdapter adapter, int i) {this.host = adapter;this.position = i;}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        int intValue;
        Map willMap;
        Channel channel;
        Controller controller;
        Intent intent;
        // The filter area is checked first. Any other id except zhuLL goes through the switch, and
        // zhuLL is handled in the final else branch.
        if (id == R.id.shaixuan_LL) {
            this.host.onFilterClick(view);
        } else if (id != R.id.zhuLL) {
            switch (id) {
                case R.id.biaozhi:
                    intValue = ((Integer) view.getTag(R.id.biaozhi)).intValue();
                    // A controlListener takes priority. Only without one does HuiluActivity open
                    // SelectTubiaoActivity, with request code 9996, so the result returns to that
                    // activity.
                    if (this.host.controlListener != null) {
                        this.host.controlListener.onItemSelected(intValue);
                    } else if (HuiluActivity.instance != null) {
                        intent = new Intent(this.host.context, SelectTubiaoActivity.class);
                        intent.putExtra("position", intValue);
                        HuiluActivity.instance.startActivityForResult(intent, 9996);
                    }
                    return;

                case R.id.ceshi_IV:
                    // Toggle the channel and remember the new state in the row data
                    intValue = (Integer) view.getTag(R.id.ceshi_IV);
                    willMap = (Map) this.host.dataList.get(intValue);
                    String address = (String) willMap.get("address");
                    channel = this.host.channelDb.findChannelByAddress(address);
                    // The controller found from the channel's controller id is passed with every
                    // command.
                    controller = this.host.controllerManager.getSceneById(channel.getControllerId());
                    // Types 4103 and 4113 send 250 when "iskai" is false and 251 when it is true.
                    // Backlight switches and all other types send 255 and 0 in the same way. After
                    // sending, "iskai" is flipped, so the next click sends the opposite value.
                    if (((Integer) willMap.get("type")).intValue() == 4103 || ((Integer) willMap.get("type")).intValue() == 4113) {
                        if (((Boolean) willMap.get("iskai")).booleanValue()) {
                            this.host.manager.sendCommand(address, 1, 251, controller);
                            willMap.put("iskai", Boolean.valueOf(false));
                        } else {
                            this.host.manager.sendCommand(address, 1, 250, controller);
                            willMap.put("iskai", Boolean.valueOf(true));
                        }
                    } else if (SensorTypes.isBacklightSwitch((Integer) willMap.get("type"))) {
                        if (((Boolean) willMap.get("iskai")).booleanValue()) {
                            this.host.manager.sendCommand(address, 1, 0, controller);
                            willMap.put("iskai", Boolean.valueOf(false));
                        } else {
                            this.host.manager.sendCommand(address, 1, 255, controller);
                            willMap.put("iskai", Boolean.valueOf(true));
                        }
                    } else if (((Boolean) willMap.get("iskai")).booleanValue()) {
                        this.host.manager.sendCommand(address, 1, 0, controller);
                        willMap.put("iskai", Boolean.valueOf(false));
                    } else {
                        this.host.manager.sendCommand(address, 1, 255, controller);
                        willMap.put("iskai", Boolean.valueOf(true));
                    }
                    return;

                case R.id.item_right_chanchu_saomiao:
                    // Passes the tagged row index and the clicked view to stateListener; without a
                    // listener the click does nothing.
                    if (this.host.stateListener != null) {
                        this.host.stateListener.onItemClick2(((Integer) view.getTag(R.id.item_right_chanchu_saomiao)).intValue(), view);
                    }
                    return;

                case R.id.item_right_chaxunbanben:
                    // Passes the tagged row index to controlListener.onItemRemoved; without a
                    // listener the click does nothing.
                    if (this.host.controlListener != null) {
                        this.host.controlListener.onItemRemoved(((Integer) view.getTag(R.id.item_right_chaxunbanben)).intValue());
                    }
                    return;

                case R.id.item_right_chaxuntihuan:
                    try {
                        if (HuiluActivity.instance != null) {
                            // beforeLeave runs before the query screen opens; any exception
                            // in this branch is printed and swallowed.
                            HuiluActivity.instance.beforeLeave();
                            // The row's address is the only extra given to ChaxunActivity.
                            willMap = (Map) this.host.dataList.get(((Integer) view.getTag(R.id.item_right_chaxuntihuan)).intValue());
                            String str2 = (String) willMap.get("address");
                            Intent intent2 = new Intent();
                            intent2.putExtra("address", str2);
                            HuiluActivity.instance.openActivity(ChaxunActivity.class, intent2);
                        }
                        return;

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                case R.id.tihuan_IV:
                    int position = ((Integer) view.getTag(R.id.tihuan_IV)).intValue();
                    // deviceId starts as the row's "id" with isChannel 0. For backlight switches
                    // and type 304, deviceId becomes the linked sensor's id, isChannel becomes 1,
                    // and the sensor's type is added.
                    intValue = ((Integer) ((Map) this.host.dataList.get(position)).get("id")).intValue();
                    int typeTihuan = ((Integer) ((Map) this.host.dataList.get(position)).get("type")).intValue();
                    intent = new Intent(this.host.context, TihuanHuiluActivity.class);
                    intent.putExtra("deviceId", intValue);
                    intent.putExtra("isChannel", 0);
                    if (SensorTypes.isBacklightSwitch(typeTihuan) || 304 == typeTihuan) {
                        // A new Channel holding just the row's address is what getSensorOfChannel
                        // receives to find the linked sensor.
                        channel = new Channel();
                        channel.setAddress((String) ((Map) this.host.dataList.get(position)).get("address"));
                        Sensor sensor = SensorLinkHelper.getSensorOfChannel(this.host.context, channel);
                        intent.putExtra("deviceId", sensor.getSensorId());
                        intent.putExtra("type", sensor.getType());
                        intent.putExtra("isChannel", 1);
                    }
                    // Without the activity, the context starts the screen directly. With it,
                    // isFastClick can drop a quick repeat, and the result returns under request
                    // code 9997.
                    if (HuiluActivity.instance == null) {
                        this.host.context.startActivity(intent);
                    } else if (!HuiluActivity.instance.isFastClick()) {
                        HuiluActivity.instance.startActivityForResult(intent, 9997);
                    }
                    return;
            }
        } else {
            // While AppConfig.autoConnect is set, a zhuLL click only clears the flag. It also ends
            // editing if the view's saomiao_edit_id_2 tag holds a ViewHolder, and it opens
            // nothing.
            if (AppConfig.autoConnect) {
                AppConfig.autoConnect = false;
                if (((HuiluAdapter.ViewHolder) view.getTag(R.id.saomiao_edit_id_2)) == null) {
                    return;
                }
                this.host.finishEditing();
                return;
            }
            willMap = (Map) this.host.dataList.get(this.position);
            // Only types 4105, 4110, 4112 and 4113, and backlight switches, go on to a detail
            // screen; any other type ignores the click.
            if (((Integer) willMap.get("type")).intValue() != 4105 && ((Integer) willMap.get("type")).intValue() != 4110 && ((Integer) willMap.get("type")).intValue() != 4113 && ((Integer) willMap.get("type")).intValue() != 4112 && !SensorTypes.isBacklightSwitch(((Integer) willMap.get("type")).intValue())) {
                return;
            }
            intValue = ((Integer) willMap.get("id")).intValue();
            channel = this.host.channelDb.findChannelById(intValue);
            // A channel that is not found, or has id 0, opens nothing.
            if (channel != null && channel.getChannelId() != 0) {
                intent = new Intent();
                intent.setClass(this.host.context, HuiluXiangqingActivity.class);
                intent.putExtra("deviceType", (Integer) willMap.get("type"));
                intent.putExtra("deviceName", (String) willMap.get("name"));
                intent.putExtra("id", (Integer) willMap.get("id"));
                intent.putExtra("deviceAddress", (String) willMap.get("address"));
                intent.putExtra("type", 1);
                intent.putExtra("controllerId", channel.getControllerId());
                intent.putExtra("isGroup", 0);
                // Row type 4110 calls openInfraredView with 0, and a stored channel type of 4112
                // calls it with 1. Every other accepted type starts HuiluXiangqingActivity with
                // the prepared intent.
                if (((Integer) willMap.get("type")).intValue() == 4110) {
                    this.host.openInfraredView(channel.getAddress(), intent, 0);
                } else if (channel.getChannelType() == 4112) {
                    this.host.openInfraredView(channel.getAddress(), intent, 1);
                } else {
                    this.host.context.startActivity(intent);
                }
            }
        }
    }
}
