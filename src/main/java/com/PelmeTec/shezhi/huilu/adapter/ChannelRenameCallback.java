/*
 * Completes a channel rename once a DataListener result arrives: it closes the dialog, saves the
 * channel, copies the new name onto the linked sensor for some channel types, updates the row map
 * the adapter shows, and starts a sync. onStart only closes the dialog, if one is showing.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import app.store.ConfigStore;
import app.store.SensorManager;
import app.state.AppConfig;

import com.PelmeTec.listener.DataListener;
import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DialogHolder2;

import java.util.Map;

class ChannelRenameCallback implements DataListener {
    final HuiluAdapter host;
    final DialogHolder2 dialog;
    final Channel channel;
    /**
     * Row map of the list entry being renamed; its "name" key is overwritten so the list can show
     * the new name when notifyDataSetChanged redraws it.
     */
    final Map data;

    ChannelRenameCallback(HuiluAdapter adapter, DialogHolder2 dialogHolder, Channel channel, Map map) {
        this.host = adapter;
        this.dialog = dialogHolder;
        this.channel = channel;
        this.data = map;
    }

    @Override
    public void onDataResult(Object result) {
        if (this.dialog.alertDialog != null) {
            this.dialog.alertDialog.dismiss();
        }
        this.host.channelDb.updateChannel(this.channel);
        // Channel types 4111 and 304, and backlight switches, have a linked sensor found through
        // SensorLinkHelper; that sensor's name is set to the channel's name.
        if ((this.channel.getChannelType() == 4111)
                || SensorTypes.isBacklightSwitch(this.channel.getChannelType())
                || this.channel.getChannelType() == 304) {
            Sensor sensor = SensorLinkHelper.getSensorOfChannel(this.host.context,
                    this.channel);
            new SensorManager(this.host.context).updateName(sensor.getSensorId(),
                    this.channel.getName());
        }
        this.data.put("name", this.channel.getName());
        this.host.notifyDataSetChanged();
        // Sets the auto-sync flag and the update marker before the default sync is started.
        AppConfig.autoSync = true;
        ConfigStore.setIsUpdate(1);
        SyncHelper.syncDefault();
    }

    @Override
    public void onStart() {
        if (this.dialog.alertDialog != null) {
            this.dialog.alertDialog.dismiss();
        }
    }
}
