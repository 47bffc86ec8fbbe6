package com.PelmeTec.shezhi.huilu;

import app.state.AppConfig;
import app.store.ConfigStore;

import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.SyncHelper;

/**
 * Confirms a circuit delete: removes the channel with its links, the other half of a paired
 * "01"/"02" device and the sensor linked to a 4111 channel, then marks the configuration changed.
 */
class HuiluDeleteCallback implements TianjiachangyongDialogView.ClickListener {
	final HuiluActivity activity;
	final String address;
	final int id;
	final Channel channel;

	HuiluDeleteCallback(HuiluActivity activity, String address, int id, Channel channel) {
		this.activity = activity;
		this.address = address;
		this.id = id;
		this.channel = channel;
	}

	@Override
	public void onCancel() {
		if (activity.dialogHelper.dialog != null) {
			activity.dialogHelper.dialog.dismiss();
		}
		// For a 4111 channel the linked sensor is removed first, then the channel row.
		if (channel.getChannelType() == 4111) {
			Sensor sensor = SensorLinkHelper.getSensorOfChannel(activity, channel);
			if (sensor != null) {
				activity.deleteSensor(sensor);
			}
		}
		activity.channelDao.deleteChannel(address);
		// A 10-character address is an 8-character device address plus a suffix. For example,
		// "ABCDEF1201" also removes "ABCDEF1202". The suffix test ignores case, and the prefix
		// keeps its original case.
		if (address != null && address.length() == 10) {
			String upper = address.toUpperCase();
			if (upper.endsWith("01")) {
				activity.channelDao.deleteChannel(address.substring(0, 8) + "02");
			} else if (upper.endsWith("02")) {
				activity.channelDao.deleteChannel(address.substring(0, 8) + "01");
			}
		}
		// Marks the configuration changed, so leaving the list asks for an upload.
		AppConfig.autoSync = true;
		ConfigStore.setIsUpdate(1);
		SyncHelper.syncDefault();
		activity.refreshList();
	}

	@Override
	public void onConfirm() {
		if (activity.dialogHelper.dialog != null) {
			activity.dialogHelper.dialog.dismiss();
		}
	}
}
