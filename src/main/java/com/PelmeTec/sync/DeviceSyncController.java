/*
 * Drives the controller sync flow: startConnect queries the target controller, startConfigDownload
 * asks for its configuration, and the shared ControlManager calls back into the listener methods
 * here. Each callback becomes a numbered message on eventHandler or uiHandler, while runnables
 * posted on taskHandler keep running until cancelTasks removes them. A received packet is parsed
 * into a ProjectInfo, tagged with a Controller record, and handed to a timer task after 500 ms.
 * verifyStep runs the conflict checks in a fixed order from -1 to 6 and stops at the first
 * conflict dialog. applyDeviceData writes to the local stores only after the last check passes.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.PelmeTec.view.DialogChongtuview;
import com.pelmetec.R;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

import app.callback.DeviceFlagListener;
import app.callback.StatusListener;
import app.callback.TimeListener;
import app.channel.sync.ChannelInfoMerger;
import app.channel.sync.ChannelImporter;
import app.channel.sync.ControlMatchImporter;
import app.channel.sync.ControlMatchWriter;
import app.channel.sync.ControllerManager;
import app.channel.sync.DoorSensorManager;
import app.channel.sync.ProjectWriter;
import app.channel.sync.SceneImporter;
import app.channel.sync.SceneImporter2;
import app.channel.sync.SensorImporter;
import app.dao.LocationDao;
import app.model.ProjectInfo;
import app.store.ControlManager;
import app.store.SceneManager;
import app.store.SceneManager2;
import app.store.SyncManager;

import java.util.List;
import java.util.Timer;

/**
 * startConnect and startConfigDownload silently do nothing while targetDevice is null, so
 * setTargetDevice must be called first. The three start methods each register this object as a
 * different listener on the same ControlManager.
 */
public class DeviceSyncController implements StatusListener, LocationManager2.SwitchCallback, TimeListener, DeviceFlagListener {
	/**
	 * Cleared at the start of each configuration download and set once onPacket has parsed a
	 * packet.
	 */
	boolean hasReceivedData = false;
	Context context;
	Handler uiHandler;
	LoadingDialog progressDialog;

	ControlManager connectionManager;
	private SyncManager messageParser;
	LocationManager2 statusTracker;
	LocationDao networkClient;
	private SceneManager sessionStore;
	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
	 * object must be created on a thread that has a Looper, normally the UI thread. The same
	 * applies to taskHandler.
	 */
	Handler eventHandler = new MessageHandler(this);
	private ControllerManager deviceSaver;
	private ChannelImporter sensorSaver;
	private SensorImporter controlSaver;
	private ProjectWriter loopSaver;
	private SceneImporter colorTempSaver;
	private SceneImporter2 sceneSaver;
	/**
	 * Controller being connected to or downloaded from, set through setTargetDevice.
	 */
	Controller targetDevice = null;
	Handler taskHandler = new Handler();
	int retryCount = 0;
	int maxRetries = 15;
	private Runnable downloadTask = new ProgressTicker2(this);

	/**
	 * ControlManager comes from getInstance while every other store and importer is created fresh
	 * here, all with the same Context.
	 */
	public DeviceSyncController(Context context) {
		super();
		this.context = context;
		connectionManager = ControlManager.getInstance(context);
		deviceStore = new SceneManager2(context);
		messageParser = new SyncManager(context);
		sessionStore = new SceneManager(context);
		statusTracker = new LocationManager2(context);
		networkClient = new LocationDao(context);
		deviceSaver = new ControllerManager(context);
		sensorSaver = new ChannelImporter(context);
		controlSaver = new SensorImporter(context);
		loopSaver = new ProjectWriter(context);
		colorTempSaver = new SceneImporter(context);
		sceneSaver = new SceneImporter2(context);
	}

