/*
 * Creates or edits a scene: a named, optionally shielded entry with a built-in icon or a custom
 * picture, and a list of channel items that can be plain channels, channel groups or areas. On
 * start it loads all channels, appends one pseudo-channel per area with a negated id and, when the
 * intent carries an "id" above zero, turns the scene's stored items into SwitchEntity rows for the
 * adapter. The add dialog ticks entries in the shared `selected` array, and rebuildChannelList
 * turns those ticks back into SceneChannelItem records and rows, keeping items that already exist.
 * saveScene checks the name, writes the scene and its item records, and pushes the state of every
 * channel involved before syncing and finishing. Picture choices pass through onActivityResult
 * into pendingBitmap, imagePath or imageId, which saveScene reads.
 */
package com.PelmeTec.shezhi.changjing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import app.db.dao.SceneChannelItemDao;
import app.store.AreaStore;
import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.ConfigStore;
import app.store.DeviceStore;
import app.store.EntityManager;
import app.store.ProgramStore;
import app.store.RecordManager;

import com.PelmeTec.adapter.HuiluziBeiguangAdapter;
import com.PelmeTec.entity.SwitchEntity;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.huilu.callback.EntityCallback;
import com.PelmeTec.shezhi.huilu.circuit.BacklightCircuitSetup;
import com.PelmeTec.shezhi.huilu.view.BeiguangXuanzeView;
import com.PelmeTec.shezhi.huilu.view.BeiguangYanshiView;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.ImageSyncManager;
import com.PelmeTec.sync.ImageUtils;
import com.PelmeTec.sync.LocalImageSaver;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.CustomImageView;
import com.PelmeTec.view.DialogTupianView;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.pelmetec.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.CodeGenerator;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChangjingActivity extends jichuActivity implements View.OnClickListener, ValueListener, EntityCallback{
	/**传入的控制组ID*/
	private int sceneId;
	/**控制组列表*/
	private List<Scene2> scenes;
	/**区域列表*/
	private List<Area> channelInfos;
	/**管道*/
	List<Channel> channels;
	/**按钮指令的选中状态*/
	boolean[] selected;
	/**当前操作的按钮组数据*/
	private List<SceneChannelItem> sceneChannels;
	/**控制组数据库*/
	private EntityManager sceneDao;
	/**按钮指令数据库*/
	private ChannelManager2 channelDao;
	/**按钮组与按钮指令关系数据库*/
	private RecordManager sceneChannelDao;
	/**按钮指令与按钮组关系内的指令共用一套ID*/
	private SceneChannelItemDao idProvider;
	/**按钮组内的按钮指令数据库*/
	private ChannelGroupStore groupDao;
	/**按钮指令套图的数据库*/
	private ProgramStore sceneTemplateDao;
	/**区域数据库*/
	private AreaStore channelInfoDao;
	/**区域内设备的数据库*/
	private DeviceStore groupMemberDao;
	/**标题栏*/
	private TitleBarUI titleBar;
	/**控制组名称*/
	private EditText nameEdit;
	/**控制组图标*/
	private CustomImageView sceneImageView;
	/**每个按钮组内的数据*/
	List<SwitchEntity> sceneEntities = new ArrayList<SwitchEntity>();
	
	/**
	 * Id the scene is written under: getMaxId() + 1 for a new scene, or the passed sceneId when
	 * editing. Every item built here gets it as its scene id.
	 */
	private int sceneSerial = 0;
	/**当前最大的指令序号*/
	private int nextChannelIndex;
	/**显示隐藏*/
	private CheckBox enabledCheckBox;
	/**编辑模式0是添加1是修改*/
	private int editMode;
	
	/**
	 * Filled only by loadSceneState to populate the views; saveScene reloads its own copy from the
	 * database.
	 */
	private Scene2 scene = null;
	/**当前显示的列表*/
	private ListView listView;
	/**回路指令适配器*/
	HuiluziBeiguangAdapter adapter;
	/**回路指令选择弹窗*/
	DialogHolder2 popupManager;
	/**下拉列表*/
	private DropDownHelper dialogHelper;
	
	/**
	 * Visible only when some row is a backlight switch, that is, when findFirstSpecialIndex does
	 * not return -1.
	 */
	private Button delayButton;
	
	/**
	 * @param which 1从相册中选择，2拍照
	 */
	final void pickImage(int which) {
		// Any value other than 1 or 2 does nothing.
		switch (which) {
		case 1:
			// “从相册中选择”
			ImageUtils.startPickImage(ChangjingActivity.this);
			break;
		case 2:
			// “拍照”
			if (Build.VERSION.SDK_INT >= 23) {
				int hasCameraPermission = ContextCompat.checkSelfPermission(ChangjingActivity.this, Manifest.permission.CAMERA);
				if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {//没有权限,申请权限。
					ActivityCompat.requestPermissions(ChangjingActivity.this, new String[]{Manifest.permission.CAMERA}, 222);
				}else {
					ImageUtils.startCamera(ChangjingActivity.this);
				}
			}else {
				ImageUtils.startCamera(ChangjingActivity.this);
			}
			break;
		}
	}
	/**
	 * 显示延时菜单
	 */
	private void showDelayView(int index){
		// The row id is the absolute channel id, so this finds the channel behind the row. The
		// index comes from findFirstSpecialIndex, and the button is made visible only after that
		// returned a row.
		Channel ch = channelDao.findChannelById(sceneEntities.get(index).getId());
		DialogHolder2 pop = new DialogHolder2(this);
		
		// Copies the row's delay onto the channel so the delay view opens with the current value.
		ch.Del = sceneEntities.get(index).delay;
		
		// The state is parsed as hex. "FF" means no explicit state, so the stored backlight state
		// is used, with 12 as the default. For example, row state "1A" gives 26, and "FF" with a
		// stored "0C" gives 12. If parsing fails, tag keeps 0, or 12 when the failure is in the
		// stored value.
		int tag = 0;
		try {
			if("FF".equalsIgnoreCase(sceneEntities.get(index).state)){
				tag = 12;//默认12
				
				if(!StringUtils.isEmpty(ConfigStore.getBeiguangState())){
					tag = Integer.parseInt(ConfigStore.getBeiguangState(), 16);
				}
				
			}else{
				tag = Integer.parseInt(sceneEntities.get(index).state, 16);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ch.setState(tag);
		ch.checkBox=true;
		BeiguangYanshiView view = new BeiguangYanshiView(this, ch);
		// The listener is given the popup and the row index, so the result can be written back to
		// that row.
		view.setItemClickListener(new DelayItemListener(this, pop, index));
		pop.show(view);
	}
	/**
	 * 弹出添加管道菜单
	 */
	private void showAddChannelDialog() {
		// Must run before selectChannels: it removes entries from channels, and `selected` has to
		// be sized to the reduced list.
		PaiXu_entity[] ping = getSortableChannels();   //用来显示的数据
		selectChannels(); //标记管道的选择状态
		boolean[] ch2 = new boolean[selected.length]; //复制选择状态
		for (int i = 0; i < ch2.length; i++) {
			ch2[i] = selected[i];
		}
		
		// The dialog gets a shallow copy of the display array but the `selected` field itself.
		PaiXu_entity[] copyArray = copyArray(ping);
		TianjiahuiluDialogView mwindow = new TianjiahuiluDialogView(this, true, copyArray, selected);
		mwindow.setitem_onclickListener(new ChannelCheckListener(this, mwindow));
		mwindow.setTianjiahuiluListener(new DialogActionListener(this));
		popupManager.show(mwindow);
	}

	/**
	 * Shallow copy: the new array refers to the same PaiXu_entity objects.
	 */
	private PaiXu_entity[] copyArray(PaiXu_entity[] ping) {
		// 复制一份数据
		PaiXu_entity[] ping2 = new PaiXu_entity[ping.length];//自己生成一个
		System.arraycopy(ping, 0, ping2, 0, ping.length);
		return ping2;
	}

	private PaiXu_entity[] getSortableChannels() {
		// 清除指定类型的数据，取数据
		for (int i = 0; i < channels.size(); i++) {
			// Channels of types 4102 and 12289 are removed from the shared list itself. The i--
			// makes the element that shifts into slot i get checked too: for types [4102, 12289,
			// 1], both of the first two are removed.
			if (channels.get(i).getChannelType() == 4102 || channels.get(i).getChannelType() == 12289) {
				channels.remove(i);
				i--;
			}
		}
		// Built in the same order as channels, so array index, channel index and `selected` index
		// all refer to the same entry. Area pseudo-channels have type 2 and stay.
		PaiXu_entity[] ping = new PaiXu_entity[channels.size()];
		for (int i = 0; i < channels.size(); i++) {
			ping[i] = new PaiXu_entity();
			ping[i].name = channels.get(i).getName();
			ping[i].id = channels.get(i).getChannelId();
			ping[i].type = channels.get(i).getChannelType();
		}
		return ping;
	}

	/**
	 * 为管道进行标记
	 */
	private boolean[] selectChannels() {
		// Each call starts with an all-false array sized to the current channel list, and each
		// scene item marks at most the first channel that matches it.
		selected = new boolean[channels.size()];
		if (sceneChannels != null) {
			for (int i = 0; i < sceneChannels.size(); i++) {//循环控制组里的所有指令
				if (sceneChannels.get(i).getChannelType() == 0) {//0:普通开关通道1:通道组2:区域
					for (int j = 0; j < channels.size(); j++) {//循环所有管道
						if (channels.get(j).getChannelId() == sceneChannels.get(i).getChannelId()) {//判断相等
							selected[j] = true;
							break;
						}
					}
				} else if (sceneChannels.get(i).getChannelType() == 1) {
					// Group items match only ChannelGroup entries, by group id, because such
					// entries carry channel id 0.
					for (int j = 0; j < channels.size(); j++) {
						if (channels.get(j) instanceof ChannelGroup) {
							if (((ChannelGroup) channels.get(j)).getChannelGroupId() == sceneChannels.get(i).getChannelId()) {
								selected[j] = true;
								break;
							}
						}
					}
				} else if(sceneChannels.get(i).getChannelType() == 2){
					// Area items store the negated area id, as the pseudo-channels do, so a plain
					// id match works. For example, area 5 matches channel id -5.
					for (int j = 0; j < channels.size(); j++) {
						if (channels.get(j).getChannelId() == sceneChannels.get(i).getChannelId()) {
							selected[j] = true;
							break;
						}
					}
				}
			}
		}
		return selected;
	}

	/**
	 * 初始化所有的控件
	 */
	private void initViews() {
		// Views are looked up first because loadSceneState writes into nameEdit, the checkbox, the
		// list and the image view.
		initTitleBar();
		listView = (ListView) findViewById(R.id.xiugaikongzhizu_lv);
		nameEdit = (EditText) findViewById(R.id.kongzhizuNameEditText);
		sceneImageView = (CustomImageView) findViewById(R.id.customImageView1);
		enabledCheckBox = (CheckBox) findViewById(R.id.isscene);
		delayButton = (Button) findViewById(R.id.Beiguangyanshi_BT);
		//循环加载所有的数据
		channelDao = new ChannelManager2(this);
		sceneDao = new EntityManager(this);
		channelInfoDao = new AreaStore(this);
		groupMemberDao = new DeviceStore(this);
		channelInfos = channelInfoDao.loadAreasWithChannels();//读取所有区域对象
		channels = channelDao.getChannelsWithGroupsExt(); //获取所有的设备对象
		// Loops over a copy so that removing areas with id -1 does not break the for-each over
		// channelInfos.
		for (Area channelInfo : new ArrayList<Area>(channelInfos)) {
			if (channelInfo.getAreaId() == -1) {
				channelInfos.remove(channelInfo);
			}
		}
		// Each area becomes a type-2 Channel whose id is minus the area id (area 3 becomes -3).
		// Areas then share the channel list and the selection array with real channels and are
		// told apart by sign.
		for (Area channelInfo : channelInfos) {//把所有的区域设备变成指令对象
			Channel channel = new Channel();
			channel.setChannelId(-channelInfo.getAreaId());
			channel.setName(channelInfo.getName());
			channel.setChannelType(2);
			channels.add(channel);
		}
		scenes = sceneDao.loadAllDetailed();//读取控制组数据
		popupManager = new DialogHolder2(this);
		dialogHelper = new DropDownHelper(this);
		sceneChannelDao = new RecordManager(this);
		idProvider = new SceneChannelItemDao(this);
		sceneTemplateDao = new ProgramStore(this);
		groupDao = new ChannelGroupStore(this);
		// Must exist before loadSceneState, which reads cached pictures and icon resources through
		// it.
		imageCache = new ImageCache(this);
		// A new scene gets the next serial after the highest stored scene id; editing replaces it
		// with the passed id.
		sceneSerial = sceneDao.getMaxId() + 1;//新控制组的序号
		// Reads sceneId from the intent, so it has to run before the edit-mode check below.
		loadSceneState();
		if (sceneId > 0){
			editMode = 1;
			sceneSerial = sceneId;
			if (sceneEntities == null) { 
				sceneEntities = new ArrayList<SwitchEntity>();
			} else {//清除前面做的标记
				sceneEntities.clear();
			}
			// Each stored item becomes a row only when its target is still found: a type-0 item in
			// channels, a type-1 item among the loaded groups, or a negative-id area through the
			// area store.
			sceneChannels = sceneChannelDao.getRecordsByMatch(sceneSerial);
			List<ChannelGroup> gp1 = groupDao.loadGroups();
			if (sceneChannels != null) {
				for (int i = 0; i < sceneChannels.size(); i++) {
					SwitchEntity sw2 = new SwitchEntity();
					sw2.isKaiguan = true;
					boolean ok = false;//是否添加
					if (sceneChannels.get(i).getChannelType() == 0) {//普通设备
						sw2.setFlag(0);
						for (int j = 0; j < channels.size(); j++) {
							if (channels.get(j).getChannelId() == sceneChannels.get(i).getChannelId()) {
								sceneChannels.get(i).setChannelDefType(channels.get(j).getChannelType());
								sceneChannels.get(i).setName(channels.get(j).getName());
								sceneChannels.get(i).imageId = channels.get(j).getImageid();
								
								// For a backlight switch the item's extra info is a circuit
								// number. It is merged into the channel's "-"-joined passage
								// unless already contained, so rebuildChannelList knows which
								// circuits are in use. For example, passage "1" with extra "2"
								// becomes "1-2".
								if(SensorTypes.isBacklightSwitch(channels.get(j).getChannelType())){
									String pass = sceneChannels.get(i).getExtraInfo(); 
									LogUtils.logDebug(sceneChannels.get(i).getSceneId() + "pass==" + pass);
									if(!StringUtils.isEmpty(pass)){
										String pass_pg = channels.get(j).getPassage();
										if(StringUtils.isEmpty(pass_pg)){
											channels.get(j).setPassage(pass);
										}else{
											if(!pass_pg.contains(pass)){
												channels.get(j).setPassage(pass_pg + "-" + pass);
											}
										}
										int p = Integer.parseInt(pass);
										// The row name gets the circuit label in brackets after
										// the channel name.
										sceneChannels.get(i).setName(channels.get(j).getName() + "(" + BacklightCircuitSetup.getBacklightLabel(channels.get(j).getChannelType(), p) + ")");
									}
								}
								
								ok = true;
								break;
							}
						}
					} else if (sceneChannels.get(i).getChannelType() == 1) {
						sw2.setFlag(1);
						for (int j = 0; j < gp1.size(); j++) {
							if (gp1.get(j).getChannelGroupId() == sceneChannels.get(i).getChannelId()) {
								sceneChannels.get(i).setChannelDefType(gp1.get(j).getChannelType());
								sceneChannels.get(i).setName(gp1.get(j).getName());
								sceneChannels.get(i).imageId = gp1.get(j).getImageid();
								ok = true;
								break;
							}
						}
					}else if(sceneChannels.get(i).getChannelId() < 0){
						sw2.setFlag(4);
						// The area is looked up by the absolute id. The type is forced to 2 so
						// later code treats the item as an area, and the def type becomes the
						// area's type.
						Area ai2 = channelInfoDao.loadAreaWithChannels(Math.abs(sceneChannels.get(i).getChannelId()));
						if(ai2 != null){
							sceneChannels.get(i).setName(ai2.getName());
							sceneChannels.get(i).setChannelDefType(ai2.getCtAreaType());//区域标志
							sceneChannels.get(i).setChannelType(2);//空余标志
							LogUtils.logUpid(ai2.getName() + "=======色温区域=======" + ai2.getCtAreaType());
							ok = true;
						}
					}
					sw2.setType(String.valueOf(sceneChannels.get(i).getChannelDefType()));
					// The row keeps the positive id, and saveScene negates it again for area rows
					// (flag 4).
					sw2.setId(Math.abs(sceneChannels.get(i).getChannelId()));//统一用区域ID后取绝对值
					sw2.setName(sceneChannels.get(i).getName());
					sw2.state = sceneChannels.get(i).getState();
					sw2.passage = sceneChannels.get(i).getExtraInfo();
					sw2.delay = sceneChannels.get(i).getDelay();
					sw2.imageId = sceneChannels.get(i).imageId;
					if (ok)
						sceneEntities.add(sw2);
				}
			}
			if (adapter == null) {
				adapter = new HuiluziBeiguangAdapter(ChangjingActivity.this, sceneEntities);
				adapter.setBeiguangListener(ChangjingActivity.this);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			
			// The delay button is shown only when at least one loaded row is a backlight switch.
			int keyIndex = findFirstSpecialIndex();
			
			if(keyIndex != -1){
				delayButton.setVisibility(View.VISIBLE);
			}else{
				delayButton.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 载入编辑或者添加控制组图标
	 */
	private void loadSceneState() {
		// The default of 0 means adding a new scene. If getWithDetails returns null, the views
		// stay empty.
		sceneId = getIntent().getIntExtra("id", 0);
		scene = new Scene2();
		if (sceneId > 0) {
			scene = sceneDao.getWithDetails(sceneId);
			if (scene != null) {
				nameEdit.setText(scene.getName());
				nameEdit.setSelection(nameEdit.getText().length());
				enabledCheckBox.setChecked(scene.isEnabled());
				// Scenes 1 and 2 are fixed: their name is locked and the channel section and list
				// are hidden. saveScene also exempts them from the reserved-name and item checks
				// and writes no items for them.
				if (sceneId == 1 || sceneId == 2 ) {
					nameEdit.setTextColor(getResources().getColor(R.color.bi_7B7F92));
					nameEdit.setEnabled(false);
					findViewById(R.id.kongzhizuRelativeLayout).setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
				}
				
				// A blank passage means the picture path is kept in the description. It is loaded
				// from the cache or else through ImageSyncManager, and imagePath is set so
				// saveScene keeps it. Otherwise the passage holds a numeric built-in icon id; if
				// parsing fails, imageId stays -1.
				if (VersionUtil.isBlank(scene.getPassage())){
					if (!VersionUtil.isBlank(scene.getDescription())){
						Bitmap cache = imageCache.loadImage(scene.getDescription());
						if (cache != null){
							sceneImageView.setmSrc(cache);
						}else{
							ImageSyncManager.loadImageIntoCustomView(ChangjingActivity.this, 
									scene.getDescription(),sceneImageView, 0);
						}
						imagePath = scene.getDescription();
					}					
				}else{
					try {
						imageId = Integer.parseInt(scene.getPassage());
					} catch (Exception e) {
					}
					showImageResource(scene.getPassage());
				}
			}
		}
	}
	
	private int findFirstSpecialIndex(){
		int keyIndex = -1;
		
		for(int i = 0; i < sceneEntities.size(); i++){
			// Row types are decimal strings of the def type made with String.valueOf, so the parse
			// here matches them. Returns -1 when no row is a backlight switch.
			if(SensorTypes.isBacklightSwitch(Integer.parseInt(sceneEntities.get(i).getType()))){
				keyIndex = i;
				break;
			}
		}
		return keyIndex;
	}
	
	/**
	 * 重新构建控制组内的象数据列表
	 */
	final void rebuildChannelList() {
		// Rebuilds the items from the ticks in `selected`. For each ticked channel, existing items
		// are kept in oldItems, and new ones are made only when collectMatchingScenes finds none.
		// Items of channels no longer ticked are dropped.
		if (sceneEntities == null) { //没有实例化
			sceneEntities = new ArrayList<SwitchEntity>();
		} else {
			sceneEntities.clear();
		}

		if (sceneChannels == null) {//没有实例化
			sceneChannels = new ArrayList<SceneChannelItem>();
		}
		
		List<SceneChannelItem> newItems = new ArrayList<SceneChannelItem>();
		List<SceneChannelItem> oldItems = new ArrayList<SceneChannelItem>();
		
		// New item ids continue from the highest stored item id, so each item built in this pass
		// gets max+1, max+2 and so on; with a highest id of 7 the first new item gets id 8.
		nextChannelIndex = sceneChannelDao.getMaxId();

		// `selected` must have been built by selectChannels against the current channel list so
		// that index i refers to channels.get(i).
		for (int i = 0; i < selected.length; i++) { //按照新排序的数据进行查找
			if (selected[i]){
				int cmdId = channels.get(i).getChannelId();
				// A channel id of 0 marks a ChannelGroup entry, and the cast relies on that; its
				// group id is used instead.
				cmdId = cmdId == 0 ? ((ChannelGroup) channels.get(i))
						.getChannelGroupId() : cmdId;//去掉0，有管道号的用管道号
				// A true result means no existing item covers this channel, so a new one is built;
				// any matching existing items have already been added to oldItems.
				if (this.collectMatchingScenes(channels.get(i), cmdId, oldItems)) {
					SceneChannelItem ci = new SceneChannelItem();
					LogUtils.logDebug("=allChannels.get(i)="+channels.get(i).toString());
					if (channels.get(i).getChannelType() == 8194) {//8194控制组
						ci.setState("FB");
						ci.setChannelType(1);
						ci.setChannelId(((ChannelGroup) channels.get(i))
								.getChannelGroupId());
					} else if(channels.get(i).getChannelType() == 4103 
							|| channels.get(i).getChannelType() == 4113){
						if(channels.get(i).getChannelId() == 0){
							ci.setChannelType(1);
							ci.setChannelId(((ChannelGroup) channels.get(i))
									.getChannelGroupId());
						}else{
							ci.setChannelType(0);
							ci.setChannelId(channels.get(i).getChannelId());
						}
						ci.setState("FB");
					}else{
						ci.setState("00");
						if (channels.get(i).getChannelId() == 0) {
							//如果是0，就需要取控制组ID
							ci.setChannelType(1);//控制组
							ci.setChannelId(((ChannelGroup) channels.get(i)).getChannelGroupId());
						} else {
							ci.setChannelId(channels.get(i).getChannelId());
						}
					}

					// Area pseudo-channels give type-2 items, group entries give type-1 items with
					// the group's type as def type, and everything else is forced to type 0.
					if (channels.get(i).getChannelType() == 2) {
						ci.setChannelType(2);//当管道号小于0时认为是区域
						ci.setChannelDefType(channels.get(i).getChannelDefType());//把具体的指令也取出来
					} else if (ci.getChannelType() == 1) {
						ci.setChannelDefType(channels.get(i).getChannelType());
						ci.imageId = channels.get(i).getImageid();
					} else {
						ci.setChannelType(0);//0:普通开关
						ci.setChannelDefType(channels.get(i).getChannelType());//把设备指令也取出来
						ci.imageId = channels.get(i).getImageid();
					}
					
					// A backlight channel gets one item per circuit in its passage instead of ci:
					// passage "1-3" yields circuits 1 and 3. A circuit is skipped when oldItems
					// already has an item for the same channel with the same extra info.
					if(SensorTypes.isBacklightSwitch(channels.get(i).getChannelType())){
						String pse = channels.get(i).getPassage();
						LogUtils.logDebug("passage==" + pse);
						if(!StringUtils.isEmpty(pse)){
							String[] paArr = null;
							if(pse.contains("-")){
								paArr = pse.split("-");
							}else{
								paArr = new String[]{pse};
							}
							// Reset for each circuit so that one skipped circuit does not suppress
							// the next.
							int is_add = 1;
							try {
								for(int jj = 0; jj < paArr.length; jj++){
									// A parse failure jumps to the catch below, so the remaining
									// circuits of that passage are not added.
									int extra = Integer.parseInt(paArr[jj]);
									is_add = 1;
									
									for(int ii = 0; ii < oldItems.size(); ii++){
										SceneChannelItem part_sci = oldItems.get(ii);
										if(part_sci.getChannelId() == channels.get(i).getChannelId()){
											if(paArr[jj] != null && paArr[jj].equalsIgnoreCase(part_sci.getExtraInfo())){
												is_add = 0;
											}
											// The scan of old items stops at the first matching
											// one whose def type is not a backlight switch.
											if(!SensorTypes.isBacklightSwitch(part_sci.getChannelDefType())){
												break;
											}
										}
									}
									
									if(is_add == 1){
										SceneChannelItem csi = new SceneChannelItem();
										csi.setChannelDefType(channels.get(i).getChannelType());
										csi.setName(channels.get(i).getName() + "(" + BacklightCircuitSetup.getBacklightLabel(channels.get(i).getChannelType(), extra) + ")");
										
										csi.setChannelId(channels.get(i).getChannelId());
										csi.setExtraInfo(paArr[jj]);
										// New ids continue from the running counter, so every item
										// made in this pass gets a distinct id.
										nextChannelIndex = nextChannelIndex + 1;
										csi.setItemId(nextChannelIndex);
										csi.setSceneId(sceneSerial);
										csi.setState("00");
										newItems.add(csi);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else{
						ci.setChannelDefType(channels.get(i).getChannelType());
						ci.setName(channels.get(i).getName());
						nextChannelIndex = nextChannelIndex + 1;
						ci.setItemId(nextChannelIndex);
						ci.setSceneId(sceneSerial);
						newItems.add(ci);
					}
					
				}
			}
		}
		// The merged list puts new items first, then the kept ones.
		sceneChannels.clear();
		sceneChannels.addAll(newItems);
		sceneChannels.addAll(oldItems);

		for (SceneChannelItem ci : sceneChannels) {
			SwitchEntity sw = new SwitchEntity();
			sw.isKaiguan = true;
			// Item type maps to row flag: 0 to 0, 1 to 1 and 2 to 4. For area rows the def type is
			// refreshed from the stored area.
			if(ci.getChannelType() == 0){
				sw.setFlag(0);
			}else if(ci.getChannelType() == 1){
				sw.setFlag(1);
			}else if(ci.getChannelType() == 2){
				sw.setFlag(4);
				Area aiii = channelInfoDao
						.loadAreaWithChannels(Math.abs(ci.getChannelId()));
				ci.setChannelDefType(aiii.getCtAreaType());
			}
			sw.imageId = ci.imageId;
			sw.setName(ci.getName());
			sw.setId(Math.abs(ci.getChannelId()));
			sw.setType(ci.getChannelDefType() + "");//类型
			sw.passage = ci.getExtraInfo();//存储特殊信息
			sw.state = ci.getState();
			sceneEntities.add(sw);
		}

		// Rows are shown through the same adapter pattern as in initViews, and the delay button
		// visibility is recomputed from the new rows.
		if (adapter == null) {
			adapter = new HuiluziBeiguangAdapter(ChangjingActivity.this, sceneEntities);
			adapter.setBeiguangListener(ChangjingActivity.this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		int keyIndex = findFirstSpecialIndex();
		
		if(keyIndex != -1){
			delayButton.setVisibility(View.VISIBLE);
		}else{
			delayButton.setVisibility(View.GONE);
		}
		
	}

	
	private void initTitleBar() {

		// The title bar gets a title, a back icon and a "save" text on the right;
		// ChangjingActivityListener handles its taps.
		titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		
		titleBar.setZhongjianText(getString(R.string.plan_setting));
		
		titleBar.setLeftImageResources(R.drawable.back);
		

		titleBar.setRightTextcolor(getResources().getString(R.string.str_save), getResources().getColor(
				R.color.basestyle), 19.0F);

		titleBar.setListener(new ChangjingActivityListener(this));

	}

	/**
	 * 给所有的控件绑定监听事件
	 */
	private void bindListeners () {
		// Taps on the icon, the add button and the delay button all go to onClick.
		sceneImageView.setOnClickListener(this);                //图标的监听
		findViewById(R.id.kongzhizu_BT).setOnClickListener(this);
		delayButton.setOnClickListener(this);
		
		dialogHelper.setCallback(this);                         //下拉列表的监听
		
	}
	/**
	 * 显示图片对话框
	 */
	private void showPictureDialog() {
		// 隐藏输入法
		hideSoftInput();
		
		DialogTupianView dtpview = new DialogTupianView(this);
		dtpview.setClickListener(new PictureDialogListener(this));
		// The picture dialog reuses the shared popup holder and opens at the bottom of the screen.
		popupManager.show(dtpview, Gravity.BOTTOM);
	}
	/**
	 * 保存并退出
	 */
	public void saveScene () {
		// Checks run in this order: name length at most 20 as measured by
		// CommonUtils.getByteLength, reserved names for scenes other than 1 and 2, empty name,
		// duplicate name, and at least one row unless the scene is fixed.
		String sceneName = nameEdit.getText().toString().trim();//取出名称
		if (CommonUtils.getByteLength(sceneName) > 20) {
			CustomToast.showCenterToast(this, getString(R.string.act_add_name_length_limit_warning));
			return;
		}
		// 对System控制组的保护
		if (sceneId != 1
				&& sceneId != 2
				&& ("全开".equals(sceneName) || "全关".equals(sceneName)
						|| "All On".equalsIgnoreCase(sceneName) || "All Off".equalsIgnoreCase(sceneName))) {
			CustomToast.showCenterToast(this, getResources().getString(R.string.name_exist));
			nameEdit.setText("");
			return;
		}
		
		if (sceneName.length() == 0) {
			CustomToast.showCenterToast(this, getString(R.string.act_add_scene_name_not_null_warning));
		} else {
			List<Scene2> lll = sceneDao.getByAddress(sceneName); //从数据库里把控制组读取出来
			// A new scene may match no stored name. An edited scene may match one, its own:
			// keeping the name "Home" while editing returns one result and passes.
			if ((editMode == 0 && lll.size() > 0) || (editMode != 0 && lll.size() > 1)) {
				CustomToast.showCenterToast(this, getResources().getString(R.string.name_exist));
				nameEdit.setText("");
			} else if ((sceneId == 1 || sceneId == 2) || (sceneEntities != null && sceneEntities.size() > 0)) {
				boolean addIcon = false;
				final Scene2 scene2;
				// A new scene is built under sceneSerial, and an edited one is reloaded so fields
				// not set here keep their stored values.
				if (editMode == 0) {
					scene2 = new Scene2();
					scene2.setSceneId(sceneSerial);
				} else {
					scene2 = sceneDao.getWithDetails(sceneSerial);
				}
				
				scene2.setName(sceneName);

				// A chosen built-in icon id is stored in the passage.
				if(imageId != -1){
					scene2.setPassage(imageId + "");
				}
				// When editing with no picture path, the scene's stored picture is deleted from
				// the cache.
				if (imagePath == null && editMode != 0) {
					Scene2 tempScene = sceneDao.getWithDetails(sceneSerial);
					if (imageCache.imageExists(tempScene.getDescription())) {
						imageCache.deleteImage(tempScene.getDescription());
					}
				}
				// A cropped picture not yet saved is written out now. Any picture path then
				// becomes the description and clears the passage, so a picture takes precedence
				// over an icon id.
				if (pendingBitmap != null) {
					imagePath = ImageUtils.saveBitmap(ChangjingActivity.this, pendingBitmap);
				}
				if (imagePath != null) {
					scene2.setDescription(imagePath);
					scene2.setPassage("");
				}

				// The checkbox controls only the shielded flag, and enabled is always set to true.
				if (enabledCheckBox.isChecked()) {//屏蔽
					scene2.setShielded(true);
				} else {
					scene2.setShielded(false);
				}
				scene2.setEnabled(true);
				if (editMode == 0){//增加控制组
                      // Asks sceneDao.hasSensorParam about the new serial and name, and stops the
                      // save with a duplicate-name message when it reports a match.
                      if(sceneDao.hasSensorParam(sceneSerial, sceneName)){
					   CustomToast.showCenterToast(ChangjingActivity.this, getString(R.string.name_exist));
					   nameEdit.setText("");
					   return;
					}
					addIcon = true;
					scene2.setIcon(CodeGenerator.generateCode());
					sceneDao.save(scene2);
				} else {
					Scene2 oldScene = sceneDao.getWithDetails(scene2.getSceneId());
					if(!oldScene.getName().equals(sceneName) && sceneName != null){
						// After a rename the new name must not exist yet; the earlier check only
						// counted matches.
						if(sceneDao.existsAddress(sceneName)){
							CustomToast.showCenterToast(ChangjingActivity.this, getString(R.string.name_exist));
							nameEdit.setText("");
							return;
						}
					}
					// An icon code is generated only when missing, and addIcon records that for
					// the fixed-scene push below.
					if (StringUtils.isEmpty(scene2.getIcon())) {
						addIcon = true;
						scene2.setIcon(CodeGenerator.generateCode());
					}
					// 修改控制组
					sceneDao.update(scene2);

					// Before the old records are deleted, every channel they reach is pushed with
					// pushed_ret -1, so channels removed from the scene are pushed too. Group
					// items expand to the group's members and area items to the devices of the
					// area, looked up by absolute id.
					List<SceneChannelItem> chItems = sceneChannelDao.getRecordsByMatch(scene2.getSceneId());
					for (int i = 0; i < chItems.size(); i++) {
						switch (chItems.get(i).getChannelType()) {
						case 1:
							List<ChannelGroupItem> chs1 = groupDao.loadProgramsOfGroup(chItems.get(i)
									.getChannelId());
							if (chs1 != null) {
								for (int j = 0; j < chs1.size(); j++) {
									Channel cj = new Channel();
									cj.setPushed_ret(-1);
									cj.setChannelId(chs1.get(j).getChannelId());
									channelDao.pushChannelState(cj);
								}
							}
							break;
						case 2:
							List<AreaChannelItem> chs2 = groupMemberDao.loadDevicesByGroup(Math.abs(chItems
									.get(i).getChannelId()));
							if (chs2 != null) {
								for (int j = 0; j < chs2.size(); j++) {
									Channel cj = new Channel();
									cj.setPushed_ret(-1);
									cj.setChannelId(chs2.get(j).getChannelId());
									channelDao.pushChannelState(cj);
								}
							}
							break;
						default:
							Channel ch = new Channel();
							ch.setPushed_ret(-1);
							ch.setChannelId(chItems.get(i).getChannelId());
							channelDao.pushChannelState(ch);
							break;
						}
					}

					// Old records are deleted here, and the current rows are written back below
					// for scene ids above 2.
					sceneChannelDao.deleteRecord(scene2.getSceneId());//删除当前
				}

				new LocalImageSaver(this).saveLocalImages(scene2.getSceneId(), 2, imagePath, "");

				LogUtils.logDebug("--scene.getId()--" + scene2.getSceneId());
				// Scenes 1 and 2 get no item records. When a new icon code was generated for them,
				// every channel from getChannelList is pushed.
				if (scene2.getSceneId() <= 2) {
					// 全开或全关的操作
					if (addIcon) {
						List<Channel> lss = channelDao.getChannelList();
						for (int i = 0; i < lss.size(); i++) {
							Channel cj = lss.get(i);
							cj.setPushed_ret(-1);
							channelDao.pushChannelState(cj);
						}
					}
				} else {
					// One item object is reused for every row, with each field set again before
					// each addRecord.
					SceneChannelItem sce3 = new SceneChannelItem();
					for (int i = 0; i < sceneEntities.size(); i++) {
						SwitchEntity sw = sceneEntities.get(i);
						if(sw.getFlag() == 1){
							sce3.setChannelType(1);
							sce3.setChannelId(sw.getId());
						}else if(sw.getFlag() == 4){
							sce3.setChannelType(2);
							// Area rows store the negated id, matching how areas are kept in the
							// channel list.
							sce3.setChannelId(-Math.abs(sw.getId()));
						}else{
							sce3.setChannelType(0);
							sce3.setChannelId(sw.getId());
						}
						
						LogUtils.logDebug("entity.Passage==" + sw.passage);
						
						// The highest item id is read again before each insert, so it is not
						// cached across rows.
						sce3.setItemId(idProvider.getMaxItemId() + 1);
						sce3.setSceneId(sceneSerial);
						sce3.setOpen(true);
						sce3.setState(sw.state);
						sce3.setDelay(sw.delay);
						sce3.setExtraInfo(sw.passage);
						sce3.setChannelDefType(Integer.parseInt(sw.getType()));
						sce3.setName(sw.name);
						sceneChannelDao.addRecord(sce3);
						
						// Each saved row's channels are pushed the same way as the old ones above:
						// group members, area devices or the single channel.
						switch (sw.getFlag()) {
						case 1:
							List<ChannelGroupItem> chs1 = groupDao.loadProgramsOfGroup(sce3.getChannelId());
							if (chs1 != null) {
								for (int j = 0; j < chs1.size(); j++) {
									Channel cj = new Channel();
									cj.setPushed_ret(-1);
									cj.setChannelId(chs1.get(j).getChannelId());
									channelDao.pushChannelState(cj);
								}
							}
							break;
						case 4:
							List<AreaChannelItem> chs2 = groupMemberDao.loadDevicesByGroup(Math.abs(sce3
									.getChannelId()));
							if (chs2 != null) {
								for (int j = 0; j < chs2.size(); j++) {
									Channel cj = new Channel();
									cj.setPushed_ret(-1);
									cj.setChannelId(chs2.get(j).getChannelId());
									channelDao.pushChannelState(cj);
								}
							}
							break;
						default:
							Channel ch = new Channel();
							ch.setPushed_ret(-1);
							ch.setChannelId(sce3.getChannelId());
							channelDao.pushChannelState(ch);
							break;
						}
					}
				}

				// Result 10 reports a new scene, 100 an edited one.
				if(editMode == 0){
					setResult(10);
				}else{
					setResult(100);
				}

				// 同步状态
				 SyncHelper.syncDefault();
				finish();

			} else {
				CustomToast.showCenterToast(this, getString(R.string.select_channel1));
			}
		}
	}
	/**
	 * Cropped picture not yet saved; saveScene writes it to a file.
	 */
	private Bitmap pendingBitmap = null;
	private Uri ImageUri = null;
	/**
	 * Path of a saved picture; when set, saveScene stores it as the description and clears the
	 * passage.
	 */
	private String imagePath;
	/**
	 * Built-in icon id, or -1 when none was chosen.
	 */
	private int imageId = -1;
	private ImageCache imageCache;
	/**
	 * 回传参数
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.logUpid("==resultCode="+resultCode);
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10010) {//选中了图标
				// Choosing an icon clears any pending picture so that saveScene stores the icon
				// id.
				imageId = data.getIntExtra("imageid", -1);
				if(imageId != -1){
					showImageResource(imageId + "");
				}
				pendingBitmap = null;
				imagePath = null;
			} else if (requestCode == 10002) {//拍了照
				try {
					// The camera result is read from buf.jpg in external storage and sent to
					// cropping; any error is ignored.
					ImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/buf.jpg"));
					ImageUtils.cropImage(ChangjingActivity.this, ImageUri, true, true);
				} catch (Exception e) {
				}
			} else if (requestCode == 10001) {//选了图片
				if (data != null) {
					ImageUri = data.getData();
					ImageUtils.cropImage(ChangjingActivity.this, ImageUri, true, false);
				}
			} else if (requestCode == 10003) {//返回裁剪后图片
				if (data != null) {
					pendingBitmap = null;
					Bundle extraBundle = data.getExtras();
					if (extraBundle != null) {
						// The cropped bitmap comes from the "data" extra, and the temporary
						// buf.jpg is deleted afterwards.
						pendingBitmap = (Bitmap) extraBundle.getParcelable("data");
					}
					try {
						File file = new File(Environment.getExternalStorageDirectory() + "/buf.jpg");
						if (file.isFile()) {
							file.delete();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				//预防取不到图片
				if(pendingBitmap == null){
					// Falls back to ImageUtils.getSmallBitmap when the crop result carried no
					// bitmap.
					pendingBitmap = ImageUtils.getSmallBitmap();
				}
				if(pendingBitmap != null){
					sceneImageView.setmSrc(pendingBitmap);
					// imageId is reset only when a path already exists; saveScene clears the
					// passage for any path anyway.
					if(imagePath != null){//上传过路径，无需图片ID
						imageId = -1;
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The icon opens the picture dialog, the add button opens channel selection, and the delay
		// button edits the first backlight row.
		switch (v.getId()) {
		case R.id.customImageView1://图标点击
			showPictureDialog();
			break;
		case R.id.kongzhizu_BT://添加按钮点击
			showAddChannelDialog();
			break;
		case R.id.Beiguangyanshi_BT://延时设置
			showDelayView(findFirstSpecialIndex());
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before bindListeners, which needs the views and dialogHelper that
		// initViews creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changjing_shezhi);
		initViews();
		bindListeners();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
			switch (requestCode) {
			// 222 is the request code used in pickImage. Denial shows a camera-permission message
			// instead of opening the camera.
			case 222:
				//grantResults[]int为0表示允许权限 为-1则拒绝了这个权限
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					ImageUtils.startCamera(ChangjingActivity.this);
				}else{
					CustomToast.showCenterToast(jichuActivity.context,getResources().getString(R.string.UI_quanxian_xiangji_tishi));
				}
				break;	
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
	}

	private void showImageResource(String imgIdStr) {
		// Resolves an icon id to a drawable through imageCache.getSceneIcon and shows it. A null
		// view or blank id does nothing, and decode errors are ignored.
		if (sceneImageView == null || VersionUtil.isBlank(imgIdStr)) {
			return;
		}
		int thisId = Integer.parseInt(imgIdStr);
		int resId = imageCache.getSceneIcon(thisId);
		try {
			Bitmap realBmp = BitmapFactory.decodeResource(getResources(), resId);
			if (realBmp != null) {
				sceneImageView.setmSrc(realBmp);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onValueResult(Object value) {
		
		
	}

	@Override
	public void onEntity(SwitchEntity switchEntity) {
		// The incoming settings are applied to every backlight row, not only one. The state is
		// replaced only where the row's state is not "00" or "00000000": with rows "00" and "FF"
		// and an incoming "1A", the first keeps "00" and the second becomes "1A".
		for(int i = 0; i < sceneEntities.size(); i++){
			if(SensorTypes.isBacklightSwitch(Integer.parseInt(sceneEntities.get(i).getType()))){
				sceneEntities.get(i).backlightSetting = switchEntity.backlightSetting;
				sceneEntities.get(i).delay = switchEntity.delay;
				if(!"00".equalsIgnoreCase(sceneEntities.get(i).state) && !"00000000".equalsIgnoreCase(sceneEntities.get(i).state)){
					sceneEntities.get(i).state = switchEntity.state;
				}
			}
		}
		
		// Refreshes the list so the copied delays and states show at once.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns true when no existing item stands for the channel, and adds matching existing items
	 * to collector.
	 */
	private boolean collectMatchingScenes(Channel channel, int channelId, List<SceneChannelItem> collector){
		boolean shouldAdd = true;
		for (SceneChannelItem item : sceneChannels) {//循环控制组的所有数据
			// A match needs the same id and agreement on groupness: a channel with id 0 (a group)
			// pairs only with type-1 items. So group id 7 matches a type-1 item 7 but not a plain
			// item 7.
			if (channelId == item.getChannelId() && (channel.getChannelId() == 0) == (item.getChannelType() == 1)) {//查管道号或者控制组ID,区域也有可能一样
				//将相同的指令取出来也保存起来
				if(SensorTypes.isBacklightSwitch(channel.getChannelType())){
					// For a backlight channel each item whose extra info appears in the passage is
					// collected. The scan continues and shouldAdd stays true, so the caller
					// decides per circuit.
					if(channel.getPassage() != null && item.getExtraInfo() != null && channel.getPassage().contains(item.getExtraInfo())){
						collector.add(item);
					}
					continue;
				}
				collector.add(item);
				shouldAdd = false;
				break;
			} else {
				// A type-2 item is also accepted on an equal id alone.
				if (item.getChannelType() == 2) {
					if(channelId == item.getChannelId()){
						collector.add(item);
						shouldAdd = false;
						break;
					}
				}
			}
		}
		
		return shouldAdd; 
	}
	
	/**
	 * 显示修改回路指令弹窗
	 */
	void showChannelSelectDialog(Channel channel, TianjiahuiluDialogView popupView, int index) {
		// A fresh popup is made for each call. SaveChannelCallback receives it together with the
		// channel, the add dialog and the index.
		final DialogHolder popup = new DialogHolder(this);
		BeiguangXuanzeView itemView = new BeiguangXuanzeView(this, channel);
		itemView.setOnclickQuedingquxiaoListener(new SaveChannelCallback(this, popup, channel, popupView,
				index));
		popup.show(itemView);
	}
}
