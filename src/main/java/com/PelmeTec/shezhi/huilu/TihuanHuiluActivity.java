/*
 * Replaces the stored address of a device with a new one that is typed in, scanned from a code or
 * picked from a search. The launching intent chooses one of four modes: a forwarder, a controller,
 * a channel or a sensor. onCreate builds the views and managers, and readIntent loads the old
 * device and sets up the screen for its mode. validateAndSave then feeds saveAddress, which checks
 * the address and writes it through the matching manager. In forwarder and controller modes a
 * DeviceSearcher fills a results list that its callbacks share with the list adapter, while
 * scanner and picker screens return addresses through onActivityResult.
 */
package com.PelmeTec.shezhi.huilu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;
import com.PelmeTec.shezhi.kaiguan.ErweimaActivity;
import com.PelmeTec.shezhi.kaiguan.KaiguanFaxianActivity;
import com.PelmeTec.shezhi.kongzhiqi.adapter.SearchResultAdapter;
import com.PelmeTec.sync.DeviceSearcher;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.BarcodeTypeChecker;
import com.belvira.icontrol.entities.common.ChannelTypes;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.HexUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import app.dao.HongwaiDao;
import app.store.CommonItemManager;
import app.store.ChannelManager2;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.SceneManager2;
import app.store.SensorManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Acts as its own click listener, value callback, adapter replace listener and device search
 * listener, so all of these paths write into the same fields.
 */