	/**
	 * Writes the checked data in dependency order and ends by sending message 10 to eventHandler.
	 * Each id remapping call runs before the save that uses those ids. buildChannels must run
	 * before writeChannelGroups because the channel groups it returns are passed in.
	 */
	private void applyDeviceData(final ProjectInfo data) {
		// ============================================================
		// SystemConfig
		// ============================================================
		ControllerManager sc = new ControllerManager(context);
		sc.saveControllers(data.getSystemConfigs());

		// The controller list and current controller id are read after the new controllers are
		// saved. The panel, channel and channel-group imports below all share them.
		List<Controller> listRelays = deviceStore.getScenes();
		int uniqueid = deviceStore.getCurrentScene().getControllerId();

		controlSaver.remapDeviceIds(data);

		controlSaver.importSensors(data.getPanels(), listRelays, uniqueid, 1);

		loopSaver.offsetIds(data);

		sensorSaver.remapIds(data);
		List<ChannelGroupItem> listZoneDescs = sensorSaver.buildChannels(
				data.getChannelDefs(), listRelays, uniqueid);

		loopSaver.writeChannelGroups(data.getAreas(), listZoneDescs, listRelays,
				uniqueid);

		// ============================================================
		// Save Temperature Zone
		// ============================================================

		colorTempSaver.shiftIds(data);
		colorTempSaver.saveAreas(data.getScenes(), data.getChannelDefs());

		// ============================================================
		// Save Door Sensor
		// ============================================================

		DoorSensorManager dsm = new DoorSensorManager(context);
		dsm.saveDoorSensors(data.getPanelDefs());

		ChannelInfoMerger timerSaver = new ChannelInfoMerger(context);
		timerSaver.mergeChannelInfos(data.getDeviceGroups());

		ControlMatchWriter sceneDescSaver = new ControlMatchWriter(context);
		// Renumbering runs before writing, so writeControlMatches receives the scene groups
		// already renumbered.
		sceneDescSaver.renumberSceneGroups(data);
		sceneDescSaver.writeControlMatches(data.getSceneGroups());

		colorTempSaver.saveScenes(data.getZoneInfos());

		sceneSaver.importScenesWithOffset(data.getZones());

		// ============================================================
		// ControlDesc
		// ============================================================
		ControlMatchImporter sDescSaver = new ControlMatchImporter(context);
		sDescSaver.saveControlMatches(data.getEntityDefs());

		// ============================================================
		// Save Done
		// ============================================================
		sessionStore.resetAll();

		// ============================================================
		// Notify
		// ============================================================
		eventHandler.sendEmptyMessage(10);
	}

	int passwordRetryCount = 0;
	int connectRetryCount = 0;
	boolean isConnecting = false;
	boolean isUpdatingPassword = false;

	private Runnable connectTask = new InitPasswordTimeoutTask(this);
	private Runnable passwordUpdateTask = new DefaultPasswordTimeoutTask(this);
	SceneManager2 deviceStore;

	public void setUiHandler(Handler mHandler) {
		uiHandler = mHandler;
	}

	/**
	 * Resets the shared download state in Constants to stage 0 and type 1 and clears
	 * hasReceivedData before downloadTask is posted. onPacket later sets the type to 100 and
	 * hasReceivedData to true.
	 */
	public void startConfigDownload() {
		if (targetDevice == null) {
			return;
		}
		Constants.downloadStage = 0;
		Constants.downloadType = 1;
		hasReceivedData = false;
		taskHandler.post(downloadTask);
		connectionManager.initConnection();
		if (progressDialog == null) {
			progressDialog = LoadingDialog.create(context);
		}
		// An existing loading dialog is reused; only its text and mode argument change.
		progressDialog.show(progressDialog, context.getResources().getString(
				R.string.str_configuration_download), 1);
		// The listener is registered before the address request is sent, so the reply can reach
		// onPacket, onStatus or onStatusDetail.
		connectionManager.setStatusListener(this);
		connectionManager.sendAddressState(targetDevice.getControllerId());
	}

	/**
	 * Sends the primary query, resets connectRetryCount to 0 and posts connectTask. onTime ends
	 * the attempt by clearing isConnecting and sending message 7. Unlike the other start methods,
	 * this one always creates a new dialog.
	 */
	public void startConnect() {
		if (targetDevice == null) {
			return;
		}
		connectionManager.initConnection();
		connectionManager.setTimeListener(this);
		connectionManager.sendPrimaryQuery(targetDevice.getControllerId());
		isConnecting = true;
		connectRetryCount = 0;
		taskHandler.post(connectTask);
		progressDialog = LoadingDialog.create(context);
		progressDialog.show(progressDialog, context.getResources().getString(
				R.string.str_connecting), 0, 0);
	}

	/**
	 * Removes only the three runnables this class posts, then swaps in a new Handler bound to the
	 * calling thread's Looper, so callers must be on a Looper thread. Messages already queued on
	 * eventHandler are left alone.
	 */
	public void cancelTasks() {

		taskHandler.removeCallbacks(downloadTask);
		taskHandler.removeCallbacks(connectTask);
		taskHandler.removeCallbacks(passwordUpdateTask);
		taskHandler = new Handler();
	}

	/**
	 * The conflict view is loaded for this step, and its click listener gets the same data and
	 * step.
	 */
	private void showConflictDialog(final ProjectInfo data, final int step) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		final DialogHolder2 dialogHelper = new DialogHolder2(context);
		DialogChongtuview difLayout = new DialogChongtuview(context);
		difLayout.loadConflicts(data, step);
		difLayout.setMyclickListener(new TiaoshiDialogListener(this,
				dialogHelper, data, step));

