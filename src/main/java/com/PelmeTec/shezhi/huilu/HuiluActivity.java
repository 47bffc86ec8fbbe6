/*
 * Shows the channels of every controller as a swipeable list, and lets the user filter, search,
 * add, delete, open and re-image them. loadChannels reads the controllers from SceneManager2,
 * keeps those that pass the controller filter, sorts their channels and turns each one into a map
 * in items, which a new HuiluAdapter then displays. Clicks, dropdown picks, search text and
 * adapter callbacks all come back into this activity. Changes made here or in sub-screens set
 * AppConfig.autoSync, ConfigStore.setIsUpdate(1) and SyncHelper.syncDefault(), and then reload the
 * list. When autoSync is set, leaving the screen goes through an upload prompt instead of closing
 * at once.
 */
package com.PelmeTec.shezhi.huilu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.db.dao.DoorChannelDao;
import app.dao.ChannelDao;
import app.dao.HongwaiDao;
import app.state.AppConfig;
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

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.huilu.adapter.HuiluAdapter;
import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;
import com.PelmeTec.shezhi.kaiguan.ErweimaActivity;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.ImageUtils;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.sync.LocalImageSaver;
import com.PelmeTec.sync.PushManager;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.view.DialogTupianView;
import com.PelmeTec.view.SwipeListView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.component.ChannelComparator;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.jichuActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements several listener interfaces so that click, text, dropdown value and adapter row
 * callbacks all reach this activity, which owns the items list the adapter shows.
 */
public class HuiluActivity extends jichuActivity implements View.OnClickListener,ValueListener,com.PelmeTec.listener.ViewClickListener,TextWatcher,HuiluAdapter.ControlListener,AdapterView.OnItemClickListener {
	

	private EditText searchBox;
	private TextView filterText;
	private ImageView filterIcon;
	private  SwipeListView listView;
	private LinearLayout controllerLayout;
	private LinearLayout bottomLayout;
	
	private RelativeLayout guideLayout;
	private Button pushButton;
	/**
	 * Set in onCreate and cleared in onDestroy, so readers get either the live activity or null;
	 * onRequestPermissionsResult uses it as the toast context.
	 */
	public static HuiluActivity instance;
	SceneManager2 groupDao;
	DialogHolder2 dialogHelper;
	private DropDownHelper popupWindow;
	/**
	 * Index 0 is always the "show all" entry, and index i > 0 maps to groups.get(i - 1);
	 * onValueResult relies on that offset of one.
	 */
	private String[] filterOptions;
	private String[] menuItems;    // 设备菜单选项
	/**
	 * One map per visible row, with keys such as id, name, address, type, imageid and uuidstr. It
	 * is cleared and refilled in place, and row positions from the adapter and from image results
	 * index into it.
	 */
	private List<Map<String, Object>> items;
	ChannelManager2 channelDao;
	boolean fromHome;
	private HuiluAdapter adapter;// 列表适配器
	
	
	
	 AreaManager areaManager;
	 ChannelGroupStore channelGroupStore;
	/**
	 * 0 means every controller; any other value is a controller id compared against
	 * getControllerId() in loadChannels.
	 */
	private int filterType = 0;
	ProgramStore programStore;
	ChannelManager channelManager;

	DeviceStore deviceStore;
	TimerManager timerManager;
	ColorTempStore colorTempStore;
	MatchManager matchManager;
	SensorManager2 sensorDao;
	RecordManager zoneDao;
	HongwaiDao hongwaiDao;
	 ChannelDao channelTableDao;
     ControlManager deviceDao;
	private ImageCache helper;
	SceneManager sceneManager;
	
	
	/**
	 * Stored by onItemSelected before the picture dialog opens, and read when the crop result
	 * (request 10003) arrives to decide which row gets the new image.
	 */
	int selectedPosition;
	
