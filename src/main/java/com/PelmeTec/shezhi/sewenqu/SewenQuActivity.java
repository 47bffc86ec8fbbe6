/*
 * Creates a color-temperature area. The user names it, picks one color-temperature channel type,
 * ticks channels or channel groups of that type, and sets brightness and color temperature with
 * two seek bars or by tapping a scene frame. onCreate runs initdata, which wires the views and
 * stores and calls loaddata to collect the types. It then runs loadsekuai, which fills the
 * selected-item list and the row of scene frames. selectedIndex, channelList, typeList and the two
 * values sewenqu_liang_value and sewenqu_co_value are shared state that setDenjuWindow,
 * setselectdenju and save_sewenqu read later. Saving writes a new Area and one AreaChannelItem per
 * selected entry, then finishes with RESULT_OK.
 */
package com.PelmeTec.shezhi.sewenqu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dao.SceneModeDao;
import app.store.AreaStore;
import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.DeviceStore;

import com.PelmeTec.adapter.HuiluziBeiguangAdapter;
import com.PelmeTec.entity.SwitchEntity;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.SekuaiView;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.pelmetec.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.sekuai_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.utilities.CodeGenerator;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.HexUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, dropdown-value, scene-frame and seek-bar listener, so each
 * callback switches on the view id.
 */
