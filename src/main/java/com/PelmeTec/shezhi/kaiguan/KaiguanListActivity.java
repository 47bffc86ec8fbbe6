/*
 * Shows stored sensors as a swipeable, searchable list, in one of two modes chosen by the
 * isDianLiang extra: normal management or a battery query. onCreate builds views and stores, reads
 * the intent, then fills the list. Every search keystroke rebuilds the list through refreshList,
 * which resets the filter and calls loadSensors. In battery mode, startElectricQuery registers
 * this screen as zone listener and starts a one-second ticker. Replies arrive in onZoneList, and
 * applyStatusResults merges them into the rows and updates the shared battery level. Successful
 * adds, replacements, edits and deletions set AppConfig.autoReport, so leaving offers an upload.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dao.ChannelDao;
import app.dao.HongwaiDao;
import app.callback.ZoneListListener;
import app.db.dao.DoorChannelDao;
import app.store.ActionStore;
import app.store.AreaManager;
import app.store.ChannelGroupStore;
import app.store.ChannelManager;
import app.store.ChannelManager2;
import app.store.ColorTempStore;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.DeviceStore;
import app.store.ItemManager;
import app.store.LinkManager;
import app.store.MatchManager;
import app.store.ProgramStore;
import app.store.RecordManager;
import app.store.SceneManager;
import app.store.SceneManager2;
import app.store.SensorManager;
import app.store.SensorManager2;
import app.store.TimerManager;
import app.state.AppConfig;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.entity.MSensorEntity;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.shezhi.huilu.TihuanHuiluActivity;
import com.PelmeTec.shezhi.huilu.VersionActivity;
import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;
import com.PelmeTec.shezhi.kaiguan.adapter.KaiguanSensorAdapter;
import com.PelmeTec.shezhi.kaiguan.view.KaiguanItemView;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.SwipeListView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.component.SensorComparator;
import com.belvira.icontrol.entities.ActionItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaiguanListActivity extends jichuActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ZoneListListener, KaiguanItemView.ItemActionListener, TextWatcher {


	private SwipeListView listView;
	/**
	 * Filled from channelGroupDao.getScenes in startElectricQuery; onZoneList removes one entry
	 * per replying address until it is empty.
	 */
	private List<Controller> pendingGroups;// 需要全部查询完返回状态的场景列表
	private EditText searchEdit;
	/**
	 * Row list handed to the adapter. refreshList clears and refills this same instance, and
	 * deleteSensor removes rows from it directly.
	 */
	private List<MSensorEntity> sensorEntities;
	private KaiguanSensorAdapter adapter;

	private DoorChannelDao statusDao = null;

	TitleBarUI titleBar;
	LinearLayout emptyLayout;
	Button emptyButton;
	private TextView emptyTitle;
	private SensorManager sensorRepository;
	SceneManager2 channelGroupDao;
	private MatchManager channelDao;

	private ColorTempStore sceneDao;
	private SensorManager2 relayDao;
	private ItemManager timerDao;

	private LinkManager infraredDao;
	private ActionStore voiceDao;

	DialogHolder2 dialogHelper;
	private LoadingDialog progressDialog;

	/**
	 * Replies from onZoneList, keyed by address; recreated empty by each startElectricQuery.
	 * Handler message 1 compares its key count with the scene count.
	 */
	Map<String, List<ActionItem>> groupStatusMap;

	boolean isElectric = false; // 标识是否是电量查询 电量查询（true）

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Appends to sensorEntities, in SensorComparator order, the sensors that pass three checks: a
	 * sensorId other than 0 and a type outside the six excluded codes; in battery mode, a type
	 * from 261 to 266; and, with a filter, a name or address containing filterText
	 * (case-sensitive). The caller must clear the list first.
	 */
	private void loadSensors()
	{
		List<Sensor> sensors = sensorRepository.listAll();
		Collections.sort(sensors, new SensorComparator());
		for(Sensor entity: sensors)
		{	
			MSensorEntity sen = new MSensorEntity();
			if (entity.getSensorId()==0|| entity.getType() ==785 || entity.getType() ==786 || entity.getType() ==789|| entity.getType() ==769|| entity.getType() ==770|| entity.getType() ==773 )
				continue;
			sen.isDianliang = isElectric;
			boolean isDevice = true;
			// In battery mode, any type outside 261 to 266 is built but not added.
			if (isElectric && entity.getType() !=261 && entity.getType() !=262 && entity.getType() !=263 && entity.getType() !=264 && entity.getType() !=265 && entity.getType() !=266 )
			{
				isDevice = false;
			}
			// 搜索
			if (hasFilter) {
				if (filterText == null)
					continue;
				String name = entity.getName();
				String address = entity.getAddress();
				// The length tests only skip early; the last test alone decides, since a string
				// shorter than filterText cannot contain it.
				if (name.length() < filterText.length() && address.length() < filterText.length())
					continue;
				if (name.length() < filterText.length() && !address.contains(filterText))
					continue;
				if (address.length() < filterText.length() && !name.contains(filterText))
					continue;
				if (!name.contains(filterText) && !address.contains(filterText))
				{
					continue;
				}
			}
			if (isDevice) {
				sen.Bind(entity);
				sensorEntities.add(sen);
			}
		}
	}
	/**
	 * Shows a loading dialog, starts the ticker that forces applyStatusResults after about four
	 * seconds, and snapshots the scenes still expected to answer. This screen becomes zone
	 * listener only when at least one scene exists; with none, only the ticker ends the wait.
	 */
	private void startElectricQuery()
	{
		progressDialog =LoadingDialog.create(this);
		progressDialog.show(progressDialog, getResources().getString(
				R.string.str_power_switch_information), 0, 0);
		tickHandler.post(tickTask);
		// Resetting after post is fine, because the posted run only happens on a later pass of the
		// message loop and so sees 0.
		tickCount = 0;  // 秒表计数器
		groupStatusMap = new HashMap<String, List<ActionItem>>();
		pendingGroups = channelGroupDao.getScenes();
		if(pendingGroups.size()>0)
		{
			sensorManager.setZoneListener(this);

		}

	}
	/**
	 * Binds views and creates the stores. It sizes the swipe area to five sevenths of the screen
	 * width, so 1080 px gives 771. It must run before refreshList, which uses titleBar, searchEdit
	 * and listView.
	 */
	private void initViews()
	{
		initTitleBar();

		listView = (SwipeListView) findViewById(R.id.ListView);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		int deviceWideth = DeviceIconResolver.getScreenWidth(this);
		listView.setmRightViewWidth(deviceWideth * 5 / 7);
		// Swipe starts off; refreshList turns it on only in normal mode.
		listView.swipeEnabled = false;
		
		emptyLayout = (LinearLayout) findViewById(R.id.null_zhuLL);
		emptyTitle = (TextView) findViewById(R.id.null_title_TV);
		emptyButton = (Button) findViewById(R.id.null_begin_TV);

		searchEdit = (EditText) findViewById(R.id.sousoukuang_saomiao_EditText);

		sensorRepository = new SensorManager(this);
		channelGroupDao = new SceneManager2(this);
		channelDao = new MatchManager(this);
		sceneDao = new ColorTempStore(this);
		relayDao = new SensorManager2(this);
		timerDao = new ItemManager(this);
		infraredDao = new LinkManager(this);
		voiceDao = new ActionStore(this);
		statusDao = new DoorChannelDao(this);

		sensorDao = new ChannelManager2(this);
		sensorManager = ControlManager.getInstance(this);

		dialogHelper = new DialogHolder2(this);

		// Runs last because the battery query needs channelGroupDao and sensorManager, which are
		// created above.
		readIntentAndStart();
	}

	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.UI_kaiguan));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setRighttImageResources(R.drawable.jia);
		titleBar.setZhuangTaiListener(new TitleBarBackListener(this));
		titleBar.setListener(new KaiguanListCallback(this));
	}

	private void bindListeners() {
	    listView.setOnItemClickListener(this);
		searchEdit.addTextChangedListener(this);
	}

	/**
	 * Rebuilds the rows from storage. It reuses or creates sensorEntities and takes the search
	 * text as the filter when non-empty. It then sets the title bar and swipe for the mode, loads,
	 * installs a fresh adapter listening to this screen, and updates the empty view.
	 */
	private void refreshList() {
		if (sensorEntities==null) {
			sensorEntities = new ArrayList<>();
		} else {
			sensorEntities.clear();
		}
		// The filter is reset first, so an emptied search box shows all sensors again.
		hasFilter = false;
		filterText = null;
		if (searchEdit.getText().toString().length() > 0) {
			hasFilter = true;
			filterText = searchEdit.getText().toString();
		}
		if (isElectric) {
			titleBar.setRightImageisVisibility(false);
			emptyLayout.setVisibility(View.GONE);
			titleBar.setZhongjianText(getString(R.string.title_electric_quantity));
			listView.swipeEnabled = false;
		} else {
			titleBar.setDianliangImageViewResource(R.drawable.dianchi_tu);
			listView.swipeEnabled = true;
		}
	
		loadSensors();
		adapter = new KaiguanSensorAdapter(this, sensorEntities);
		adapter.setListener(this);

		listView.setAdapter(adapter);
		updateEmptyView();
	}

	private void readIntentAndStart() {
		isElectric = getIntent().getBooleanExtra("isDianLiang", false);
		if (isElectric)
			startElectricQuery();
	}

	/**
	 * The empty prompt appears only in normal mode with no rows and no search text, so a search
	 * with no matches shows an empty list instead. Message 9 then animates the prompt.
	 */
	private void updateEmptyView() {
		if (isElectric) {
			findViewById(R.id.sousuo_LL).setVisibility(View.GONE);
		}
		if (!isElectric && sensorEntities.size() == 0 && !hasFilter) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyTitle.setText(getResources().getString(
					R.string.UI_kaiguang_Null));
			emptyTitle.setVisibility(View.VISIBLE);
			emptyButton.setText(getResources()
					.getString(R.string.UI_kaiguang_btn));
			emptyButton.setOnClickListener(new AddSelectClickListener(this));

			messageHandler.sendEmptyMessage(9);

		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	// ==============================================================================
	// 以下是电量查询代码
	// ==============================================================================
	// 秒表 用于电量查询
	int tickCount = 0;
	/**
	 * Created with the activity on its own thread, so tickTask runs on that same thread.
	 */
	Handler tickHandler = new Handler();
	private Runnable tickTask = new KaiguanListRefreshTask(this);
	/**
	 * Receives 1 and 2 from the battery query, and 9 and 8 for the empty-state animation.
	 */
	Handler messageHandler = new KaiguanListHandler(this);

	/**
	 * For each address in groupStatusMap and each row, the first ActionItem whose code matches the
	 * row address (ignoring case) sets the description from getDelay and sets the electricity
	 * text. dianliang tracks the lowest positive reading, with 10000 meaning none. The wait then
	 * ends: the dialog is dismissed and the ticker stopped before the battery level is updated.
	 */
	public void applyStatusResults() {
		int dianliang = 10000;
		for (String addr : groupStatusMap.keySet()) {
			for (MSensorEntity sen : sensorEntities) {
				for (ActionItem item : groupStatusMap.get(addr)) {
					if (sen.getAddress().equalsIgnoreCase(item.getCode())) {
						sen.setDescription(item.getDelay() + "");
						if (item.getValue() != null) {
							try {
								// The reading is the first four hex characters of getValue(), e.g.
								// "0CE4..." gives 3300; shorter or non-hex text is skipped by the
								// catch.
								int angle = Integer.parseInt(item.getValue()
										.substring(0, 4), 16);
								// A reading of 0 still shows on the row but never becomes the
								// minimum.
								if (angle < dianliang && angle > 0)
									dianliang = angle;
								sen.electricity = angle + "";
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Stops at the first matching item of this reply for this row; a reply
						// under a later address can still overwrite the row.
						break;
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		if (progressDialog != null)
			progressDialog.dismiss();
		tickCount = 0;
		tickHandler.removeCallbacks(tickTask);
		updateSignalLevel(dianliang);
	}

	// 根据最低电量更新电池状态
	private void updateSignalLevel(int dianliang) {
		// 10000 means no reading was parsed, so the level stays unchanged. A minimum of exactly
		// 3300 gives signal 0. Otherwise the signal is 1 when value*100/3300 is at least 90 (2970
		// and up), 2 above 2560, and 3 below that. Example: 2800 gives 84, which is above 2560, so
		// signal 2.
		if (10000 == dianliang)
			return;
		int signal = 0;
		boolean haveDianChi = false;
		if (3300 == dianliang) {
			haveDianChi = false;
		} else {
			haveDianChi = true;
		}

		if (haveDianChi) {
			if (dianliang * 100 / 3300 >= 90) { // 电量>=90%
				signal = 1;
			} else {
				if (dianliang > 2560) {
					signal = 2;
				} else
					signal = 3;
			}
		}
		// The home screen is refreshed only when the level changes and ShouYeActivity.instance
		// exists.
		if (signal != AppConfig.sessionId) {
			AppConfig.sessionId = signal;// 更新电池图标
			if (ShouYeActivity.instance != null)
				ShouYeActivity.instance.updatePowerIcon();
		}
	}

	// ==============================================================================
	// 以下是事件触发代码
	// ==============================================================================
	int REQUEST_SENSOR_SETTING = 8090;
	/**
	 * KaiguanListCallback starts the add screen with the literal 8010, so that value must stay
	 * equal to this one.
	 */
	int REQUEST_ADD_SENSOR = 8010; // 添加传感器
	int REQUEST_REPLACE = 101; // 更换设备
	private ChannelManager2 sensorDao;
	private ControlManager sensorManager;

	/**
	 * Each handled request acts only on RESULT_OK. A replace also marks the config updated and
	 * starts a sync, as deleteSensor does.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD_SENSOR) {
			if (resultCode == RESULT_OK) {
				CustomToast.showCenterToast(
						KaiguanListActivity.this,
						getString(R.string.act_area_addSuccess));
				refreshList();
				AppConfig.autoReport = true;// 回报
			}
		} else if (requestCode == REQUEST_REPLACE) // 更换
		{
			if (resultCode == RESULT_OK) {
				refreshList();
				AppConfig.autoReport = true;// 回报
				ConfigStore.setIsUpdate(1);
				SyncHelper.syncDefault();
			}
		
		} else if (requestCode == REQUEST_SENSOR_SETTING) {
			if (resultCode == RESULT_OK) {
				CustomToast.showCenterToast(
						KaiguanListActivity.this,
						getString(R.string.UI_BaocunChenggong));
				refreshList();
				AppConfig.autoReport = true;// 回报
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: refreshList needs the views and stores that initViews creates, and
		// listeners are bound only after the first fill.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaiguan_list);
		initViews();
		refreshList();
		bindListeners();
	}

	/**
	 * Only in normal mode, opens KaiguanShezhiActivity for the tapped sensor and expects
	 * REQUEST_SENSOR_SETTING back.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		if (isFastClick()) {
			return;
		}
		try {

			if (!isElectric) {
				// Position is shifted down by one and clamped into range: positions 0 and 1 both
				// open row 0, and a position past the end opens the last row. With no rows, get
				// throws and the catch swallows it, so nothing opens.
				int idx = position - 1;
				if(sensorEntities==null){ //防止空指针异常
					sensorEntities  =new ArrayList<>();
				}
				if (idx >= sensorEntities.size())
					idx = sensorEntities.size() - 1;
				if (idx < 0) idx = 0;

				final int deviceId = sensorEntities.get(idx).getSensorId();
				Intent intent = new Intent();
				intent.putExtra("deviceId", deviceId);
				intent.setClass(KaiguanListActivity.this,  KaiguanShezhiActivity.class);
				KaiguanListActivity.this.startActivityForResult(intent, REQUEST_SENSOR_SETTING);

		
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In battery mode, back always closes without offering an upload.
			if (isElectric) {
				finish();
			} else {
				// When there are unreported changes, upload is offered instead of closing. The
				// event is then consumed, so the screen stays open behind the prompt.
				if (AppConfig.autoReport)
				{
					new UploadHelper(this)
							.showConfigUpload();
					return true;
				} else
				finish();
			}
		}
		// A back press that was not consumed by the upload prompt still reaches the superclass
		// after finish.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see it. A FaxianAdd extra refreshes
		// the list and marks changes for upload. isElectric keeps the value read in onCreate.
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.getBooleanExtra("FaxianAdd", false)) {
			refreshList();
			CustomToast.showCenterToast(
					KaiguanListActivity.this,
					getString(R.string.act_area_addSuccess));
			AppConfig.autoReport = true;// 回报
		}
	}

	// 用于区分搜索的内容
	private boolean hasFilter = false;
	private String filterText = null;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every change to the search text rebuilds the whole list from storage.
		refreshList();
	}

	// 删除
	void deleteSensor(MSensorEntity sen) {
		// Removes the sensor and its linked records from several stores. It then drops the row,
		// marks the config updated and starts a sync.
		sensorDao.pushAllIds(sen.getSensorId());
		int sensorId = sen.getSensorId();
		sensorRepository.deleteById(sensorId);
		sensorManager.queryController(sensorId);
		// The match and its colour-temperature record are deleted only when this sensor's item
		// count equals the count found for the first item's match id. For example, 2 and 2 delete
		// the match, while 2 and 3 leave it.
		List<ControlMatchSensorItem> items = relayDao
				.getSensorsById(sensorId);
		if (items.size() > 0) {
			int itemCount = relayDao.countSensorsByName(String.valueOf(items
					.get(0).getControlMatchId()));
			if(items.size()==itemCount)
			{ 
				channelDao.deleteMatch(items.get(0).getControlMatchId());
				sceneDao
						.deleteColorTemp(items.get(
								0).getControlMatchId());
			}
		}

		relayDao.hasSensor(sensorId);
		timerDao.deleteById(sensorId);
		infraredDao.hasLinks(sensorId);

		relayDao.hasSensor(sensorId);
		voiceDao.refreshActions(String.valueOf(sensorId));
		voiceDao.purgeActions();
		statusDao.deleteByDoorId(sensorId);

		// Removing the row from the shared list lets the adapter update without a reload.
		sensorEntities.remove(sen);
		adapter.notifyDataSetChanged();
		AppConfig.autoReport = true;// 回报
		ConfigStore.setIsUpdate(1);
		SyncHelper.syncDefault();
	}
	// 确定删除  1537为红外转发执行器
	void confirmDelete(final MSensorEntity sen) {
		// Uses the standard warning, or a bilingual message naming the sensor for type 0x0601
		// whose linked channel has type 4111. SensorDialogCallback receives the sensor.
		String info = getResources().getString(
				R.string.act_device_delete_warning_info);
		if (sen.getType() == 0x0601){
			Channel ch = SensorLinkHelper.getChannelOfSensor(this, sen);
			if (ch != null && ch.getChannelType()==4111) {// 语音的红外
				if (LanguageUtil.isChinese(this))
					info = "这个是红外转发执行器(语音版)，另一个设备“"
							+ sen.getName() + "”将同时被删除，确定删除吗？";
				else
					info = "This is the Infrared Relay /Voice. Another device "
							+ sen.getName()
							+ " will be deleted at the same time. Are you sure you want to delete it? ";
			}
		}
		
		TianjiachangyongDialogView v = new TianjiachangyongDialogView(this, info, null);
		v.setClick_Listener(new SensorDialogCallback(this, sen));
		dialogHelper.show(v);
	}

	@Override
	public void onVersionQuery(MSensorEntity sen) {
		// Closes the open swipe first, then opens VersionActivity with inttype 1 and the sensor
		// id.
		listView.resetSwipe();
		try {
			Intent intent = new Intent();
			intent.putExtra("inttype", 1);
			intent.putExtra("id", sen.getSensorId());
			openActivity(VersionActivity.class, intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 更换
	@Override
	public void onSmartReplace(MSensorEntity sen) {
		// Replacement is refused with a hint for type 0x0601 whose channel has type 4111.
		// Otherwise TihuanHuiluActivity opens, and success returns through REQUEST_REPLACE.
		listView.resetSwipe();
		if (sen.getType() == 0x0601) {
			Channel ch = SensorLinkHelper.getChannelOfSensor(this, sen);
			if (ch != null && ch.getChannelType()==4111) { // 是红外转发执行器(语音版)
				showHintDialog(getResources().getString(
						R.string.StrTihuanYuyinHongwaiTishi));
				return;
			}
		}

		Intent i = new Intent();
		i.putExtra("deviceId", sen.getSensorId());
		i.putExtra("type", sen.getType());
		i.putExtra("isChannel", 1);
		i.setClass(this, TihuanHuiluActivity.class);
		startActivityForResult(i, REQUEST_REPLACE);
	}

	@Override
	public void onZoneList(List<ActionItem> list, String addr) {
		//处理电量返回结果
		for (int i = 0; i < pendingGroups.size(); i++) {
			if (pendingGroups.get(i).getAddress().equals(addr)) {
				pendingGroups.remove(i);
				break;
			}
		}
		groupStatusMap.put(addr, list);
		if (pendingGroups.size() <= 0) {
			messageHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Deletes a channel and its dependent records using local store instances. It returns early
	 * when the channel has no address.
	 */
	void deleteChannel(Channel channel)
	{
		int channelId = channel.getChannelId();
		if (channel.getAddress()== null)
			return;
		ChannelManager2 channelStore = new ChannelManager2(KaiguanListActivity.this);
		HongwaiDao hongwaiDao = new HongwaiDao(KaiguanListActivity.this);
		AreaManager areaDao = new AreaManager(KaiguanListActivity.this);
		ChannelGroupStore channelGroupDao = new ChannelGroupStore(KaiguanListActivity.this);
		ProgramStore channelGroupItemDao = new ProgramStore(KaiguanListActivity.this);
		DeviceStore deviceDao = new DeviceStore(KaiguanListActivity.this);
		ChannelManager channelDao = new ChannelManager(KaiguanListActivity.this);
		TimerManager timerDao = new TimerManager(KaiguanListActivity.this);
		RecordManager actionDao = new RecordManager(KaiguanListActivity.this);
		SceneManager sceneDao = new SceneManager(KaiguanListActivity.this);
		// These locals shadow the fields of the same name. Below, this.sceneDao and
		// this.channelDao reach the activity's ColorTempStore and MatchManager.
		ChannelDao controlMatchDao = new ChannelDao(this);
		 
		Channel ch = channelStore.findChannelById(channelId);

		channelStore.isChannelEnabled(channelId);
		controlMatchDao.insert(ch);
		if (ch != null && !StringUtils.isEmpty(ch.getAddress()))// 红外转发
		{
			hongwaiDao.deleteByAddress(ch.getAddress());
			sceneDao.update(new ShortCut(channel.getChannelId(),0));
			ChangyongFragment.dataLoaded = true;
		}
		areaDao.removeByName(String.valueOf(channelId));
		channelGroupDao.deleteGroup(channelId);

		// The group is looked up after deleteGroup. When no group id above 0 comes back, only this
		// channel is re-requested below.
		ChannelGroup cg = channelGroupDao.loadGroup(channelId);
		// For backlight switches, any group left with no items after this channel's items are
		// cleared is deleted too.
		if (SensorTypes.isBacklightSwitch(channel.getChannelType())) {
			List<ChannelGroupItem> items = channelGroupItemDao.loadUniquePrograms(channelId);
			channelGroupItemDao.clearProgram(channelId);
			for (int i = 0; i < items.size(); i++) {
				List<ChannelGroupItem> tmp = channelGroupItemDao.loadPrograms(items
						.get(i).getChannelGroupId());
				if (tmp == null || tmp.size() == 0) {
					channelGroupDao.deleteGroup(items.get(i).getChannelGroupId());
				}
			}
		}
		channelGroupItemDao.clearProgram(channelId);
		if (cg.getChannelGroupId() > 0) {
			List<ChannelGroupItem> items = channelGroupItemDao
					.loadPrograms(cg.getChannelGroupId());
			for (ChannelGroupItem item : items)
				sensorManager.sendChannelRequest(item.getChannelId());
		} else {
			sensorManager.sendChannelRequest(channelId);  
		}

		channelDao.deleteByOwner(channelId);
		deviceDao.deleteDevice(channelId);
		// 更新定时列表
		timerDao.rebuildSchedule(channelId);

		ChannelRelation dchannelRelation = this.sceneDao.getColorTempArea(channelId);
		// When the related channel's colour-temperature mode is 1, its match and sensor entries
		// are removed as well.
		if(this.sceneDao.getColorTempMode(dchannelRelation.getChannelId()) == 1)
		{
			this.channelDao.deleteMatch(dchannelRelation.getChannelId());
			relayDao.deleteSensor(dchannelRelation.getChannelId());
		}

		actionDao.clearRecordsOf(channelId);
		this.sceneDao.isColorTempDeleted(channelId);
	}
	
	/**
	 * One-button dialog with cancel hidden; DialogDismissListener receives the holder so it can
	 * close it.
	 */
	private void showHintDialog(String info) {
		DialogHolder dlg = new DialogHolder(this);
		TianjiachangyongDialogView v = new TianjiachangyongDialogView(this,
				info, 6);
		v.setgone_quxiao();
		v.setClick_Listener(new DialogDismissListener(this, dlg));
		dlg.show(v);
	}

	@Override
	public void onProductionScan(MSensorEntity sen) {
		// Closes the swipe and asks to confirm deletion of the sensor.
		listView.resetSwipe();
		confirmDelete(sen);
	}

	/**
	 * Plays base_dialog_in on the view, called for the empty-state button by message 8. Failures
	 * are only logged.
	 */
	void playAnimation(View v)
	{
		try
		{
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.base_dialog_in);
			v.startAnimation(anim);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


}
