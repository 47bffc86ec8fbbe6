/*
 * Queries each controller for its channel list and gathers the replies by sender. startPush resets
 * the per-run maps and picks the controllers: the list given to setControllers, or else all stored
 * scenes. It marks each address as waiting (-1) in pushStatus and asks ControlManager to query it,
 * with this object as the listener. A one-shot timer task then checks progress after one second.
 * onChannels keeps channels that are not yet pushed, copies a changed push result into the stored
 * channel for pushed ones, and files each reply packet under its sender so pushStatus turns 0 once
 * all packets are in, or 1 on an error code.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.os.Handler;

import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonResultBaseLong;
import com.belvira.icontrol.utilities.LogUtils;

import app.callback.ChannelListListener;
import app.store.ChannelManager2;
import app.store.ControlManager;
import app.store.SceneManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ChannelPusher  implements ChannelListListener {

	SceneManager2 controllerStore;
	ChannelManager2 channelStore;

	/**
	 * When true, startPush shows a loading dialog, created on the first run and reused on later
	 * ones.
	 */
	boolean showLoading = true;
	LoadingDialog loadingDialog;

	public ChannelPusher(Context context) {
		this.context = context;
		initManagers();
	}

	private void initManagers() {
		pushManager = ControlManager.getInstance(context);
		controllerStore = new SceneManager2(context);
		channelStore = new ChannelManager2(context);
	}

	public void setShowLoading(boolean isShow) {
		showLoading = isShow;
	}

	private List<Controller> controllers = null;
	/**
	 * Set only by setControllers; while false, startPush re-reads the scene store on every run
	 * even though controllers then holds a list.
	 */
	private boolean hasControllers = false;

	public void setControllers(List<Controller> controllers) {
		this.controllers = controllers;
		hasControllers = true;
	}

	public void startPush() {
		if (showLoading) {
			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.create(context);
			}
			loadingDialog.show(loadingDialog, context.getResources()
					.getString(R.string.UI_str_tuisong_qingdengdai), 0, 0);
		}

		// Fresh maps per run, so packets counted in an earlier push do not count toward this run's
		// completeness check.
		pendingChannels = new HashMap<String, Channel>();
		pushStatus = new HashMap<String, Integer>();
		packetsByFrom = new HashMap<String, Map<String, List<Channel>>>();
		if (controllers == null || !hasControllers) {
			controllers = controllerStore.getScenes();
		}

		// A null entry returns early inside pushController, so it gets no status and no query.
		for (int i = 0; i < controllers.size(); i++) {
			pushController(controllers.get(i));
		}
		// The value 1 is handed to ChannelPollTask; the timer itself always fires once after 1000
		// ms.
		scheduleStatusCheck(1);
	}

	void scheduleStatusCheck(int sec) {
		Timer timer = new Timer();
		ChannelPollTask task = new ChannelPollTask(this, sec);
		timer.schedule(task, 1000);
	}

	void pushController(Controller scene_entity) {
		if (scene_entity == null)
			return;
		// -1 means waiting; onChannels later replaces it with 0 (every packet received) or 1
		// (error code).
		pushStatus.put(scene_entity.getAddress(), -1);
		// The listener is set again before each query, so every reply reaches onChannels on this
		// object.
		pushManager.setIListener(this);
		pushManager.queryController(scene_entity);
	}

	Handler handler = new ChannelUpdateHandler(this);

	/**
	 * Keyed by channel address; the first unpushed channel seen for an address is kept and later
	 * ones are ignored.
	 */
	Map<String, Channel> pendingChannels = new HashMap<String, Channel>();
	Map<String, Integer> pushStatus = new HashMap<String, Integer>();
	/**
	 * Sender address, then packet number as a string, then that packet's channels; the inner map's
	 * size is compared with the packet count.
	 */
	Map<String, Map<String, List<Channel>>> packetsByFrom = new HashMap<String, Map<String, List<Channel>>>();
	private Context context;
	private ControlManager pushManager;

	@Override
	public void onChannels(List<Channel> channels, JsonResultBaseLong jsonResultBasemap) {
		int err = jsonResultBasemap.getCode();
		if (err == 0) {
			if (channels != null) {
				LogUtils.logUpid("=====channels.size====" + channels.size());
				for (int i = 0; i < channels.size(); i++) {
					Channel ch = channels.get(i);
					// Any push result other than 1 counts as still waiting.
					if (ch.getPushed_ret() != 1) {
						if (!pendingChannels.containsKey(ch.getAddress())) {
							pendingChannels.put(ch.getAddress(), ch);
						}
					} else {
						// Any failure while finding or saving the stored channel is swallowed, so
						// the remaining channels in the reply are still handled.
						try {
							Channel db_ch = channelStore.findChannelByAddress(ch
									.getAddress());
							// A stored value of -1 is left as it is; otherwise it is overwritten
							// only when the reply differs.
							if (db_ch.getPushed_ret() != -1
									&& db_ch.getPushed_ret() != ch
											.getPushed_ret()) {
								db_ch.setPushed_ret(ch.getPushed_ret());
								channelStore.isChannelStored(db_ch);
							}
						} catch (Exception ex) {
						}
					}
				}

				if (packetsByFrom.containsKey(jsonResultBasemap.getFrom())) {
					Map<String, List<Channel>> map = packetsByFrom
							.get(jsonResultBasemap.getFrom());
					// A resent packet number keeps the first copy, so duplicates cannot raise the
					// count.
					if (!map.containsKey("" + jsonResultBasemap.getPacket_num())) {
						map.put("" + jsonResultBasemap.getPacket_num(), channels);
						packetsByFrom.put(jsonResultBasemap.getFrom(), map);
					}

					// Example: with a packet count of 3, the sender turns 0 only after three
					// distinct packet numbers have arrived; with a count of 1, the else branch
					// below completes on the first packet.
					if (map.size() == jsonResultBasemap.getPacket_count()) {
						pushStatus.put(jsonResultBasemap.getFrom(), 0);
					}

				} else {

					Map<String, List<Channel>> map = new HashMap<String, List<Channel>>();
					map.put("" + jsonResultBasemap.getPacket_num(), channels);
					packetsByFrom.put(jsonResultBasemap.getFrom(), map);
					if (map.size() == jsonResultBasemap.getPacket_count()) {
						pushStatus.put(jsonResultBasemap.getFrom(), 0);
					}
				}
			}
		} else {
			// A nonzero code marks the sender as failed without looking at its channels or
			// packets.
			pushStatus.put(jsonResultBasemap.getFrom(), 1);
		}
	}

	ChannelListener listener;

	public void setListener(ChannelListener listener) {
		this.listener = listener;
	}

	public interface ChannelListener {
		void onChannelsLoaded(Map<String, Channel> map);
	}
}