public class SewenQuActivity extends jichuActivity implements
		View.OnClickListener, ValueListener, SekuaiView.FrameClickListener, SeekBar.OnSeekBarChangeListener {
	/** 通道类型显示TextView */
	private TextView leixingTV;
	/** 情景帧加载容器 */
	private LinearLayout mysw_SVL;
	/** 选择灯具的列表显示类型 */
	private List<SwitchEntity> typeList;
	/**
	 * Shows typeList, so it must be notified whenever setselectdenju rebuilds that list.
	 */
	private HuiluziBeiguangAdapter typeAdapter;
	private ListView xiugaikongzhizu_lv;
	/**
	 * Index into channelList of the chosen color-temperature type. setDenjuWindow and
	 * setFunctionBar return early when it is out of range, but createArea reads it directly.
	 */
	private int selectedIndex = 0;
	/** 灯具存放集合 */
	private List<Channel> channelList;
	/**
	 * Holds the channelList names as loaddata first builds them and feeds the dropdown. A type
	 * appended afterwards for an edited area is not in this array.
	 */
	private String[] channelArray;

	/**
	 * Taken from the "ctareaid" extra. 0 means a new area; any other value makes loaddata and
	 * loadsekuai read that stored area.
	 */
	private int areaId; // 空间的id

	/** 对话框UI管理对象 */
	DialogHolder2 dialogHolder;
	/** 选择框 */
	private DropDownHelper destTypeWindow;
	
	/** 空间名称 */
	private EditText kongzhizuNameTV;
	/** 声明SeekBar，用来调节亮暗与冷暖 */
	private SeekBar sw_seguang_LiangAn_SB, sw_seguang_LengNuan_SB;
	/** 冷暖色温的功能条左右两边显示数值的TextView */
	private TextView sw_shangTV, sw_xiaTV, sw_dangqian_TV;
	/** 冷暖色温的最大值、最小值 */
	private int seerGearsMax, seerGearsMin;
	/** 亮度的值 */
	private int sewenqu_liang_value = 0;
	/** 冷暖色温的值 */
	private int sewenqu_co_value = 0;
	/** 冷暖色温功能条是否在滑动 */
	private boolean sewenqu_co_isOk = false;
	/** 数据库操作类 */
	private ChannelManager2 channelDB;
	private SceneModeDao sekuaidb;
	private AreaStore areaDB;
	private DeviceStore itemDB;
	private ChannelGroupStore channelGroupDB;

	/** 情景帧列表与视图 */
	private List<sekuai_entity> sekuailist;

	/**
	 * Holds all channels and groups, loaded once in initdata and reused each time the selection
	 * window opens. Entries with channel id 0 are treated as ChannelGroup.
	 */
	private List<Channel> groups;
	/** 选择灯具窗口中每一项的勾选状态 */
	boolean[] checkedStates;
	private TitleBarUI titlebar;
	/**
	 * Order matters here: the views and stores must exist before loaddata, which uses channelDB,
	 * areaDB and the seek bars. initlayoutTitle sets areaId before loaddata reads it.
	 */
	private void initdata() {
		// 标题布局
		initlayoutTitle();
		xiugaikongzhizu_lv = (ListView) findViewById(R.id.xiugaikongzhizu_lv);

		mysw_SVL = (LinearLayout) findViewById(R.id.myseguang_SVL);
		leixingTV = (TextView) findViewById(R.id.kongzhizu_leixing_TV);
		// 空间名称输入框
		kongzhizuNameTV = (EditText) findViewById(R.id.kongzhizuNameEditText);
		// 种类按钮设置监听方法
		findViewById(R.id.kongzhizu_leixing_LL).setOnClickListener(this);
		// 选择灯具按钮设置监听方法
		findViewById(R.id.kongzhizu_BT).setOnClickListener(this);
		sw_seguang_LiangAn_SB = (SeekBar) findViewById(R.id.seguang_LiangAn_SB);
		sw_seguang_LengNuan_SB = (SeekBar) findViewById(R.id.seguang_LengNuan_SB);
		// 设置拖动条改变监听方法
		sw_seguang_LiangAn_SB.setOnSeekBarChangeListener(this);
		sw_seguang_LengNuan_SB.setOnSeekBarChangeListener(this);
		// 显示功能条最左边的数据TextView
		sw_xiaTV = (TextView) findViewById(R.id.xia_TV);
		// 显示功能条最右边的数据TextView
		sw_shangTV = (TextView) findViewById(R.id.shang_TV);
		// 显示功能条中中间的数据TextView
		sw_dangqian_TV = (TextView) findViewById(R.id.dangqian_TV);

		dialogHolder = new DialogHolder2(this);

		// 初始化数据库对象
		channelDB = new ChannelManager2(this);
		sekuaidb = new SceneModeDao(this);
		areaDB = new AreaStore(this);
		itemDB = new DeviceStore(this);
		channelGroupDB = new ChannelGroupStore(this);

		destTypeWindow = new DropDownHelper(this);
		destTypeWindow.setCallback(this);
		groups = channelDB.reloadAllChannels();
		// 加载灯具列表的数据
		loaddata();
	}
	/** 亮暗功能条是否在滑动 */
	private boolean sewenqu_liang_isOk=false;
	/**
	 * 获取数据跟对应的控件绑定
	 */
	private void loaddata() {
		channelList = new ArrayList<Channel>();
		// 在这里获取灯具的数据
		List<Channel> list = channelDB.getChannelsWithGroups();
		// Keeps one entry per distinct color-temperature type and renames it to its range, so a
		// range {27, 65} gives "2700K-6500K". A later channel of a type already kept is skipped,
		// so the list holds types, not individual channels.
		for (Channel channel : list) {
			String dibiao = Integer.toHexString(channel.getChannelType());
			// 判断该通道类型是否是冷暖色温
			if (HexUtils.isColorTemperatureType(dibiao)) {
				// 如果是，那么就取出它的范围
				int[] cxa = HexUtils.parseColorTemperatureRange(dibiao);
				if (cxa != null) {
					// 通达的名字设置为取出的范围
					channel.setName(cxa[0] + "00K-" + cxa[1] + "00K");
					boolean isco_virtual=true;
					for(Channel chan:channelList){
						if(chan.getChannelType()==channel.getChannelType()){
							isco_virtual=false;
							break;
						}
					}
					if(isco_virtual){
						channelList.add(channel);
					}
				}
				
			}
			
			
		}
		
		channelArray = new String[channelList.size()];
		for (int i = 0; i < channelList.size(); i++) {
			channelArray[i] = channelList.get(i).getName();
		}
		/* 判断该id是否存在，如果存在，那么就去执行查询 */
		if (areaId != 0) {
			// In edit mode, restores the name and looks for the list position whose channel type
			// equals the area's type.
			Area dst = areaDB.loadAreaWithChannels(areaId);
			kongzhizuNameTV.setText(dst.getName());
			boolean z = true;
			for (int i = 0; i < channelList.size(); i++) {
				
					if (channelList.get(i).getChannelType() == dst
							.getCtAreaType()) {
						// 这时候就把类型给设置回去
						selectedIndex = i;
						z = false;
						break;
					}
			}
			// The area's type matches no current channel, so a new Channel carrying that type is
			// appended and selected. It gets the range name when the type parses. It is not added
			// to channelArray.
			if (z) {
				String dibiao = Integer.toHexString(dst.getCtAreaType());
				Channel cha = new Channel();
				if (HexUtils.isColorTemperatureType(dibiao)) {
					int[] cxa = HexUtils.parseColorTemperatureRange(dibiao);
					if (cxa != null) {
						cha.setName(cxa[0] + "00K-" + cxa[1] + "00K");
						cha.setChannelType(dst.getCtAreaType());
					}
				}
				channelList.add(cha);
				selectedIndex = channelList.size()-1;
			}
		} else {
			/* 如果该id为0，那么就是为选择的 */
			selectedIndex = 0;

		}
		/* 给通道类型的点击事件下面的显示给设置值 */
		if (channelList.size() > selectedIndex) {
			leixingTV.setText(channelList.get(selectedIndex).getName());
		}
		// 设置功能条的显示范围
		setFunctionBar();
		// 设置seekbar的最大值
		sw_seguang_LengNuan_SB.setMax(seerGearsMax - seerGearsMin);
	}

	/**
	 * 控件的点击事件执行的方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kongzhizu_leixing_LL:
			// 显示下拉框
			destTypeWindow.showDropDown(channelArray, leixingTV,
					(ImageView) findViewById(R.id.kongzhizu_leixing_IV));
			break;
		case R.id.kongzhizu_BT:
			// 显示选择灯具的窗口
			setDenjuWindow();
			break;

		default:
			break;
		}
	}

	/**
	 * 选择灯具的方法
	 */
	private void setDenjuWindow() {
		// When no type is selected there is nothing to offer, so no window opens.
		if (channelList.size() <= selectedIndex) {
			return;
		}
		Channel dtdst = channelList.get(selectedIndex);
		// Converts the current selection in typeList into area items so the window can pre-tick
		// what was already chosen. Flag 1 becomes item type 1 (group); anything else becomes 0.
		List<AreaChannelItem> ctAreaItems = new ArrayList<AreaChannelItem>();
		for (int i = 0; i < typeList.size(); i++) {
			SwitchEntity tp = typeList.get(i);
			AreaChannelItem ct = new AreaChannelItem();
			ct.setChannelId(tp.getId());
			if (tp.getFlag() == 1) {
				ct.setChannelType(1);
			} else {
				ct.setChannelType(0);
			}
			ctAreaItems.add(ct);
		}
		// Rebuilds the candidates from groups, keeping only entries whose channel type equals the
		// chosen type. An entry with channel id 0 is cast to ChannelGroup, and it is skipped if
		// the cast throws.
		selectedChannels.clear();
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getChannelId() == 0) {
				try {
					// 分组
					if (((ChannelGroup) groups.get(i)).getChannelType() == dtdst
							.getChannelType()) {
						selectedChannels.add(groups.get(i));
					}
				} catch (Exception e) {
				}
			} else {
				if (groups.get(i).getChannelType() == dtdst.getChannelType()) {
					selectedChannels.add(groups.get(i));
				}
			}
		}
		// lts and checkedStates line up index by index with selectedChannels. setselectdenju later
		// reads checkedStates by the same index, so none of the three may be reordered between
		// opening and confirming.
		PaiXu_entity[] lts = new PaiXu_entity[selectedChannels.size()];
		checkedStates = new boolean[selectedChannels.size()];
		for (int i = 0; i < checkedStates.length; i++) {
			PaiXu_entity st = new PaiXu_entity();
			st.name = selectedChannels.get(i).getName();
			boolean isc = false;
			// Groups are compared by group id instead of channel id; isc records that the row is a
			// group.
			int id = selectedChannels.get(i).getChannelId();
			if (id == 0) {
				try {
					id = ((ChannelGroup) selectedChannels.get(i))
							.getChannelGroupId();
					isc = true;
				} catch (Exception e) {
				}
			}
			// A row is checked when an existing area item has the same id. Group rows match only
			// items flagged as groups (type 1). Plain channels match only items that are not
			// flagged as groups.
			for (int j = 0; j < ctAreaItems.size(); j++) {
				boolean bboolean = false;
				if (isc) {
					if (ctAreaItems.get(j).getChannelType() == 1) {
						bboolean = true;
					}
				} else if (ctAreaItems.get(j).getChannelType() != 1) {
					bboolean = true;
				}
				if (bboolean) {
					int idddd = ctAreaItems.get(j).getChannelId();
					if (idddd != 0) {
						if (id != 0) {
							if (idddd == id) {
								checkedStates[i] = true;
								break;
							} else {
								checkedStates[i] = false;
							}
						} else {
							checkedStates[i] = false;
						}
					} else {
						if (id == 0) {
							checkedStates[i] = false;
						} else {
							checkedStates[i] = false;
						}
					}
				} else {
					checkedStates[i] = false;
				}
			}
			st.isopen = checkedStates[i];
			lts[i] = st;
		}
		TianjiahuiluDialogView dialog = new TianjiahuiluDialogView(this, true, lts);
		dialog.setitem_onclickListener(new SewenQuColorListener(this));
		dialog.setTianjiahuiluListener(new SewenQuDialogListener(this));
		dialogHolder.show(dialog);
	}

	/** 选择的集合列表 */
	private List<Channel> selectedChannels = new ArrayList<Channel>();

	/**
	 * 完成选择的数据
	 */
	final void setselectdenju() {
		// Replaces typeList with the ticked rows of the most recently built window, whose indexes
		// refer to selectedChannels. A row with channel id 0 is stored as a group (flag 1) with
		// its group id; other rows are stored as channels (flag 0) with their channel id. A row
		// whose cast throws is logged and dropped.
		typeList.clear();
		for (int i = 0; i < checkedStates.length; i++) {
			if (checkedStates[i]) {
				try {
					SwitchEntity s = new SwitchEntity();
					Channel tm = selectedChannels.get(i);
					s.name = tm.getName();// 名字
					s.setType(tm.getChannelType() + "");// 类型
					if (tm.getChannelId() == 0) {
						// 分组
						s.setId(((ChannelGroup) tm).getChannelGroupId());
						s.setFlag(1);// 设置为分组标识
					} else {
						// 通道
						s.setId(tm.getChannelId());
						s.setFlag(0);// 设置为通道标识
					}
					typeList.add(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		typeAdapter.notifyDataSetChanged();
	}

	/**
	 * 创建空间方法
	 */
	private void createArea(String name, int order) {
		// The new id is the highest area id plus 1; if that lookup fails the id is 1.
		int id = 0;
		try {
			id = areaDB.getMaxId();
		} catch (Exception e) {
		}
		Area dst = new Area();
		dst.setAreaId(id + 1);
		dst.setName(name);
		dst.setDescription("");
		dst.setOrders(order);
		dst.setChannels(new ArrayList<Channel>());
		dst.setChannelItems(new ArrayList<AreaChannelItem>());
		dst.setAreaSensorItems(new ArrayList<>());
		// A brightness of 0 is saved as 1, so the stored brightness part is at least 101.
		if (sewenqu_liang_value == 0) {
			sewenqu_liang_value = 1;
		}
		// initialct joins two hex strings: color as sewenqu_co_value + seerGearsMin and brightness
		// as sewenqu_liang_value + 100. For example, min 27, color 10 and brightness 50 give 37 →
		// "25" and 150 → "96", so the result is "2596". onFrameClick removes the same offsets.
		dst.setInitialct(Integer.toHexString(sewenqu_co_value + seerGearsMin)
				+ Integer.toHexString(sewenqu_liang_value + 100));
		dst.setCtAreaType(channelList.get(selectedIndex).getChannelType());
		dst.setVirtualaddr(CodeGenerator.generateCode());
		areaDB.saveArea(dst);
		// Item ids continue from the device count. With 5 existing rows and three selected
		// entries, the new items get ids 6, 7 and 8.
		int itemId = itemDB.countDevices();
		for (int i = 0; i < typeList.size(); i++) {
			AreaChannelItem act = new AreaChannelItem();
			// For a plain channel, and for each channel of a group, a Channel holding only the id
			// and pushed_ret -1 is passed to pushChannelState.
			if (typeList.get(i).getFlag() == 0) {
				act.setChannelType(0);
				Channel channel = new Channel();
				channel.setChannelId(typeList.get(i).id);
				channel.setPushed_ret(-1);
				channelDB.pushChannelState(channel);
			} else {
				act.setChannelType(1);
				List<ChannelGroupItem> list = channelGroupDB
						.loadProgramsOfGroup(typeList.get(i).id);
				// A group whose item list is null pushes nothing but still gets its own area item
				// below.
				if (list != null) {
					for (int j = 0; j < list.size(); j++) {
						Channel channel = new Channel();
						channel.setChannelId(list.get(j).getChannelId());
						channel.setPushed_ret(-1);
						channelDB.pushChannelState(channel);
					}
				}
			}
			act.setItemId(itemId + i + 1);
			act.setChannelId(typeList.get(i).getId());
			act.setAreaId(dst.getAreaId());
			itemDB.saveDevice(act);
		}
	}

	/**
	 * 保存空间方法
	 */
	final void save_sewenqu() {
		// The checks run in order: length over 20, a name that existsAreaName reports, an empty
		// name or the default act_area_other name, then a second scan of the loaded areas. Each
		// failure shows a toast and keeps the screen open.
		String name = kongzhizuNameTV.getText().toString().trim();
		String denju_name = getString(R.string.act_area_other);
		if (name.length()>20) {
			CustomToast.showCenterToast(SewenQuActivity.this, getString(R.string.act_add_name_length_limit_warning));
			
			return;
		}
		if(areaDB.existsAreaName(name)){
			CustomToast.showCenterToast(SewenQuActivity.this, getString(R.string.name_exist));
			return;
		}
		List<Area> areas = areaDB.loadAreasWithChannels();
		if (!name.equals("") && !name.equals(denju_name)) {
			// 重命名另存
			// 判断获取到的这个名字是否已经存在于数据库中
			boolean isok = false;
			for (int i = 0; i < areas.size(); i++) {
				if (name.equals(areas.get(i).getName().toString())) {
					// 标识不能重命名
					isok = true;
					break;
				}
			}
			if (isok) {
				CustomToast.showCenterToast(SewenQuActivity.this,
						getString(R.string.act_area_addwarning));

			} else {
				// Existing areas are renumbered to orders 2, 3, … in load order, so the new area
				// takes order 1 at the top.
				if (areas.size() > 0) {
					for (int i = 0; i < areas.size(); i++) {
						Area dst = areas.get(i);
						dst.setOrders(i + 2);
						areaDB.updateAreaRow(dst);
					}
				}
				createArea(name, 1);
				// The result intent carries no extras; the caller only learns RESULT_OK.
				Intent data = new Intent();

				setResult(RESULT_OK, data);

				finish();

			}
		} else {
			CustomToast.showCenterToast(SewenQuActivity.this,
					getString(R.string.act_area_editnamewarn));

		}
	}

	/**
	 * 这个是标题
	 */
	private void initlayoutTitle() {
		getIntentdata();
		titlebar = (TitleBarUI) findViewById(R.id.titlebarUI);
		titlebar.setZhongjianText(getString(R.string.color_temperature_area));
		titlebar.setRightTextcolor(getResources().getString(R.string.str_save),getResources().getColor(R.color.basestyle), 19.0F);
		titlebar.setLeftImageResources(R.drawable.back);
		titlebar.setListener(new SewenQuActivityCallback(this));
	}

	/**
	 * 从上一个界面获取传递过来的整数
	 */
	private void getIntentdata() {
		Intent key = getIntent();
		areaId = key.getIntExtra("ctareaid", 0);
	}

	/**
	 * 当普通列表的选择改变时
	 */
	@Override
	public void onValueResult(Object obj) {
		// Expects a map with "viewid" and "id" (the picked position); unboxing throws if either
		// key is absent. The case matches the id of leixingTV, the view passed to showDropDown.
		// Picking a type resets the range labels and the seek bar maximum but leaves typeList
		// unchanged.
		Map<String, Integer> mp = (Map<String, Integer>) obj;
		int viewid = mp.get("viewid");
		int typeid = mp.get("id");
		switch (viewid) {
		case R.id.kongzhizu_leixing_TV:
			// 当前选择的效果位置
			selectedIndex = typeid;
			
			// 设置最大值与最小值的显示
			setFunctionBar();
			// The maximum is the width of the range, so progress 0 stands for seerGearsMin.
			sw_seguang_LengNuan_SB.setMax(seerGearsMax - seerGearsMin);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sewenqu);
		// initdata must run first, because loadsekuai needs areaId, the stores and the list view
		// that it sets up.
		initdata();
		
		// 加载情景帧列表
		loadsekuai();
	}

	private void loadsekuai() {
		if (typeList == null) {
			typeList = new ArrayList<SwitchEntity>();

		}
		// In edit mode, each stored area item becomes a SwitchEntity. Type 0 items are looked up
		// as channels (flag 0) and others as groups (flag 1). Any exception while building one
		// item is logged and only that item is skipped.
		if (areaId != 0) {

			Area dst = areaDB.loadAreaWithChannels(areaId);

			if (dst != null) {

				List<AreaChannelItem> ctAreaItems = dst.getChannelItems();

				if (ctAreaItems != null) {

					for (int i = 0; i < ctAreaItems.size(); i++) {

						try {

							SwitchEntity be = new SwitchEntity();

							AreaChannelItem ttm = ctAreaItems.get(i);

							if (ttm.getChannelType() == 0) {

								Channel channel = channelDB.findChannelById(ttm
										.getChannelId());

								be.name = channel.getName();

								be.setType(channel.getChannelType() + "");

								be.setFlag(0);

							} else {

								ChannelGroup channelGroup = channelGroupDB
										.loadGroup(ttm.getChannelId());

								be.name = channelGroup.getName();// 分组名称

								be.setType(channelGroup.getChannelType() + "");

								be.setFlag(1);// 分组

							}

							be.setId(ttm.getChannelId());

							typeList.add(be);

						} catch (Exception e) {

							e.printStackTrace();

						}

					}

				}

			}

		}
		typeAdapter = new HuiluziBeiguangAdapter(this, typeList);
		xiugaikongzhizu_lv.setAdapter(typeAdapter);
		// Adds one SekuaiView per stored scene frame. The row is emptied first so a reload does
		// not duplicate frames.
		sekuailist = sekuaidb.findAll();
		// 删除整个布局里面的所有子布局
		mysw_SVL.removeAllViews();
		for (int i = 0; i < sekuailist.size(); i++) {
			// 创建布局，但是没有添加到布局中
			SekuaiView sio = new SekuaiView(SewenQuActivity.this);
			// 设置实体，设置监听,然后再把这个添加到布局中
			sio.setEntity(sekuailist.get(i));
			sio.setFrameClick_Listener(this);
			mysw_SVL.addView(sio);
		}
	}

	@Override
	public void onFrameClick(View v, Object obj) {
		// Reverses the offsets from createArea: hex "25" with seerGearsMin 27 gives color 10, and
		// hex "96" gives brightness 50. If parsing throws, any value not yet assigned keeps its
		// previous value.
		sekuai_entity en = (sekuai_entity) obj;
		// 亮度转换
		try {
			sewenqu_co_value = Integer.parseInt(en.getColorTemperature(), 16)
					- seerGearsMin;
			sewenqu_liang_value = Integer.parseInt(en.getLuminance(), 16)-100;
		} catch (Exception e) {
		}
		// Clamps results that fall below range: a negative color becomes 0 and a negative
		// brightness becomes 1.
		if (sewenqu_co_value < 0) {
			sewenqu_co_value = 0;
		}
		if(sewenqu_liang_value < 0){
			sewenqu_liang_value = 1;
			
		}
		
		// These setProgress calls do not overwrite the values or clear frames, because
		// onProgressChanged acts only while a tracking flag is set.
		sw_seguang_LiangAn_SB.setProgress(sewenqu_liang_value);
		sw_seguang_LengNuan_SB.setProgress(sewenqu_co_value);
		// 这个得把选中的情况作为未选
		for (int i = 0; i < mysw_SVL.getChildCount(); i++) {
			SekuaiView muop = (SekuaiView) mysw_SVL.getChildAt(i);
			sekuai_entity sm = muop.getEntity();
			if (en.getId() != sm.getId()) {
				sm.select = false;
				muop.setEntity(sm);
			}
		}
	}

	/**
	 * 滑动seekbar改变时触发
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// A value is stored only while its flag from onStartTrackingTouch is set, so only
		// touch-driven changes count. Any such change unselects every scene frame, since the
		// values no longer match a frame.
		boolean changelight = false;
		switch (seekBar.getId()) {
		case R.id.seguang_LengNuan_SB:// 冷暖
			if (sewenqu_co_isOk) {
				sewenqu_co_value = progress;
				changelight = true;
			}
			break;
		case R.id.seguang_LiangAn_SB:// 亮暗
			if (sewenqu_liang_isOk) {
				sewenqu_liang_value = progress;
				changelight = true;
			}
			break;

		default:
			break;
		}
		if (changelight) {
			// 设置个标识，如果修改了这个字样就将情景帧的选择去掉
			// 这个得把选中的情况作为未选
			for (int i = 0; i < mysw_SVL.getChildCount(); i++) {
				SekuaiView muop = (SekuaiView) mysw_SVL.getChildAt(i);
				sekuai_entity sm = muop.getEntity();

				sm.select = false;
				muop.setEntity(sm);
			}
		}
	}

	/**
	 * 当seekbar滑动结束时触发
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Clearing the flag makes later programmatic progress changes on this bar leave the stored
		// value alone.
		switch (seekBar.getId()) {
		case R.id.seguang_LengNuan_SB:// 冷暖
			sewenqu_co_isOk = false;
			break;
		case R.id.seguang_LiangAn_SB:// 亮暗
			sewenqu_liang_isOk = false;
			break;

		default:
			break;
		}
	}

	/**
	 * 当seekbar开始滑动的时候触发
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.seguang_LengNuan_SB:// 冷暖
			sewenqu_co_isOk = true;
			break;
		case R.id.seguang_LiangAn_SB:// 亮暗
			sewenqu_liang_isOk = true;
			break;

		default:
			break;
		}
	}

	/**
	 * Sets seerGearsMin/Max and the end labels from the selected type's range. If the type does
	 * not parse, the previous range stays; before any successful parse, both are 0.
	 */
	private void setFunctionBar() {

		if (channelList.size() <= selectedIndex) {
			return;
		}
		// 取出数据
		String dibiao = Integer.toHexString(channelList.get(selectedIndex)
				.getChannelType());
		if (HexUtils.isColorTemperatureType(dibiao)) {
			// 如果是，那么就取出它的范围
			int[] cxa = HexUtils.parseColorTemperatureRange(dibiao);
			if (cxa != null) {
				seerGearsMax = cxa[1];
				seerGearsMin = cxa[0];
				sw_shangTV.setText(seerGearsMax + "00K");
				sw_xiaTV.setText(seerGearsMin + "00K");
			}
		}

	}
}