public class TihuanHuiluActivity extends jichuActivity
		implements View.OnClickListener, ValueListener, SearchResultAdapter.ReplaceListener,
		DeviceSearcher.SearchListener {

	private Sensor sensor;
	private TitleBarUI titleBar;
	private TextView addressText;
	private TextView typeText;
	private TextView oldAddressText;
	private EditText newAddressEdit;//新器件地址
	private LinearLayout detailLayout;
	private LinearLayout qrcodeLayout;
	private LinearLayout listLayout;
	private TextView searchText;
	private ListView resultListView;
	private Button searchButton;

	/**
	 * Read from the "isChannel" extra, where a missing extra gives 0, which equals TARGET_CHANNEL.
	 */
	private int targetMode;
	private static int TARGET_CHANNEL = 0;
	private static int TARGET_SENSOR = 1;

	private SensorManager sensorManager;
	private ControlManager controlManager;
	private ChannelManager2 channelManager;
	private CommonItemManager itemManager;

	/**
	 * -1 means no controller id was passed, and readIntent then skips the lookup so controller
	 * stays null.
	 */
	private int controllerId = -1;
	/**
	 * Type of the device being replaced, taken from the channel or the sensor, which scanned or
	 * picked devices must match before their address is accepted.
	 */
	private int currentType;
	private SceneManager2 sceneManager;
	private Controller controller = null;
	/**
	 * Set true when a search starts and false when onDevicesUpdated delivers a batch.
	 */
	boolean searching = false;
	/**
	 * Receives each device that onDeviceFound accepts, in the same order it is appended to
	 * results.
	 */
	Queue<shezhi_sousuo_entity> pendingEntities;
	SearchResultAdapter adapter;
	/**
	 * Backing list of the adapter; search callbacks append to it and onReplace reads it by row
	 * position.
	 */
	ArrayList<shezhi_sousuo_entity> results;
	private Channel currentChannel;
	private boolean forwarderMode = false;
	private boolean controllerMode;
	private Forwarder forwarder;
	/**
	 * IP address of a picked controller, from the result list or from request code 11; saveAddress
	 * copies it onto the controller only when it is not blank.
	 */
	private String ipAddress;

	private void setupForwarderMode(int forwarderId) {
		// -1 is the default when no forwarder id was passed, and the screen then keeps its default
		// layout with no adapter created.
		if (forwarderId == -1) {
			return;
		}
		titleBar.setZhongjianText(getResources().getString(R.string.UITihuanZhuanfaqi));
		detailLayout.setVisibility(View.GONE);
		qrcodeLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		searchText.setOnClickListener(this);
		searchText.setText(R.string.UIsousuoZhuanfaqi);
		itemManager = new CommonItemManager(this);
		forwarder = itemManager.getItemById(forwarderId);
		if (forwarder != null) {
			oldAddressText.setText("" + forwarder.getAddr());
		}

		// Only under the US locale are the two address labels switched to the controller wording.
		if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US")) {

			((TextView) this.findViewById(R.id.the_new_address_TV))
					.setText("" + getResources().getString(R.string.new_controller));
			((TextView) this.findViewById(R.id.the_old_address_TV))
					.setText("" + getResources().getString(R.string.old_controller));
		}
		// The adapter reports a tapped row through onReplace.
		results = new ArrayList<shezhi_sousuo_entity>();
		adapter = new SearchResultAdapter(this, results);
		adapter.setReplaceListener(this);
		resultListView.setAdapter(adapter);
	}

	/**
	 * Trims and upper-cases the input, then branches by mode; every branch that saves syncs, sets
	 * RESULT_OK and finishes, while a refused address only shows a toast and keeps the screen
	 * open.
	 */
	private void saveAddress() {
		String newAddress = newAddressEdit.getText().toString().trim().toUpperCase();//新地址
		if (newAddress.length() == 0) {
			CustomToast.showCenterToast(this,
					getResources().getString(R.string.act_replace_device_address_null_warning));
			return;
		}

		// 转发器和控制器的地址必须是8位
		if (forwarderMode || controllerMode) {
			// Only the length is checked in these two modes: a typed "1a2b3c4d" becomes "1A2B3C4D"
			// and passes, while seven or nine characters are refused.
			if (newAddress.length() != 8) {
				CustomToast.showCenterToast(this,
						getResources().getString(R.string.act_replace_device_address_invalid_warning));
				return;
			}
		}

		if (forwarderMode) {
			// If the forwarder was never found, the method returns without saving or closing.
			if (itemManager != null && forwarder != null) {
				forwarder.setAddr(newAddress);
				itemManager.updateItem(forwarder);
				SyncHelper.syncDefault();
				setResult(RESULT_OK);
				finish();
			}
			return;
		} else if (controllerMode) {
			if (sceneManager != null && controller != null) {
				controller.setAddress(newAddress);
				LogUtils.logDebug("ipaddr==" + ipAddress);
				if (!VersionUtil.isBlank(ipAddress))
					controller.setIpAddress(ipAddress);
				// The controller row is updated, and then the connection is reopened so the new
				// address is used.
				sceneManager.updateSceneRow(controller);
				controlManager.initConnection();
				SyncHelper.syncDefault();
				setResult(RESULT_OK);
				finish();
			}
			return;
		}
		// The replace methods return false for any refused address; only true marks the
		// configuration as updated and closes the screen.
		boolean result = false;

		if (targetMode == TARGET_CHANNEL)
			result = replaceChannelAddress(newAddress);

		if (targetMode == TARGET_SENSOR)
			result = replaceSensorAddress(newAddress);

		if (result) {
			ConfigStore.setIsUpdate(1);
			SyncHelper.syncDefault();
			setResult(RESULT_OK);
			finish();
		}

	}

	/**
	 * Must run before readIntent, which fills these views and uses channelManager and
	 * sensorManager to load the device.
	 */
	private void initViews() {

		initTitleBar();
		addressText = (TextView) findViewById(R.id.qijiandizhi_tihuan_TV);
		typeText = (TextView) findViewById(R.id.qijianleixing_tihuan_TV);
		oldAddressText = (TextView) findViewById(R.id.jiudizhi_tihuan_TV);
		newAddressEdit = (EditText) findViewById(R.id.xindizhi_tihuan_ET);
		detailLayout = (LinearLayout) findViewById(R.id.qijianxingqing_LL);
		qrcodeLayout = (LinearLayout) findViewById(R.id.erweima_LL);
		listLayout = (LinearLayout) findViewById(R.id.listview_sousuo_LL);
		searchText = (TextView) findViewById(R.id.sousuo_kongzhiqi_TV);
		resultListView = (ListView) findViewById(R.id.sousuo_kongzhiqi_LV);
		searchButton = (Button) findViewById(R.id.faxian_chuangnaqi_TV);

		channelManager = new ChannelManager2(this);
		sensorManager = new SensorManager(this);
		controlManager = ControlManager.getInstance(this);
		pendingEntities = new LinkedList<shezhi_sousuo_entity>();

	}

	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);

		// Default title for channel and sensor mode; readIntent overrides it for the other modes.
		titleBar.setZhongjianText(getString(R.string.title_replace_loop_or_sensor));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setRightTextcolor(getResources().getString(R.string.str_save), getResources().getColor(R.color.basestyle),
				19);
		titleBar.setListener(new FanhuiTihuanlianxianqiListener(this));
	}

	/**
	 * Binds the scan and find controls in every mode; the search text view is bound only by the
	 * forwarder or controller setup.
	 */
	private void bindClickListeners() {

		findViewById(R.id.saomiao_erweima_tihuan_TV).setOnClickListener(this);
		findViewById(R.id.faxian_chuangnaqi_TV).setOnClickListener(this);
	}

	/**
	 * A forwarder extra is checked before a controller extra, and only when neither is set is a
	 * channel or sensor loaded from "deviceId" and "isChannel".
	 */
	private void readIntent() {
		Intent intent = getIntent();
		forwarderMode = intent.getBooleanExtra("isZhuanfaqi", false);
		if (forwarderMode) {
			setupForwarderMode(intent.getIntExtra("ZhuanfaqiId", -1));
			return;
		}
		controllerMode = intent.getBooleanExtra("isController", false);
		if (controllerMode) {
			controllerId = intent.getIntExtra("ControllerId", -1);
			titleBar.setZhongjianText(getResources().getString(R.string.title_replace_controller));
			detailLayout.setVisibility(View.GONE);
			qrcodeLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			searchText.setOnClickListener(this);
			sceneManager = new SceneManager2(this);
			if (controllerId != -1) {
				controller = sceneManager.getSceneById(controllerId);
			}
			if (controller != null) {
				oldAddressText.setText("" + controller.getAddress());
			}
			if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US")) {

				((TextView) this.findViewById(R.id.the_new_address_TV))
						.setText("" + getResources().getString(R.string.new_controller));
				((TextView) this.findViewById(R.id.the_old_address_TV))
						.setText("" + getResources().getString(R.string.old_controller));
			}
			results = new ArrayList<shezhi_sousuo_entity>();
			adapter = new SearchResultAdapter(this, results);
			adapter.setReplaceListener(this);
			resultListView.setAdapter(adapter);
			return;
		}

		// Defaults to 0 when no device id was passed.
		int find_id = intent.getIntExtra("deviceId", 0);
		targetMode = intent.getIntExtra("isChannel", 0);

		if (targetMode == TARGET_CHANNEL) {

			currentChannel = channelManager.findChannelById(find_id);

			addressText.setText(currentChannel.getAddress());
			oldAddressText.setText(currentChannel.getAddress());

			currentType = currentChannel.getChannelType();

			// A colour temperature type is shown as a range, so a parsed pair {27, 65} is shown as
			// "2700K-6500K".
			if (HexUtils.isColorTemperatureType(Integer.toHexString(currentType))) {
				int[] channelType = HexUtils.parseColorTemperatureRange(Integer.toHexString(currentType));
				typeText.setText((channelType[0]) + "00" + "K" + "-" + (channelType[1]) + "00" + "K");

			} else {

				typeText.setText("" + ChannelTypes.getChannelName(this, currentType));
			}

			searchButton.setVisibility(View.VISIBLE);
			searchButton.setText(R.string.str_tihuan_sousuo_huilu);

		} else if (targetMode == TARGET_SENSOR) {
			titleBar.setZhongjianText(getString(R.string.title_replace_sensor_or_sensor));
			searchButton.setVisibility(View.VISIBLE);
			sensor = sensorManager.getSensor(find_id);

			addressText.setText(sensor.getAddress());
			oldAddressText.setText(sensor.getAddress());

			currentType = sensor.getType();
			// For type 290 the find button is relabelled, and onClick then opens the channel
			// search instead of switch discovery.
			if (currentType == 290) {
				searchButton.setText(R.string.search_channel);
			}
			typeText.setText("" + SensorTypes.getSensorName(this, currentType));

		}

	}

	/**
	 * Stops quietly if the edit view was never built and shows its own toast for blank input
	 * before saveAddress runs.
	 */
	final void validateAndSave() {
		if (newAddressEdit == null) {
			return;
		}

		if (VersionUtil.isBlank(newAddressEdit.getText().toString())) {
			CustomToast.showCenterToast(TihuanHuiluActivity.this,
					getResources().getString(R.string.str_address_no_null));
			return;
		}

		saveAddress();
	}

	private DeviceSearcher mySearcher;
	boolean ready = false;

	/**
	 * Each call restarts the search: old results are cleared, message 4369 goes to the handler,
	 * and any running search is cancelled. The searcher is then set to forwarder or controller
	 * mode with five rounds and auto retry before it starts.
	 */
	private void startSearch() {
		if (mySearcher == null)
			mySearcher = new DeviceSearcher(this);

		if (results == null)
			results = new ArrayList<shezhi_sousuo_entity>();
		else
			results.clear();
		handler.sendEmptyMessage(4369);
		mySearcher.cancelSearch();
		mySearcher.setZhuanfaMode(forwarderMode);
		mySearcher.setSearchRounds(5);
		mySearcher.setListener(this);

		mySearcher.autoRetry = true;
		mySearcher.startSearch();
		searching = true;
		// Each started search also starts messagePumpTask on a new thread.
		new Thread(messagePumpTask).start();
	}

	Runnable messagePumpTask = new TihuanMessagePumpTask(this);

	/**
	 * Handles the codes started in onClick (9999 scanner, 9998 switch discovery, 9997 channel
	 * search) plus code 11; each only fills the edit field, and nothing is saved here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 9999) {

			if (RESULT_OK == resultCode) {
				if (data == null) {
					return;
				} else if (data.getExtras() == null) {
					return;
				}

				String sensorAddress = data.getExtras().getString("code");
				sensorAddress = sensorAddress.trim();
				if (VersionUtil.isBlank(sensorAddress)) {
					return;
				}
				// The code must split on "-" into exactly two parts. For "122-1A2B3C4D" the type
				// 0x122 is 290, so "1A2B3C4D" is filled in only when currentType is 290; any other
				// number of parts is ignored.
				String[] addresses = sensorAddress.split("-");
				if (addresses.length == 2) {

					// Integer.valueOf throws on a non-hex type part, and such a code is ignored.
					int type;
					try {
						type = Integer.valueOf(addresses[0], 16);
					} catch (NumberFormatException e) {
						return;
					}
					if (currentType == type) {
						newAddressEdit.setText("" + addresses[1]);
					} else {

						// A type mismatch clears the field so a wrong address cannot be saved by
						// accident.
						newAddressEdit.setText("");
						if (LanguageUtil.isChinese(TihuanHuiluActivity.this)) {
							showToast("请扫描" + typeText.getText().toString() + "类型的器件", Toast.LENGTH_SHORT);

						} else {
							jichuActivity.showMessage(getBaseContext(),
									getString(R.string.str_device_adjust_warning));
						}
					}
				}
			}
		} else if (requestCode == 9998) {
			// This branch does not check resultCode, so any returned extras are used.
			if (data == null) {
				return;
			} else if (data.getExtras() == null) {
				return;
			}
			String newAddress = data.getExtras().getString("addr").trim();
			int type = data.getIntExtra("type", -1);
			// A missing "type" extra reads as -1 and is refused unless currentType is also -1.
			if (type != currentType) {
				if (LanguageUtil.isChinese(this)) {
					jichuActivity.showMessage(getBaseContext(),
							"请选择" + SensorTypes.getSensorName(this, currentType) + "类型的器件");

				} else {
					jichuActivity.showMessage(getBaseContext(),
							"Please select devices of type" + SensorTypes.getSensorName(this, currentType));
				}

				return;
			}

			newAddressEdit.setText("" + newAddress);
		} else if (requestCode == 11) {

			if (data == null) {
				return;
			}

			if (RESULT_OK == resultCode) {

				String newAddr = data.getStringExtra("addr");

				newAddressEdit.setText("" + newAddr);
				// Kept so that a controller save can also apply the IP address returned with the
				// pick.
				ipAddress = data.getStringExtra("ipaddr");
			}
		} else if (requestCode == 9997) {// 选择之路进行换线
			if (RESULT_OK == resultCode) {
				String newAddr = data.getStringExtra("address");

				newAddressEdit.setText("" + newAddr);
			}

		}

	}

	/**
	 * Receives messages 4369 and 4370 from the search code.
	 */
	Handler handler = new TihuanHuiluHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faxian_chuangnaqi_TV:// 查找通道或器件
			final Intent intent = new Intent();
			// 查找通道
			if (targetMode == TARGET_CHANNEL) {
				if (currentChannel != null) {
					intent.setClass(TihuanHuiluActivity.this, SousuoHuiluActivity.class);
					intent.putExtra("istihuan", true);
					intent.putExtra("channeltype", currentChannel.getChannelType());
					intent.putExtra("controllerId", currentChannel.getControllerId());
					startActivityForResult(intent, 9997);
				}
			} else {// 查找器件
				// Type 290 sensors are picked from the channel search, with the sensor's own
				// controller and the smart switch flag, and come back under 9997.
				if (currentType == 290) {
					intent.setClass(TihuanHuiluActivity.this, SousuoHuiluActivity.class);
					intent.putExtra("istihuan", true);
					intent.putExtra("channeltype", currentType);
					intent.putExtra("controllerId", sensor.getControllerId());
					intent.putExtra("sousuoSmartSwitchflag", true);
					startActivityForResult(intent, 9997);
				} else {

					// All other sensors are picked through switch discovery, and the result comes
					// back under 9998.
					intent.setClass(TihuanHuiluActivity.this, KaiguanFaxianActivity.class);
					intent.putExtra("isfaxian", true);
					startActivityForResult(intent, 9998);
				}
			}
			break;

		case R.id.saomiao_erweima_tihuan_TV:// 扫描二维码
			Intent scanIntent = new Intent(TihuanHuiluActivity.this, ErweimaActivity.class);

			startActivityForResult(scanIntent, 9999);
			break;

		// This view is bound only in forwarder or controller mode, so only those modes can start a
		// search.
		case R.id.sousuo_kongzhiqi_TV:// 搜索转发器或控制器
			startSearch();
			break;
		}
	}

	/**
	 * Views first, then intent handling, then click binding, because readIntent writes into the
	 * views that initViews finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tihuanhuilu);
		initViews();
		readIntent();
		bindClickListeners();

	}

	/**
	 * Normalises and validates the address and refuses it if it equals the current one or a
	 * channel already holds it. It then rewrites the channel and sends it to the controller,
	 * returning true only when the change is written.
	 */
	private boolean replaceChannelAddress(String newAddress) {

		// A 10-character code that starts with one of the four W prefixes keeps its last eight
		// characters, so a matching prefix followed by "1A2B3C4D" becomes "1A2B3C4D". Other
		// 10-character input stays whole and fails the length checks below.
		if (newAddress.toUpperCase().length() == 10) {
			String add = newAddress.toUpperCase();
			if (add.startsWith(BarcodeTypeChecker.codeWA)) {
				newAddress = add.substring(2, 10);
			} else if (add.startsWith(BarcodeTypeChecker.codeWB)) {
				newAddress = add.substring(2, 10);
			} else if (add.startsWith(BarcodeTypeChecker.codeWC)) {
				newAddress = add.substring(2, 10);
			} else if (add.startsWith(BarcodeTypeChecker.codeWD)) {
				newAddress = add.substring(2, 10);
			}
		}
		// When the shown type equals the virtual contact label, the address needs 12 characters
		// that pass the MAC check. Every other type needs exactly eight hex digits, and each
		// refusal clears the field.
		if (getResources().getString(R.string.xu_ni_contact).equals(typeText.getText().toString().trim())) {
			if (newAddress.length() != 12) {
				CustomToast.showCenterToast(this,
						getResources().getString(R.string.act_replace_device_address_invalid_warning));
				newAddressEdit.setText("");
				return false;

			} else {
				if (!CommonUtils.isMacAddress(newAddress)) {
					CustomToast.showCenterToast(this,
							getResources().getString(R.string.act_replace_device_address_invalid_warning));
					newAddressEdit.setText("");
					return false;
				}

			}
		} else {
			if (newAddress.length() != 8) {
				CustomToast.showCenterToast(this,
						getResources().getString(R.string.act_replace_device_address_invalid_warning));
				newAddressEdit.setText("");
				return false;

			} else {
				if (!CommonUtils.isEightHexDigits(newAddress)) {
					CustomToast.showCenterToast(this,
							getResources().getString(R.string.act_replace_device_address_invalid_warning));
					newAddressEdit.setText("");
					return false;
				}

			}
		}

		if (newAddress.toUpperCase().length() == 10) {
			newAddress = newAddress.substring(2, 10).toUpperCase();
		}

		// The comparison ignores case, so "aabbccdd" counts as the same as "AABBCCDD".
		if (currentChannel.getAddress().equalsIgnoreCase(newAddress)) {
			CustomToast.showCenterToast(this,
					getResources().getString(R.string.act_replace_device_address_same));
			newAddressEdit.setText("");
			return false;
		}

		boolean isChannelExist = channelManager.hasChannel(newAddress.toUpperCase());

		if (isChannelExist) {
			CustomToast.showCenterToast(this,
					getResources().getString(R.string.act_relating_channel_address_exist));
			newAddressEdit.setText("");
			return false;
		}
		// 常規耦合器
		if (currentChannel.getAddress().length() == 10) {
			if (currentChannel.getAddress().endsWith("01")) {

				Channel channel = channelManager
						.findChannelByAddress(currentChannel.getAddress().substring(0, 8) + "02");
				channel.setAddress(newAddress + "02");
				// Each moved channel gets pushed_ret -1, then a channel request to the controller,
				// then a store through isChannelStored.
				channel.setPushed_ret(-1);
				controlManager.sendChannelRequest(channel.getChannelId());
				channelManager.isChannelStored(channel);
				currentChannel.setAddress(newAddress + "01");
				currentChannel.setPushed_ret(-1);
				controlManager.sendChannelRequest(currentChannel.getChannelId());
				channelManager.isChannelStored(currentChannel);
			} else {
				Channel channel = channelManager
						.findChannelByAddress(currentChannel.getAddress().substring(0, 8) + "01");
				channel.setAddress(newAddress + "01");
				channel.setPushed_ret(-1);
				controlManager.sendChannelRequest(channel.getChannelId());
				channelManager.isChannelStored(channel);
				currentChannel.setAddress(newAddress + "02");
				currentChannel.setPushed_ret(-1);
				controlManager.sendChannelRequest(currentChannel.getChannelId());
				channelManager.isChannelStored(currentChannel);
			}
		} else {
			// For type 4111, a linked sensor that exists takes the same new address once no stored
			// sensor uses it; that refusal leaves the typed text in place.
			if (currentChannel.getChannelType() == 4111) {
				Sensor senor = SensorLinkHelper.getSensorOfChannel(this, currentChannel);
				if (senor != null) {
					boolean isExist = sensorManager.existsAddress(newAddress.toUpperCase());
					if (isExist) {
						CustomToast.showCenterToast(this,
								getResources().getString(R.string.act_relating_channel_address_exist));
						return false;
					}
					senor.setAddress(newAddress);
					sensorManager.update(senor);
				}
			}
			// Runs before the channel address changes, because it is given the old address to
			// match.
			new HongwaiDao(this).updateAddress(newAddress, currentChannel.getAddress());

			currentChannel.setAddress(newAddress);
			currentChannel.setPushed_ret(-1);
			controlManager.sendChannelRequest(currentChannel.getChannelId());
			channelManager.isChannelStored(currentChannel);

		}
		return true;

	}

	/**
	 * Applies the same normalising and validation as the channel path, but checks against this
	 * sensor's address and the stored sensor addresses. Any of the eight listed BarcodeTypeChecker
	 * prefixes is stripped from a 10-character code.
	 */
	private boolean replaceSensorAddress(String newAddress) {

		if (newAddress.toUpperCase().length() == 10) {
			String add = newAddress.toUpperCase();
			if (add.startsWith(BarcodeTypeChecker.codeKA) || add.startsWith(BarcodeTypeChecker.codeKB)
					|| add.startsWith(BarcodeTypeChecker.codeKC) || add.startsWith(BarcodeTypeChecker.codeHA)
					|| add.startsWith(BarcodeTypeChecker.codeHB) || add.startsWith(BarcodeTypeChecker.codeHC)
					|| add.startsWith(BarcodeTypeChecker.codeHD) || add.startsWith(BarcodeTypeChecker.codeEG)) {
				newAddress = add.substring(2, 10);
			}
		}
		if (getResources().getString(R.string.xu_ni_contact).equals(typeText.getText().toString().trim())) {
			if (newAddress.length() != 12) {
				CustomToast.showCenterToast(this,
						getResources().getString(R.string.act_replace_device_address_invalid_warning));
				newAddressEdit.setText("");
				return false;

			} else {
				if (!CommonUtils.isMacAddress(newAddress)) {
					CustomToast.showCenterToast(this,
							getResources().getString(R.string.act_replace_device_address_invalid_warning));
					newAddressEdit.setText("");
					return false;
				}

			}
		} else {
			if (newAddress.length() != 8) {
				CustomToast.showCenterToast(this,
						getResources().getString(R.string.act_replace_device_address_invalid_warning));
				newAddressEdit.setText("");
				return false;

			} else {
				if (!CommonUtils.isEightHexDigits(newAddress)) {
					CustomToast.showCenterToast(this,
							getResources().getString(R.string.act_replace_device_address_invalid_warning));
					newAddressEdit.setText("");
					return false;
				}

			}
		}

		if (sensor.getAddress().equalsIgnoreCase(newAddress)) {
			CustomToast.showCenterToast(this,
					getResources().getString(R.string.act_replace_device_address_same));
			newAddressEdit.setText("");
			return false;
		}

		// Looked up upper-cased, so a lower-case duplicate of a stored address is still refused.
		boolean isExist = sensorManager.existsAddress(newAddress.toUpperCase());

		if (isExist) {
			CustomToast.showCenterToast(this,
					getResources().getString(R.string.act_relating_channel_address_exist));
			newAddressEdit.setText("");
			return false;
		}
		String oldAddress = sensor.getAddress();
		// Backlight switches and type 304 also own a channel at the same address. The channel is
		// looked up by the old address and, when one is stored (id not 0), sent through the channel
		// replacement first. A failed replacement stops the save before the sensor is changed.
		if (SensorTypes.isBacklightSwitch(sensor.getType())
				|| sensor.getType() == 304) {
			currentChannel = channelManager.findChannelByAddress(oldAddress);
			// The nested call validates the address again against the same shown type and also
			// refuses an address that a channel already holds.
			if (currentChannel.getChannelId() != 0 && !replaceChannelAddress(newAddress)) {
				return false;
			}

		}

		// The sensor address is changed before update is called on the manager. pushAllIds then
		// marks the channels of this sensor so they are pushed again.
		sensor.setAddress(newAddress);
		sensorManager.update(sensor);
		channelManager.pushAllIds(sensor.getSensorId());
		return true;
	}

	/**
	 * Expects a map with "viewid" and "id"; only shaixuan_TV is handled, by logging the id. A
	 * value of another type or a missing key ends in the catch, which logs the message.
	 */
	@Override
	public void onValueResult(Object value) {
		try {
			Map<String, Integer> map = (Map<String, Integer>) value;
			int viewid = map.get("viewid");
			int id = map.get("id");
			switch (viewid) {
			case R.id.shaixuan_TV:
				LogUtils.logDebug("=====id===" + id);
				break;
			}
		} catch (Exception e) {
			LogUtils.logDebug("ppw回调异常:" + e.getMessage());
		}
	}

	/**
	 * Merges a finished batch into results, skipping the address of the device being replaced
	 * (exact match) and addresses already listed (ignoring case). It then sends message 4370; a
	 * null or empty batch sends nothing.
	 */
	@Override
	public void onDevicesUpdated(List<shezhi_sousuo_entity> devices) {
		try {
			searching = false;
			if (devices != null && devices.size() > 0) {
				// 排除当前转发器或控制器自身的地址，以及列表中已有的地址
				for (int i = 0; i < devices.size(); i++) {
					shezhi_sousuo_entity search = devices.get(i);
					String address = "";
					if (forwarderMode) {// 搜索转发器模式
						if (forwarder != null) {
							address = forwarder.getAddr();
						}
					} else {// 搜索控制器模式
						if (controller != null) {
							address = controller.getAddress();
						}
					}
					if (search.getDizhi().equals(address)) {
						continue;
					}

					search.setIstihuan(true);

					// 判断数组中是否有地址相同的
					boolean flag = true;
					for (int j = 0; j < results.size(); j++) {
						if (results.get(j).getDizhi().equalsIgnoreCase(search.getDizhi())) {
							flag = false;
							break;
						}
					}

					if (flag) {
						results.add(search);
					}

				}
				handler.sendEmptyMessage(4370);

			}

		} catch (Exception e) {
		}
	}

	/**
	 * Applies the same two filters to one device; a new one goes into both results and
	 * pendingEntities, and no handler message is sent here.
	 */
	@Override
	public void onDeviceFound(shezhi_sousuo_entity entity) {
		try {
			if (entity == null)
				return;
			String info = "";
			if (forwarderMode) {// 搜索转发器模式
				if (forwarder != null) {
					info = forwarder.getAddr();
				}
			} else {// 搜索控制器模式
				if (controller != null) {
					info = controller.getAddress();
				}
			}
			if (entity.getDizhi().equals(info))
				return;
			entity.setIstihuan(true);

			boolean flag = true;
			for (int i = 0; i < results.size(); i++) {
				if (results.get(i).getDizhi().equalsIgnoreCase(entity.getDizhi())) {
					flag = false;
					break;
				}
			}

			if (flag) {
				results.add(entity);
				pendingEntities.add(entity);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Called by the adapter with a row position; it copies that entry's address into the field and
	 * its IP address into ipAddress without saving.
	 */
	@Override
	public void onReplace(View view, int position) {
		String address = results.get(position).getDizhi();
		newAddressEdit.setText("" + address);
		ipAddress = results.get(position).getIpAddress();
	}
}