		dialogHelper.show(difLayout, false);

	}

	/**
	 * targetDevice is used without a null check, so it must already be set. The fixed password is
	 * stored on the target and persisted before sending. The password actually sent is read back
	 * from the current scene in deviceStore.
	 */
	final void startPasswordUpdate() {
		connectionManager.initConnection();
		connectionManager.setDeviceFlagListener(this);
		isUpdatingPassword = true;
		passwordRetryCount = 0;
		taskHandler.post(passwordUpdateTask);
		if (progressDialog == null) {
			progressDialog = LoadingDialog.create(context);
		}
		progressDialog.show(progressDialog, context.getResources().getString(
				R.string.str_update_controller_password), 0, 0);
		targetDevice.setConnectPassword("172168");
		deviceStore.updateSceneRow(targetDevice);
		connectionManager.sendNamedState(targetDevice.getControllerId(),
				deviceStore.getCurrentScene().getConnectPassword());
	}

	public void setTargetDevice(Controller target) {
		this.targetDevice = target;
	}

	/**
	 * Both switch callbacks send what 10 to uiHandler. sendEmptyMessage leaves arg1 at 0 for
	 * start, and onSwitchEnd sets arg1 to 1, so receivers can tell them apart.
	 */
	@Override
	public void onSwitchStart() {

		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(10);
		}
	}

	@Override
	public void onSwitchEnd() {
		if (this.uiHandler != null) {
			Message mess = new Message();
			mess.what = 10;
			mess.arg1 = 1;
			uiHandler.sendMessage(mess);
		}
	}

	/**
	 * Builds the sender's Controller record: the stored row for that address if it has one,
	 * otherwise a new record with the fixed password. A matching target supplies its name, and a
	 * non-blank IPv4 address replaces the stored one.
	 */
	@Override
	public void onPacket(byte[] packet, String wifiaddress, String ipv4Address) {
		Controller scene = deviceStore.getSceneByKey(wifiaddress);
		if (scene.getAddress() == null || "".equals(scene.getAddress())) {
			scene = new Controller();
			scene.setAddress(wifiaddress);
			scene.setConnectPassword("172168");
		}
		if (this.targetDevice != null) {
			if (scene.getAddress().equals(this.targetDevice.getAddress())) {
				scene.setName(this.targetDevice.getName());
			}
		}
		if (!VersionUtil.isBlank(ipv4Address)) {
			scene.setIpAddress(ipv4Address);
		}
		final ProjectInfo data = this.messageParser.applySyncData(context,
				packet);
		data.setController(scene);

		Constants.downloadType = 100;
		hasReceivedData = true;
		eventHandler.sendEmptyMessage(6);

		// A new Timer is created for each packet. Its task runs 500 ms later on the Timer's own
		// thread, after message 6 has already been queued on eventHandler.
		Timer timer = new Timer();
		timer.schedule(new MessageTask(this, data), 500);
	}

	/**
	 * param2 travels boxed as an Integer in obj because a Message carries only two int arguments.
	 */
	@Override
	public void onStatusDetail(int status, int param1, int param2) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = status;
		msg.arg2 = param1;
		msg.obj = param2;
		eventHandler.sendMessage(msg);
	}

	/**
	 * Forwards what to uiHandler as message 11 and to eventHandler as message 4, then cancels all
	 * pending tasks, which ends whichever flow was running.
	 */
	@Override
	public void onStatus(int status, int what) {
		if (uiHandler != null) {
			Message mess = new Message();
			mess.obj = what;
			mess.what = 11;
			uiHandler.sendMessage(mess);
		}

		Message msg = new Message();
		msg.obj = what;
		msg.what = 4;
		eventHandler.sendMessage(msg);
		cancelTasks();
	}

	@Override
	public void onTime(Time arg0, String arg1, int what) {

		eventHandler.sendEmptyMessage(7);

		isConnecting = false;

	}

	/**
	 * A false status is ignored. Only success clears isUpdatingPassword and sends message 7, the
	 * same message onTime sends.
	 */
	@Override
	public void onDeviceFlag(Controller devFlagInfo, boolean status) {
		if (status) {
			isUpdatingPassword = false;
			eventHandler.sendEmptyMessage(7);
		}
	}

	/**
	 * Checks each part of the downloaded data for conflicts in turn,
	 * starting at the given step, and saves the data once all steps pass.
	 */
	void verifyStep(final ProjectInfo data, final int step) {
		// Null data ends the chain with no dialog and no save.
		if (data == null) {
			return;
		}

		// Each case calls one checker and treats any nonzero result as a conflict. Example:
		// starting at -1 with every checker returning 0 recurses through -1, 0, 1 and on to 6,
		// then step 7 falls into default, so at most eight nested calls run.
		switch (step) {
		case -1:
			// Step -1 checks the incoming controllers against the Controller record that onPacket
			// attached.
			int resultCode = this.deviceSaver.markConflicts(data.getSystemConfigs(), data.getController());
			if (resultCode != 0) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showConflictDialog(data, step);
			} else {
				if (progressDialog == null) {
					progressDialog = LoadingDialog.create(context);
				}
				progressDialog
						.show(progressDialog,
								context.getResources().getString(
										R.string.actuator)
										+ " "
										+ context
												.getResources()
												.getString(R.string.str_hebing), 0, 0);
				verifyStep(data, step + 1);
			}
			break;
		case 0:
			int chretcode = sensorSaver.assignSyncStates(data.getChannelDefs());
			if (chretcode != 0) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showConflictDialog(data, step);
			} else {
				if (progressDialog == null) {
					progressDialog = LoadingDialog.create(context);
				}
				progressDialog.show(progressDialog, context.getResources()
						.getString(R.string.sensor)
						+ " "
						+ context.getResources().getString(R.string.str_hebing), 0, 0);
				verifyStep(data, step + 1);
			}
			break;
		case 1:
			resultCode = controlSaver.verifySensors(data.getPanels());
			if (resultCode != 0) {
				showConflictDialog(data, step);
			} else {
				LogUtils.logUpid("开关正常==");
				if (progressDialog == null) {
					progressDialog = LoadingDialog.create(context);
				}
				progressDialog.show(progressDialog, context.getResources()
						.getString(R.string.UI_kongzhizu)
						+ " "
						+ context.getResources().getString(R.string.str_hebing), 0, 0);
				verifyStep(data, step + 1);
			}
			break;
		case 2:
			resultCode = loopSaver.markDuplicateNames(data.getAreas());
			if (resultCode != 0) {
				showConflictDialog(data, step);
			} else {
				LogUtils.logUpid("回路组正常==");
				if (progressDialog == null) {
					progressDialog = LoadingDialog.create(context);
				}
				progressDialog
						.show(progressDialog,
								context.getResources().getString(
										R.string.color_temperature_area)
										+ " "
										+ context.getResources().getString(
												R.string.str_hebing), 0, 0);
				verifyStep(data, step + 1);
			}
			break;
		// Steps 3 and 5 share checkAndMarkItems: true checks the scene list and false checks the
		// zone info list.
		case 3:
			resultCode = this.colorTempSaver.checkAndMarkItems(
					data.getScenes(), true);
			if (resultCode != 0) {
				showConflictDialog(data, step);
			} else {
				LogUtils.logUpid("色温区正常==");
				if (progressDialog == null) {
					progressDialog = LoadingDialog.create(context);
				}
				progressDialog.show(progressDialog, context.getResources()
						.getString(R.string.act_main_scene)
						+ " "
						+ context.getResources().getString(R.string.str_hebing), 0, 0);
				verifyStep(data, step + 1);
			}
			break;
		case 4:
			resultCode = this.sceneSaver.flagExistingScenes(data.getZones());
			if (resultCode != 0) {
				showConflictDialog(data, step);
			} else {
				LogUtils.logUpid("场景正常==");
				if (progressDialog == null) {
					progressDialog = LoadingDialog.create(context);
				}
				progressDialog
						.show(progressDialog, context.getResources()
								.getString(R.string.area)
								+ " "
								+ context.getResources().getString(
										R.string.str_hebing), 0, 0);
				verifyStep(data, step + 1);
			}
			break;
		case 5:
			resultCode = this.colorTempSaver.checkAndMarkItems(
					data.getZoneInfos(), false);
			if (resultCode != 0) {
				showConflictDialog(data, step);
			} else {
				LogUtils.logUpid("区域正常==");
				if (progressDialog == null) {
					progressDialog = LoadingDialog.create(context);
				}
				progressDialog.show(
						progressDialog,
						context.getResources().getString(
								R.string.str_dingshiqi)
								+ " "
								+ context.getResources().getString(
										R.string.str_hebing), 0, 0);
				verifyStep(data, step + 1);
			}
			break;
		case 6:
			// Steps 1 and 6 both check the panel list, through verifySensors and checkSensorsExist
			// respectively.
			resultCode = this.controlSaver.checkSensorsExist(data.getPanels());
			if (resultCode != 0) {
				showConflictDialog(data, step);
			} else {
				LogUtils.logUpid("定时器正常==");
				if (progressDialog == null) {
					progressDialog = LoadingDialog.create(context);
				}
				progressDialog.show(
						progressDialog,
						context.getResources().getString(
								R.string.str_dingshiqi)
								+ " "
								+ context.getResources().getString(
										R.string.str_hebing), 0, 0);
				verifyStep(data, step + 1);
			}
			break;
		// Reached only after step 6 passes, or when a step above 6 is passed in.
		default:
			LogUtils.logUpid("存数据库=o(╥﹏╥)o");
			applyDeviceData(data);
			break;

		}
	}

}
