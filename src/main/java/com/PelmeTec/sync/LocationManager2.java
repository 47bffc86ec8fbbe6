/*
 * Manages location records (didian_entity), one of which is flagged default as the current
 * location. backupDidian saves the current default as an XML export plus shortcut rows;
 * switchDidian saves and unflags the outgoing default, then hands the rest to DidianSwitchTask on
 * a new thread. restoreDidian applies a record's saved file, reloads its shortcuts and notifies
 * the DefaultChangeListener. The stores built in the constructor are shared by all these methods,
 * and didianStore.getDefault decides which record counts as current.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;

import app.dao.ChangyongDidianDao;
import app.dao.LocationDao;
import app.store.ControlManager;
import app.store.SceneManager;
import app.store.SceneManager2;
import app.store.SyncManager;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.entity.changyong_didian_entity;
import com.belvira.entity.didian_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

public class LocationManager2 {

	public static boolean switchEnabled = false;
	/**
	 * Directory for backup files, one per location named after it: a location named Home is
	 * written to backupPath + "Home.xml".
	 */
	public static String backupPath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/en/.en_didian/";
	LoadingDialog toast;
	boolean busy = false;
	Handler handler;
	private DefaultChangeListener switchListener;
	Context context;
	SceneManager2 networkStore;
	LocationDao didianStore;
	private ChangyongDidianDao commonStore;
	private SceneManager objectStore;
	ControlManager bridgeHelper;
	/**
	 * Set at the start of every switchDidian call, even when no switch follows.
	 */
	long lastSwitchTime = 0l;
	SwitchCallback callback;
	public LocationManager2(Context context) {
		this.context = context;
		didianStore = new LocationDao(context);
		networkStore = new SceneManager2(context);
		commonStore = new ChangyongDidianDao(context);
		objectStore = new SceneManager(context);
		bridgeHelper = ControlManager.getInstance(context);
		toast = LoadingDialog.create(context);
	}


	Handler callbackHandler = new LocationSwitchHandler(this);

	/**
	 * Returns false for a null target. It also returns false when the file at the record's path is
	 * not writable (canWrite is false for a missing file), and then nothing changes. Otherwise it
	 * applies the file with the record's address and status, flags the record default, and saves a
	 * shortcut for each stored row of this location id. It then calls resetAll and the listener
	 * and returns true.
	 */
	final boolean restoreDidian(didian_entity targetLocation) {
		if (targetLocation == null)
			return false;
		String didianmc = targetLocation.getPath();
		boolean status = false;
		LogUtils.logDebug("en_f" + targetLocation.getName());

		// Concatenating with "" turns a null path into the string "null" instead of throwing.
		File obj = new File("" + didianmc);

		if (obj.canWrite()) {

			SyncManager smsStore = new SyncManager(
					YtlAppliction.getInstance());
			smsStore.applyFileWithCredentials(YtlAppliction.getInstance(),
					"" + didianmc, targetLocation.getAddress(),
					targetLocation.getStatus());

			status = true;
			targetLocation.setIsDefault(1);
			didianStore.update(targetLocation);
			LogUtils.logDebug("========huifu======");
			List<changyong_didian_entity> list = commonStore
					.queryByDidian("" + targetLocation.getDidianId());
			if (list != null) {
				objectStore.isEmpty();
				for (changyong_didian_entity c : list) {

					ShortCut sc = new ShortCut();
					// Integer.parseInt throws NumberFormatException on a non-numeric stored id or
					// status; nothing here catches it, so the exception reaches the caller partway
					// through the loop.
					sc.setObjectId(Integer.parseInt(c.getObjectId()));
					sc.setObjectName(c.getObjectName());
					sc.setObjectType(c.getObjectType());
					sc.setState(Integer.parseInt(c.getStatus()));

					objectStore.save(sc);
				}

			}

			objectStore.resetAll();

			if (switchListener != null) {
				switchListener.onDefaultChanged();
			}
		}
		return status;
	}

	public interface DefaultChangeListener {
		void onDefaultChanged();
	}

	public interface SwitchCallback {
		void onSwitchStart();

		void onSwitchEnd();
	}

	public void showNewDidianDialog() {

		DialogHolder2 aD = new DialogHolder2(context);

		// The dialog view and its holder are both passed to AddLocationListener, which handles the
		// create action.
		final TianjiachangyongDialogView tjdView = new TianjiachangyongDialogView(
				context);
		tjdView.setTitle_didian(context
				.getString(R.string.msg_didian_xinjian));
		final DialogHolder2 finalaD = aD;

		tjdView.setDidian_xinjianListener(new AddLocationListener(
				LocationManager2.this, finalaD));
		aD.show(tjdView, false);

	}

	/**
	 * Saves the current default location. Its status is refreshed from a controller's setting
	 * password: the current scene when the address is blank, otherwise the scene found by that
	 * address. The record is then updated and the full configuration is exported to
	 * backupPath/<name>.xml. Finally the location's shortcut rows are replaced with the shortcut
	 * store's contents. Returns the file path, or null when there is no default or any step inside
	 * the try throws.
	 */
	public String backupDidian() {
		didian_entity defaultLocation = didianStore.getDefault();

		if (defaultLocation != null) {

			Controller entry;

			if (VersionUtil.isBlank(defaultLocation.getAddress())) {
				entry = networkStore.getCurrentScene();
			} else {
				entry = networkStore.getSceneByKey(defaultLocation
						.getAddress());
			}
			if (entry != null) {
				defaultLocation.setStatus(entry.getSettingPassword());
			}
			LogUtils.logDebug("@@@@@@@@@@@@@beifen===" + defaultLocation.getAddress());


			didianStore.update(defaultLocation);

			LogUtils.logDebug("name=BIEFEN==" + defaultLocation.getName());

			try {

				File file = new File(backupPath
						+ defaultLocation.getName() + ".xml");

				File backup = new File(backupPath);
				// mkdirs also creates missing parent directories; without them the
				// FileOutputStream would throw and the method would return null.
				if (!backup.exists()) {
					backup.mkdirs();
				}

				FileOutputStream fileout = new FileOutputStream(file);

				SyncManager smsStore = new SyncManager(
						YtlAppliction.getInstance());
				smsStore.exportToStream(YtlAppliction.getInstance(), fileout);

				// Existing rows for this location are deleted first, so repeated backups replace
				// the shortcut list instead of appending duplicates.
				commonStore.deleteById(defaultLocation.getDidianId());

				LogUtils.logDebug("=11111111111111beifen===" + objectStore.listAll().size());
				for (ShortCut shortCut : objectStore.listAll()) {

					changyong_didian_entity changyong_didian_entity2 = new changyong_didian_entity();
					changyong_didian_entity2.setDidianId(defaultLocation.getDidianId());
					changyong_didian_entity2.setObjectId("" + shortCut.getObjectId());

					changyong_didian_entity2.setObjectName(shortCut.getObjectName());
					changyong_didian_entity2.setObjectType(shortCut.getObjectType());
					changyong_didian_entity2.setOrders(shortCut.getOrders());

					changyong_didian_entity2.setStatus("" + shortCut.getState());
					commonStore.insert(changyong_didian_entity2);
				}

				return file.getPath();
			} catch (Exception e) {
				e.printStackTrace();
			}


		} else
			LogUtils.logWarn("默认地点为null");
		return null;
	}

	/**
	 * Returns the SSID exactly as WifiInfo reports it, including any quotes the platform adds.
	 */
	public String getWifiSsid() {
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = manager.getConnectionInfo();
		return mWifiInfo.getSSID();

	}

	public void setBusy(boolean b) {
		busy = b;
	}

	public void setSwitchListener(DefaultChangeListener listener) {
		switchListener = listener;
	}

	/**
	 * Returns true only when a default record exists and its id differs from the target's. In that
	 * case it shows a waiting dialog and backs up the outgoing default. It then copies that
	 * default's controller password into its status, clears its default flag and starts
	 * DidianSwitchTask with the target, the old default and the logout flag. A null target, no
	 * default, or the same id returns false, and only lastSwitchTime changes.
	 */
	public boolean switchDidian(final didian_entity targetLocation, boolean logout) {
		lastSwitchTime = System.currentTimeMillis();
		boolean ret = false;
		if (targetLocation != null) {
			didian_entity edef = didianStore.getDefault();

			if (edef != null) {
				LogUtils.logDebug(edef.getIsDefault() + edef.getName() + "@@@@@@@"
						+ targetLocation.getName() + targetLocation.getIsDefault());
			}

			if (edef != null && edef.getDidianId() != targetLocation.getDidianId()) {
				toast = LoadingDialog.create(context);
				Locale l = context.getResources().getConfiguration().locale;
				// Only the country code "US" selects the English text; every other locale,
				// including other English regions, gets the Chinese text.
				if (l.getCountry().equalsIgnoreCase("US")) {

					toast.show(toast,
							edef.getSSID()
									+ " under “"
									+ edef.getName()
									+ "” location is switching, please wait a moment...",
							0, 0);
				}else{

				toast.show(toast, edef.getSSID() + " 下的 “" + edef.getName()
						+ "” 地点正在切换中，请稍后...", 0, 0);
				}

				backupDidian();

				Controller controller = networkStore
						.getSceneByKey(edef.getAddress());

				edef.setStatus(controller.getSettingPassword());
				LogUtils.logDebug("======" + edef.getAddress() + "====" + edef.getName());

				edef.setIsDefault(0);
				didianStore.update(edef);

				// The switch finishes on the new thread, so this method returns first; the target
				// is not flagged default here.
				new Thread(new DidianSwitchTask(this, targetLocation, edef, logout)).start();

				ret = true;

			}

		}
		return ret;

	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Fills a blank address from the current scene's controller. If a different record is default,
	 * it swaps the default flag to this entity. It then backs up and stores the current wifi SSID
	 * and the backup path on the entity. When no default exists, the entity is not flagged here,
	 * backupDidian returns null, and the stored path becomes null.
	 */
	public void updateDidian(didian_entity entity) {
		if (entity != null) {

			if (VersionUtil.isBlank(entity.getAddress()) ) {

				Controller entry;
				entry = networkStore.getCurrentScene();
				entity.setAddress(entry.getAddress());
			}
			LogUtils.logDebug("@@@@@@@@@@@@" + entity.getAddress());
			didian_entity defaultLocation = didianStore.getDefault();

			if (defaultLocation != null
					&& defaultLocation.getDidianId() != entity.getDidianId()) {

				defaultLocation.setIsDefault(0);
				didianStore.update(defaultLocation);
				entity.setIsDefault(1);
				didianStore.update(entity);
			}
			// After the swap above, getDefault inside backupDidian finds this entity, so the file
			// written is the entity's own, and its path is what gets stored.
			String obj = backupDidian();

			entity.setSSID(getWifiSsid());
			entity.setPath(obj);

			didianStore.update(entity);

		}
	}

	public void setCallback(SwitchCallback callback) {
		this.callback = callback;
	}

}