	/**
	 * These request codes share onActivityResult with the image codes 10001 to 10003, so all of
	 * them must stay distinct.
	 */
	private static final int REQUEST_SELECTOR = 9999;
	private static final int REQUEST_SEARCH = 9998;
	private static final int REQUEST_ASSIGN_IMG = 9997;
    private static final int REQUEST_QYTP = 9996;
	
	List<Controller> groups;
	
	
	/**
	 * Starts a PushManager upload whose outcome is handled by a HuiluExitHandler bound to this
	 * activity.
	 */
	final void showSelector() {
		PushManager pushManager = new PushManager(this);
		pushManager.setResultHandler(new HuiluExitHandler(this));
		pushManager.startUpload();
	}
	

	

	/**
	 * Two-button prompt (upload or don't upload) whose choice goes to HuiluDialogCallback; the
	 * save and enable buttons use it when AppConfig.autoConnect is false.
	 */
	private void showUploadConfigDialog() {
		TianjiachangyongDialogView myDialog=new TianjiachangyongDialogView(
				this, getResources().getString(R.string.msg_shangchuan_peizhi), null);			 				
		 myDialog.setanniu(getResources().getString(R.string.act_main_upload), getResources().getString(R.string.UI_tishi_bushangchuan));
		 myDialog.setClick_Listener(new HuiluDialogCallback(this));
		dialogHelper.show(myDialog);
	}


	
	
	
	/**
	 * The push button shows only if at least one controller has a non-zero control mode. For
	 * example, modes [0, 2, 0] show it and stop at the second entry; a null list or all zeros hide
	 * it.
	 */
	private void updatePushButton() {
		boolean hasSync = false;
		List<Controller> list = groupDao.getScenes();
		if(list != null)
		for(int i = 0; i < list.size(); i ++)
		{
			if(list.get(i).getCtrlMode() != 0)
			{
				hasSync = true;
				break;
			}
		}
		if(hasSync)
		{
			pushButton.setVisibility(View.VISIBLE);
		}
		else
		{
			pushButton.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Rebuilds the options as groups.size() + 1 entries, e.g. controllers A and B give ["show
	 * all", A, B]. When groups is null, the earlier array is kept.
	 */
	final void refreshFilterOptions() {
		// 刷新筛选列表
		if (groups != null) {
			filterOptions = new String[groups.size() + 1];
			for (int i = 0; i < filterOptions.length; ++i) {
				if (i == 0) {
					filterOptions[i] = getString(R.string.UI_showall); // 显示全部
				} else {
					filterOptions[i] = groups.get(i - 1).getName();
				}
			}
		}
	}

	/**
	 * Must run before refreshList, because loadChannels reads searchBox and groupDao. The
	 * three-entry default below is replaced right away by refreshFilterOptions whenever groups is
	 * non-null.
	 */
	private void initViews() {
		initPlaceholder();
		searchBox = (EditText) findViewById(R.id.sousoukuang_saomiao_EditText);
		filterText = (TextView) findViewById(R.id.shaixuan_TV);
		filterIcon = (ImageView) findViewById(R.id.shaixuan_IV);
		bottomLayout = (LinearLayout) findViewById(R.id.dibu_LL);
		listView = (SwipeListView) findViewById(R.id.shezhi_saomiao_lv);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		controllerLayout = (LinearLayout) findViewById(R.id.kongzhiqi_LL);
		pushButton = (Button) findViewById(R.id.tuisong_TV);
		groupDao = new SceneManager2(this);
		channelDao = new ChannelManager2(this);
		dialogHelper = new DialogHolder2(this);
		popupWindow = new DropDownHelper(this);

		filterOptions = new String[] {
				getString(R.string.UI_showall),
				getString(R.string.actuator),
				getString(R.string.sensor)/* 输入装置 */};
		guideLayout = (RelativeLayout) findViewById(R.id.zhidao_RL);

		groups = groupDao.getScenes();

        areaManager = new AreaManager(this);
        channelGroupStore = new ChannelGroupStore(this);
        programStore = new ProgramStore(this);
        channelManager = new ChannelManager(this);
        deviceStore = new DeviceStore(this);
        timerManager=new TimerManager(this);
        colorTempStore=new ColorTempStore(this);
        matchManager=new MatchManager(this);
        sensorDao=new SensorManager2(this);
        zoneDao=new RecordManager(this);
        hongwaiDao=new HongwaiDao(this);
        channelTableDao=new ChannelDao(this);
        deviceDao=ControlManager.getInstance(this);
        helper=new ImageCache(this);
        sceneManager=new SceneManager(this);

		// The guide overlay stays hidden once the zhidao_TV click has stored this flag as true.
		if(PrefsUtil.getBoolean(this, "ISYINDAOHUILU", false)){
			guideLayout.setVisibility(View.GONE);
		}
		refreshFilterOptions();
	}

	/**
	 * Called after the first refreshList in onCreate, so the initial load does not go through the
	 * text watcher or the click handlers.
	 */
	private void bindListeners() {
		findViewById(R.id.fanhui_back).setOnClickListener(this);
		findViewById(R.id.refresh_LL).setOnClickListener(this);
		findViewById(R.id.scanning_LL).setOnClickListener(this);
		findViewById(R.id.click_LL).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		findViewById(R.id.save_TV).setOnClickListener(this);
		findViewById(R.id.qiyong_TV).setOnClickListener(this);
		findViewById(R.id.zhidao_TV).setOnClickListener(this);
		findViewById(R.id.logo_fanhui).setOnClickListener(this);
		filterText.setOnClickListener(this);
		popupWindow.setCallback(this);
		searchBox.addTextChangedListener(this);
		listView.setOnItemClickListener(this);
		pushButton.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_huilu);
		initViews();
		readIntentExtras();

		refreshList();
		bindListeners();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With unsynced changes pending, sets the static flags that DengguangFragment and
		// ChangyongFragment hold before this screen goes away.
		if(AppConfig.autoSync)
		{
			DengguangFragment.dataReady = true;
			ChangyongFragment.dataLoaded = true;
		}
		instance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras. The list is reloaded only when
		// the FaxianAdd extra is true, and fromHome is not read again.
		setIntent(intent);
		if (intent.getBooleanExtra("FaxianAdd", false)) {
			groups = groupDao.getScenes();
			refreshFilterOptions();
			refreshList();
		}
	}

	/**
	 * Runs on every keystroke through onTextChanged as well as after each data change. It refills
	 * items, builds a new adapter rather than notifying the old one, and treats any non-empty
	 * search box as an active search.
	 */
	final void refreshList() {
		
		
		if(items == null)
		   items = new ArrayList<Map<String, Object>>();
		else
		   items.clear();
		
		boolean isSearch = false;
		String searchKey = null;
		if(searchBox.getText().toString().length() > 0)
		{
			isSearch = true;
			searchKey = searchBox.getText().toString();
		}
		loadChannels(isSearch, searchKey);
		adapter = new HuiluAdapter(this, items);
		adapter.setControlListener(this);
		adapter.setItemChangeListener(new HuiluRefreshCallback(this));
		adapter.setStateListener(this);
		
		listView.setAdapter(adapter);
		// A single entry, so index 0 from the "more" menu is the only choice that onValueResult's
		// dibu_LL case acts on.
		menuItems = new String[] {
				getResources().getString(R.string.push)// 设备推送配置
		};
		updatePushButton();
	}

	/**
	 * Reloads groups from groupDao so that the filter indexes in onValueResult match this data. It
	 * then gathers the channels of matching controllers, sorts them with ChannelComparator and
	 * adds one map per channel that passes the search.
	 */
	private void loadChannels(boolean isSearch, String searchKey) {
		
		
		 List<Channel> channels = new ArrayList<Channel>();

		
		
		
		groups = groupDao.getScenes();
		for(int i = 0; i < groups.size(); i ++)
		{
		   if(filterType == 0 || filterType == groups.get(i).getControllerId())
		   {
			   channels.addAll(groups.get(i).getChannels());
		   }
		}
	 
		
		Collections.sort(channels, new ChannelComparator());
		
		for (int i = 0; i < channels.size(); i++) {
			Channel tmp = channels.get(i);

			Map<String, Object> map = new HashMap<String, Object>();
			// A channel id of 0 leaves id and name unset unless the channel is a ChannelGroup. A
			// group always overrides id with its group id and marks the row with iszu.
			if(tmp.getChannelId() != 0)
			{
				map.put("id", tmp.getChannelId());
				map.put("name", tmp.getName());
			}
			if (tmp instanceof ChannelGroup) {
				ChannelGroup tmp2 = (ChannelGroup) tmp;
				map.put("id", tmp2.getChannelGroupId());
				map.put("name", tmp2.getName());
				map.put("iszu", true);
			}
			// Every row starts in the off state; the stored power-on state travels separately
			// under shangdian.
			map.put("iskai", false);
			map.put("address", tmp.getAddress());
			map.put("type", tmp.getChannelType());
			map.put("shangdian", tmp.getInitialstate());
			
			map.put("imageid", tmp.getImageid());
            map.put("uuidstr", tmp.getDescription());
            
            map.put("forward", tmp.getForward());
			
			 if (isSearch) {
				 
				 if(searchKey == null)
				 {
					 continue;
				 }
						
				 String nm = map.get("name") == null ? "" : (String) map.get("name");
				 String dz = map.get("address") == null ? "" : (String) map.get("address");
					

					
					// A channel is skipped only when neither its name nor its address contains the
					// search text. The length checks only short-circuit that same test. A null
					// name or address is matched as empty text.
					if(nm.length() < searchKey.length() && dz.length() < searchKey.length()){
						continue;
					}
					else if(nm.length() < searchKey.length() && !dz.contains(searchKey)){
						continue;
					}
					else if(dz.length() < searchKey.length() && !nm.contains(searchKey))
					{
						continue;
					}

					else if(!nm.contains(searchKey) && !dz.contains(searchKey))
					{
						continue;
					}
						
			}
			 // Reached by every channel when no search is active, and only by matching channels
			 // otherwise.
			 items.add(map);
		}
		
	}

	/**
	 * Builds the warning text for deleting a channel and shows the confirm dialog. The deletion
	 * itself runs in HuiluDeleteCallback, which receives the address, the id and the channel.
	 * Channels whose 10-character address ends in 01 or 02 are paired, and the message names the
	 * partner. A type 4111 channel that has a sensor from SensorLinkHelper names that sensor
	 * instead.
	 */
	private void confirmDelete(int id)
	{
		Channel obj = channelDao.findChannelById(id);
		
		String addr = obj.getAddress();
		String s = "";
		if(addr == null)
		{
			s = getResources().getString(R.string.act_device_delete_warning_info);
		}
		else if(addr.length() == 10
				&& (addr.toUpperCase().endsWith("01") || addr.toUpperCase().endsWith("02")))
		{
			String addr2 = "";
			Channel obj2 = null;
			if(addr.toUpperCase().endsWith("01"))
			{
			   // Keeps the first eight characters and swaps the suffix, e.g. "A1B2C3D401" looks up
			   // "A1B2C3D402"; a 02 address looks up its 01 partner the same way.
			   addr2 = addr.substring(0, 8) + "02";
			   obj2 = channelDao.findChannelByAddress(addr2);
			}
			else
			{
				addr2 = addr.substring(0, 8) + "01";
				obj2 = channelDao.findChannelByAddress(addr2);
			}
			// Chinese text is built inline; other languages use English text plus the string
			// resource warning.
			if(LanguageUtil.isChinese(HuiluActivity.this))
			{
				s = "这是一个关联回路，另一个执行器" + obj2.getName() + "将同时被删除，确定删除吗？";
			}
			else
			{
				s = "This is the associated circuit,other actuator " + obj2.getName() + " will be deleted,";
				s +=  getResources().getString(R.string.act_device_delete_warning_info);
			}
		}
		else
		{
			s = getResources().getString(R.string.act_device_delete_warning_info);
			if(obj.getChannelType() == 4111)
			{
				// 红外转发执行器
				Sensor sy = SensorLinkHelper.getSensorOfChannel(this, obj);
				if(sy != null)
				{
					if(LanguageUtil.isChinese(HuiluActivity.this))
					{
						s = "这个是红外转发执行器(语音版)，另一个设备“" + sy.getName() + "”将同时被删除，确定删除吗？";
					}
					else
					{
						s = "This is the Infrared Relay /Voice. Another device " +sy.getName() + " will be deleted at the same time. Are you sure you want to delete it? ";
					}
				}
			}
		}
		
		 TianjiachangyongDialogView myDialog=new TianjiachangyongDialogView(
				HuiluActivity.this,  s, null);
		 
		 myDialog.setClick_Listener(new HuiluDeleteCallback(this, addr, id, obj));
		dialogHelper.show(myDialog);
	}
	
	// 读取extras中的信息
	private void readIntentExtras() {
		Intent intent = getIntent();

		// Defaults to false. When true, leaving this screen without pending sync also calls
		// exitToHome.
		fromHome = intent.getBooleanExtra("toshouye", false);

	}

	@Override
	public void onClick(View v) {
		
		Intent intent =new Intent();
		
		
		switch (v.getId()) {
		case R.id.logo_fanhui:
			exitToHome();
			break;
		case R.id.more:
			// 右上角菜单弹出窗口
			popupWindow.showPopupMenuWithFlag(menuItems, bottomLayout, true);
			
			
			break;
		case R.id.shaixuan_TV:
			// The chosen index comes back through onValueResult under the shaixuan_TV view id.
			popupWindow.showDropDown(filterOptions, filterText, filterIcon);
			break;
		case R.id.fanhui_back:
			
			// With pending changes, the upload prompt replaces finishing; otherwise the activity
			// finishes, also returning home when it was opened from there.
			if(AppConfig.autoSync)
			{
				DengguangFragment.dataReady = true;
				UploadHelper helper = new UploadHelper(this);
				helper.showConfigUpload();
			}
			else
			{
				if (fromHome) {
					exitToHome();
				}
				finish();
			}
			break;
		case R.id.save_TV:
			// The save and enable buttons act the same way: they end editing in the adapter when
			// auto-connect is on, and ask about uploading otherwise.
			if(AppConfig.autoConnect)
			{
				adapter.finishEditing();
			}
			else
			{
				//询问上传或不上传
				showUploadConfigDialog();
			}
			
			break;
		case R.id.refresh_LL:
			openActivity(SousuoHuiluStartActivity.class, null);

			break;
		case R.id.scanning_LL:
			// Ignores rapid repeat taps so the scanner is not launched twice.
			if(isFastClick())
			{
				return;
			}
			// A successful scan comes back as REQUEST_SELECTOR, and its extras are then forwarded
			// into TianjiaHuiluActivity.
			startActivityForResult(new Intent(this, ErweimaActivity.class), REQUEST_SELECTOR);
			break;
		case R.id.click_LL:
			if(isFastClick())
			{
				return;
			}
			startActivityForResult(new Intent(this, TianjiaHuiluActivity.class), REQUEST_SEARCH);
			break;

		case R.id.qiyong_TV:
			if(AppConfig.autoConnect)
			{
				adapter.finishEditing();
			}
			else
			{
				//询问上传或不上传
				showUploadConfigDialog();
			}
			
			break;
		case R.id.zhidao_TV:
			guideLayout.setVisibility(View.GONE);
			// Stores the flag so that initViews hides the guide on later visits.
			PrefsUtil.putBoolean(this, "ISYINDAOHUILU", true);
			
			break;
			
            case R.id.tuisong_TV:
			openActivity(TuisongActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Header rows shift adapter positions, so they are subtracted and the result is
		// bounds-checked before indexing items.
		position -= listView.getHeaderViewsCount(); // 列表的头部不算一行
		if (items != null && position >= 0 && position < items.size()) {
			Map<String, Object> map = items.get(position);
			// Only type 4105 rows react to a tap: it opens the channel's detail screen.
			if (((Integer) map.get("type")).intValue() == 4105) {
				Intent intent = new Intent();
				int channelId = (Integer) map.get("id");
				Channel channel = channelDao.findChannelById(channelId);
				// Opens details only when the channel still exists in channelDao and has a
				// non-zero channel id.
				if (channel != null && channel.getChannelId() != 0) {
					intent.setClass(this, HuiluXiangqingActivity.class);
					intent.putExtra("deviceType", (Integer) map.get("type"));
					intent.putExtra("deviceName", (String) map.get("name"));
					intent.putExtra("id", (Integer) map.get("id"));
					intent.putExtra("deviceAddress", (String) map.get("address"));
					intent.putExtra("isGroup", 0);
					intent.putExtra("type", 1);
					intent.putExtra("controllerId", channel.getControllerId());
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK returns here, so cancelled pickers and sub-screens
		// change nothing.
		if(resultCode != RESULT_OK)
		{
			return;
		}

		// 当获取图片后去裁剪
		if (requestCode == 10002) {
			try {
				// The camera result reads the shared buf.jpg file from external storage and sends
				// it to cropping.
				photoUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ "/buf.jpg"));
				ImageUtils.cropImage(this, photoUri, true, true);

			} catch (Exception e) {
			}

		} else if (requestCode == 10001) {
			if (data != null) {
				// The gallery result carries the picked image's Uri in data, which is then
				// cropped.
				photoUri = data.getData();
				ImageUtils.cropImage(this, photoUri, true, false);

			}

		} else if (requestCode == 10003) {
			Bitmap bitmap = null;
			if (resultCode != RESULT_OK) {
				if (photoUri != null) {
					ImageUtils.cropImage(this, photoUri, false, false);
					photoUri = null;
				}
			} else if (data != null) {
				try {
					// 删除临时文件
					File file = new File(Environment
							.getExternalStorageDirectory()
							+ "/buf.jpg");
					if (file.isFile()) {
						file.delete();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The cropped bitmap comes from the "data" extra, and ImageUtils.getSmallBitmap()
				// is the fallback when that is null.
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = extras.getParcelable("data");
				}
				if(bitmap == null)
				{
					bitmap = ImageUtils.getSmallBitmap();
				}
				if(bitmap != null)
				{
					// Uses the row saved by onItemSelected. The channel's description holds its
					// custom image uuid, so the old image is removed, a new uuid is saved, and
					// imageid is cleared so the row uses the saved picture.
					Map<String, Object> map = items.get(selectedPosition);
					try {
						if(map != null)
						{
							int id = (Integer) map.get("id");
							Channel obj = channelDao.findChannelById(id);
							if(helper.hasImage(obj.getDescription(), 1))
							{
								// 删除已有的UUID
								helper.deleteImage(obj.getDescription(), 1);
							}
							String uuid = ImageUtils.saveBitmap(this, bitmap, 1);
							obj.setDescription(uuid);
							obj.setImageid("");
							
							channelDao.isChannelStored(obj);
							
							map.put("uuidstr", uuid);
							adapter.notifyDataSetChanged();
							
							LocalImageSaver saver = new LocalImageSaver(this);
							saver.saveLocalImages(obj.getChannelId(), 0, uuid, obj.getAddress());
							
							// Every data change on this screen ends with these three steps;
							// autoSync then makes back and the back arrow show the upload prompt.
							AppConfig.autoSync = true;
							
							ConfigStore.setIsUpdate(1);
							
							SyncHelper.syncDefault();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Runs after the image branches above; the image request codes fall through to default
		// here.
		switch (requestCode) {
		case REQUEST_SELECTOR:
			Intent intent = new Intent(this, TianjiaHuiluActivity.class);
			intent.putExtras(data.getExtras());
			startActivityForResult(intent, REQUEST_SEARCH);
			
			break;
		case REQUEST_SEARCH:
			AppConfig.autoSync = true;
			ConfigStore.setIsUpdate(1);
			SyncHelper.syncDefault();
			groups = groupDao.getScenes();
			refreshFilterOptions();
			refreshList();
			break;
			
		case REQUEST_ASSIGN_IMG:
			AppConfig.autoSync = true;
			ConfigStore.setIsUpdate(1);
			SyncHelper.syncDefault();
			groups = groupDao.getScenes();
			refreshFilterOptions();
			refreshList();
			break;
        case REQUEST_QYTP:
         // A missing position (-1) leaves everything unchanged. Otherwise imposition is stored as
         // text, e.g. 3 becomes "3", or as empty when qingchu is true, and the uuid is cleared so
         // no custom picture applies.
         int position = data.getIntExtra("position", -1);
         int imposition=data.getIntExtra("imposition",-1);
         boolean qingchu=data.getBooleanExtra("qingchu",false);
         String tupianid=imposition+"";
         if (qingchu){
        	 tupianid="";
         }
        if(position!=-1){
         try {
			items.get(position).put("imageid", tupianid);
			items.get(position).put("uuidstr", "");
			int id = (Integer) items.get(position).get("id");
			Channel c=channelDao.findChannelById(id);
			if(c!=null){
				c.setImageid(tupianid);
				c.setDescription("");
				channelDao.isChannelStored(c);
			}
			adapter.notifyDataSetChanged();
			AppConfig.autoSync = true;
			ConfigStore.setIsUpdate(1);
			SyncHelper.syncDefault();
		} catch (Exception e) {
			e.printStackTrace();
		}
        	
        }
		

        
		
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change to the search text rebuilds the whole list.
		refreshList();

	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}


	/**
	 * Remembers the row before opening the picture dialog so that the crop result can find it.
	 */
	@Override
	public void onItemSelected(int position) {
		selectedPosition = position;
		showPictureDialog();
		
	}

	@Override
	public void onItemRemoved(int position) {
		// Closes the open swipe row, then opens VersionActivity with the row's id and inttype 0; a
		// bad position is caught and logged.
		listView.closeCurrentItem();
		try
		{
			int id = (Integer) items.get(position).get("id");
			Intent intent = new Intent();
			intent.putExtra("inttype", 0);
			intent.putExtra("id", id);
			openActivity(VersionActivity.class, intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When autoSync is set, back is consumed here and the upload prompt decides whether to
		// leave. Otherwise super's result lets the system also handle back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(AppConfig.autoSync)
			{
				DengguangFragment.dataReady = true;
				UploadHelper helper = new UploadHelper(this);
				helper.showConfigUpload();
				return true;
			}
			else
			{
				// Here the activity finishes before exitToHome, the reverse of the back-arrow
				// path, and super then also receives the key.
				finish();
				if (fromHome) {
					exitToHome();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes every activity except the root through the application object, then shows the home
	 * page if the home activity is still alive.
	 */
	public void exitToHome() {
		YtlAppliction.getInstance().finishAllExceptRoot();
		ShouYeActivity home = ShouYeActivity.instance;
		if (home != null) {
			home.showHomePage();
		}
	}

	// 刷新完成
	   public void finishRefresh() {

		// Called when a refresh ends; it closes any row left swiped open.
		listView.closeCurrentItem();

	}

	/**
	 * obj is the row index as an Integer. The swipe row closes first, then the delete prompt is
	 * built for that row's id; a cast or index error is logged.
	 */
	@Override
	public void onItemClick2(Object obj,View view) {
		try
		{
			
				listView.closeCurrentItem();
			
			int index = (Integer) obj;
			int id = (Integer) items.get(index).get("id");
			confirmDelete(id);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Removes a sensor by id from several stores. Its match is deleted with its color temperature
	 * data only when all entries counted for that match belong to this sensor. For example, 2
	 * entries in match 7 with a count of 2 delete match 7, while a count of 3 keeps it.
	 */
	final void deleteSensor(Sensor obj) {
		int id = obj.getSensorId();
		
		SensorManager sensor=new SensorManager(this);
		ItemManager sen=new ItemManager(this);
		LinkManager sens=new LinkManager(this);
		ActionStore sen0=new ActionStore(this);
		DoorChannelDao dcd=new DoorChannelDao(this);
		
		
		
		sensor.deleteById(id);
		
		deviceDao.queryController(id);
		List<ControlMatchSensorItem>  li=sensorDao.getSensorsById(id);
		if(li.size()>0){
			int count=sensorDao.countSensorsByName(String.valueOf(li.get(0).getControlMatchId()));
			if(li.size()==count){
				matchManager.deleteMatch(li.get(0).getControlMatchId());
				colorTempStore.isColorTempDeleted(li.get(0).getControlMatchId());
			}
		}
		
		sensorDao.hasSensor(id);
		sen.deleteById(id);
		sens.hasLinks(id);
		sensorDao.hasSensor(id);
		sen0.refreshActions(String.valueOf(id));
		sen0.purgeActions();
		dcd.deleteByDoorId(id);
	}

	private void initPlaceholder() {
	}
	/**
	 * data carries viewid and id. For the filter, id 0 means all and id k means groups.get(k - 1).
	 * For example, with ["show all", A (5), B (9)], picking 2 sets filterType to 9. Any exception
	 * is logged.
	 */
	@Override
	public void onValueResult(Object obj) {
		try {
			Map data = (Map) obj;
			int viewid = (Integer) data.get("viewid");
			int id = (Integer) data.get("id");

			switch (viewid) {
			case R.id.shaixuan_TV:
				if (id == 0) {
					// 显示全部
					filterType = 0;
				} else {
					filterType = groups.get(id - 1).getControllerId();
				}
				// 刷新列表
				refreshList();

				break;
			case R.id.dibu_LL:
				if (id == 0) {
					// 推送配置
					openActivity(TuisongActivity.class, null);

				}
				break;
			
			default:
				break;
			}
		} catch (Exception ex) {
			LogUtils.logDebug("ppw回调异常:" + ex.getMessage());
		}
	}
	/************************ 选择图片弹窗相关 ****************************/
		private Uri photoUri = null;
		/**
		 * Request code for the camera permission; its answer is handled in
		 * onRequestPermissionsResult.
		 */
		private static final int REQUEST_PERMISSION = 222;
		/**
		 * Opens a bottom-aligned picture chooser in a fresh DialogHolder2;
		 * HuiluPictureDialogCallback receives both this activity and that holder.
		 */
		private void showPictureDialog() {
			DialogHolder2 dialog=new DialogHolder2(this);
			
			DialogTupianView photoHelper=new DialogTupianView(this);
			photoHelper.setClickListener(new HuiluPictureDialogCallback(this, dialog));
			dialog.show(photoHelper, Gravity.BOTTOM);
		}

	    @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        switch (requestCode) {
	            case REQUEST_PERMISSION:
	                // grantResults is empty when the request was cancelled; that counts as a denial.
	                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                    // The camera starts only when the first grant result is granted; otherwise
	                    // a toast explains that camera permission is needed.
	                    ImageUtils.startCamera(this);
	                } else {
	                    CustomToast.showToast(instance, getString(R.string.UI_quanxian_xiangji_tishi));
	                }
	                break;
	            default:
	                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	                break;
	        }
	    }
}
