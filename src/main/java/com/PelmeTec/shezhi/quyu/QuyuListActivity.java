/*
 * Shows areas and their channels as one flat list: each area is a header DengguangEntity followed
 * by one row per channel, and QuyuAdapter renders it and calls back here to move areas. entities
 * is the shared model: buildEntities refills it from RoomManager, the move handlers reorder it in
 * place, and QuyuSaveCallback later writes each entry's position back as the area order. A move or
 * an added area sets AppConfig.autoSync, so leaveScreen runs a LoadingTask to save before leaving.
 * showAddChannelDialog fills selectedChannels through ChannelSelectListener, and createArea and
 * onAreaAdded are the package-level hooks for storing a new area and showing it.
 */
package com.PelmeTec.shezhi.quyu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.state.AppConfig;
import app.store.ChannelGroupStore;
import app.store.ChannelManager;
import app.store.ChannelManager2;
import app.store.DeviceStore;
import app.store.RoomManager;

import com.PelmeTec.shezhi.huilu.circuit.BacklightCircuitSetup;
import com.PelmeTec.shezhi.quyu.adapter.QuyuAdapter;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.QuyuItemView;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.CodeGenerator;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class QuyuListActivity extends jichuActivity implements View.OnClickListener,
		QuyuItemView.UpdateListener, QuyuAdapter.ItemActionListener {
	
	private TitleBarUI titleBar;
	private ListView listView;
	private ImageCache controller;
	private QuyuAdapter adapter;
	/**
	 * Header rows have isarea true and the area id; channel rows have isarea false, the same area
	 * id and a one-element list.
	 */
	List<DengguangEntity> entities;
	DialogHolder2 dialogShower;
	RoomManager areaStore;
	ChannelManager2  channelStore;
	ChannelManager groupStore;
	ChannelGroupStore passageStore;
	DeviceStore dataStore;
	private List<Area> areas;
	private TextView hintText;
	private RelativeLayout hintLayout;

	/**
	 * areaAdded is set before refreshList so buildEntities moves the area with the highest id to
	 * the top; autoSync makes leaveScreen save the new order.
	 */
	final void onAreaAdded() {
		areaAdded = true;
		//更新同步
		AppConfig.autoSync = true;

		SyncHelper.syncDefault();

		refreshList();

		showToast(getResources().getString(R.string.act_area_addSuccess), 0);
	}

	/**
	 * Set only by onAreaAdded and cleared by buildEntities, whether or not the new area was found.
	 */
	boolean areaAdded = false;
	/**
	 * Channels picked in the add-channel dialog; replaced by a new empty list each time the dialog
	 * opens.
	 */
	List<Channel> selectedChannels = null;
	
	//初始化实体类
	private void buildEntities() {
		// A null result leaves entities as they were and drops the pending areaAdded.
		areas = areaStore.listWithChannels();
		if(areas == null) {
			areaAdded = false;
			return ;
		}
		// Maps a backlight channel id to the passages already placed in the areas read so far,
		// joined by "-"; e.g. passage "1" then "3" of channel 7 gives 7 -> "1-3". Only areas read
		// before the area with id -1 affect which of its passages are skipped.
		HashMap<Integer, String> channelIdPassage = new HashMap<Integer, String>();	//记录channelId-通道号
		// Clearing instead of replacing keeps the same list object that refreshList handed to the
		// adapter, so onUpdate only calls notifyDataSetChanged.
		if(this.entities == null)
			this.entities = new ArrayList<DengguangEntity>();
		else 
			this.entities.clear();
	
		for (int g = 0; g < areas.size(); g++) {
			ArrayList<changyong_entity> list2 = new ArrayList<changyong_entity>();
			DengguangEntity dengguang = new DengguangEntity();
			dengguang.setName(areas.get(g).getName());
			dengguang.id=areas.get(g).getAreaId();
			dengguang.setIsarea(true);
			dengguang.setList(list2);
			
			boolean append = false;
			//如果是新添加的区域，则放在最前面
			if(areaAdded && areas.get(g).getAreaId() == areaStore.getMaxId()) {
				append = true;
				areaAdded = false;
				this.entities.add(0, dengguang);
			} else {
				this.entities.add(dengguang);
			}
			List<Channel> lians = areas.get(g).getChannels();
			if (lians != null && lians.size() > 0) {
				Collections.sort(lians, new ChannelNameComparator(this));
				LogUtils.logDebug("shuaxin==" + lians.size());
				for (int i = 0; i < lians.size(); i++) {
					Channel channel = lians.get(i);
					boolean flag = false;;
					// flag, the third changyong_entity argument, is true only for channel types
					// 4101 and 4104.
					if(channel.getChannelType() == 4101 ||channel.getChannelType() == 4104 ) {
						flag = true;
					}
					changyong_entity It = new changyong_entity(
							channel.getName(), false, flag);
					It.uuidstr = channel.getDescription();
					It.imageid = channel.getImageid();
					// A zero channel id marks a ChannelGroup, so the row takes the group id and is
					// flagged as a group.
					if(channel.getChannelId() == 0) {	//channelGroup
						It.setId(((ChannelGroup)channel).getChannelGroupId());
						It.setGroup(true);
					} else
						It.setId(channel.getChannelId());
					// For a 10-character address, a last pair of "01" or "02" sets address flag 1
					// or 2; any other ending or length leaves it unset.
					if(channel.getAddress() != null && channel.getAddress().length() == 10) {
						if(channel.getAddress().endsWith("01"))
							It.setAddressFlag(1);
						else if(channel.getAddress().endsWith("02"))
							It.setAddressFlag(2);
					}
					
					if (SensorTypes.isBacklightSwitch(channel.getChannelType())) {
						// In the area with id -1, a backlight channel becomes one row per entry of
						// notGroupPassage, labelled by getBacklightLabel, skipping passages whose
						// number appears in channelIdPassage. These rows are not added to the
						// area's list2, and the trailing continue skips the single-row path below.
						if (areas.get(g).getAreaId() == -1) {
							//已经添加的回路
							String passageStr = null;
							if(channelIdPassage.containsKey(channel.getChannelId())) {
								passageStr = channelIdPassage.get(channel.getChannelId());
							}
							
							if (channel.notGroupPassage == null) {
								continue;
							}
							for (int k = 0; k < channel.notGroupPassage.size(); k++) {
								int passage = channel.notGroupPassage.get(k);
								//已添加的子项跳过
								if(passageStr != null && passageStr.contains(""+passage))
									continue;
								
								changyong_entity item = new changyong_entity(
										channel.getName() + "("+BacklightCircuitSetup.getBacklightLabel(channel.getChannelType(), passage)+")",
										false,
										flag);

								item.imageid = channel.getImageid();
								item.type = channel.getChannelType();
								item.addr = channel.getAddress();
								item.uuidstr = channel.getDescription();
								item.setId(channel.getChannelId());
								item.seekBarnum = areas.get(g).getAreaId();
								item.Passage = "" + passage;

								DengguangEntity dengguang1 = new DengguangEntity();
								dengguang1.setId(areas.get(g).getAreaId());
								dengguang1.setIsarea(false);
								ArrayList<changyong_entity> list3 = new ArrayList<changyong_entity>();
								list3.add(item);
								dengguang1.setList(list3);
								if(append)
									this.entities.add(i + 1, dengguang1);
								else
									this.entities.add(dengguang1);
							}
							
							continue;
						}
							
						// In other areas a backlight channel carries a single passage: its name
						// gets the passage label, and the passage is recorded in channelIdPassage,
						// kept as is if already present or appended after "-" otherwise.
						String ps = channel.getPassage();
						if(!StringUtils.isEmpty(ps)) {
							int p = Integer.parseInt(ps);
							It.name = channel.getName() + "("+BacklightCircuitSetup.getBacklightLabel(channel.getChannelType(), p)+")";
							It.Passage = ps;
							
							if(channelIdPassage.containsKey(channel.getChannelId())) {
								String p1 = channelIdPassage.get(channel.getChannelId());
								if(StringUtils.isEmpty(p1) || p1.contains(ps)) {
									ps = p1;
								} else {
									//将该通道号追加到末尾
									ps = p1 + "-" + ps;
								}
							}
							channelIdPassage.put(channel.getChannelId(), ps);
						}
					}
					
					It.seekBarnum = areas.get(g).getAreaId();

					try {
						// A failure in setQishitype is swallowed, so one channel cannot stop the
						// rebuild.
						It.setQishitype(channel.getChannelType());
					} catch (Exception e) {}

					// Each channel gets its own row holding only that item, while list2 on the
					// header collects all of the area's items; the move handlers rebuild rows from
					// it.
					DengguangEntity dengguang1 = new DengguangEntity();
					dengguang1.setId(areas.get(g).getAreaId());
					dengguang1.setIsarea(false);
					ArrayList<changyong_entity> list3 = new ArrayList<changyong_entity>();
					list3.add(It);
					dengguang1.setList(list3);
					if(append)
						this.entities.add(i + 1, dengguang1);
					else
						this.entities.add(dengguang1);
					
					list2.add(It);

				}
			}
		}
		
		// Cleared again for the case where no area matched getMaxId.
		areaAdded = false;
	}

	private void initViews() {
		initTitleBar();
		
		listView = (ListView) findViewById(R.id.ListView);
		hintText = (TextView) findViewById(R.id.zhidao_TV);
		hintLayout = (RelativeLayout) findViewById(R.id.zhidao_RL);
		dialogShower = new DialogHolder2(this);
		
		areaStore = new RoomManager(this);
		channelStore = new ChannelManager2(this);
		groupStore = new ChannelManager(this);
		passageStore = new ChannelGroupStore(this);
		
		dataStore = new DeviceStore(this);
		controller = new ImageCache(this);
		
		// The hint stays hidden once dismissed, because onClick stores ISYINDAOQUYU as true.
		if(PrefsUtil.getBoolean(this, "ISYINDAOQUYU", false)) {
			hintLayout.setVisibility(View.GONE);
		}
	}
	
	private void initTitleBar() {
		// 设置顶部控件
		titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);

		// 标题
		titleBar.setZhongjianText(getString(R.string.area_set));

		// 默认左边设置
		titleBar.setLeftImageResources(R.drawable.back);

		titleBar.setRighttImageResources(R.drawable.jia);

		titleBar.setZhuangTaiListener(new QuyuTitleBarListener(this));

		titleBar.setListener(new QuyuToolbarListener(this));
	}

	private void bindClickListeners() {
		findViewById(R.id.begin_TV).setOnClickListener(this);
		hintText.setOnClickListener(this);
	}

	/**
	 * Rebuilds entities and attaches a new QuyuAdapter wired back to this activity for moves and
	 * updates; called on create and after an area is added.
	 */
	private void refreshList() {
		if(this.entities == null)
			this.entities = new ArrayList<DengguangEntity>();
		
		buildEntities();
		for(int i =0 ;i <this.entities.size(); i++) {
			LogUtils.logDebug(this.entities.get(i).getList().size()+"list"+this.entities.get(i).getName());
		}

		adapter = new QuyuAdapter(this, this.entities);
		adapter.setDataSource(controller);
		adapter.setYidongListener(this);
		adapter.setUpdateListener(this);

		listView.setAdapter(adapter);
	}
	
	/**
	 * Makes room at the top: existing areas get orders 2, 3, ... in listing order and the new one
	 * gets order 1, so three areas become 2, 3, 4. The id is getMaxId plus one, or 1 if getMaxId
	 * throws, and the area is saved before it is returned.
	 */
	final Area createArea(String name) {
		List<Area> lists = areaStore.listWithChannels();
		int id = 0;
		try {
			id = areaStore.getMaxId();
		} catch(Exception e) {}
		
		if(lists.size() > 0) {
			for(int i = 0; i < lists.size(); i++) {
				Area area = lists.get(i);
				area.setOrders(i+2);
				areaStore.update(area);
			}
		}
		
		Area a = new Area();
		a.setAreaId(id+1);
		a.setName(name);
		a.setDescription("");
		a.setOrders(1);
		a.setChannels(new ArrayList());
		a.setChannelItems(new ArrayList());
		a.setAreaSensorItems(new ArrayList());
		a.setVirtualaddr(CodeGenerator.generateCode());		

        areaStore.save(a);
        return a;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// begin_TV leaves with flag 0; zhidao_TV hides the hint and stores that it has been seen.
		case R.id.begin_TV:
			leaveScreen(0);
		break;
		case R.id.zhidao_TV:
			hintLayout.setVisibility(View.GONE);
			PrefsUtil.putBoolean(this, "ISYINDAOQUYU", true);
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quyu_list);

		initViews();
		refreshList();
		bindClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the cache held by the ImageCache that refreshList gave the adapter as its data
		// source.
		controller.clearCache();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back runs leaveScreen(0), which saves first if needed, before the default key handling.
		case KeyEvent.KEYCODE_BACK: {
			leaveScreen(0);
			break;
		}
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds the list the add-channel dialog shows and opens the dialog; dialog items keep the
	 * same positions as liste1, which ChannelSelectListener relies on.
	 */
	final void showAddChannelDialog() {
		
		//列出当前所有子回路和通道
		List<Channel> liste1 = channelStore.reloadChannelsWithGroups();
		channelStore.removeChannelsWithoutPassagesChecked(liste1);

		//定义新的链表
		List<Channel> list2 = new ArrayList<Channel>();
		
		for(int i = 0; i < liste1.size(); i++) {
			Channel c = liste1.get(i);
			// Each backlight channel is replaced by one copy per passage in notGroupPassage, named
			// with its passage label; one with a null notGroupPassage is dropped. Removing it
			// shifts later entries down, so i-- revisits the same index. The copies are appended
			// after all other channels, e.g. [S, B(p1,p2), T] becomes [S, T, B(1), B(2)].
			if(SensorTypes.isBacklightSwitch(c.getChannelType())) {
				//如果是多回路,则将此条项转成多个单回路项,存在list2中
				//没有子回路的多回路不显示
				if(c.notGroupPassage != null) {
					for(int k = 0; k < c.notGroupPassage.size(); k++) {
						int pass = c.notGroupPassage.get(k);
						Channel c1 = new Channel();
						c1.setChannelId(c.getChannelId());
						c1.setAddress(c.getAddress());
						c1.setChannelType(c.getChannelType());
						c1.setControllerId(c.getControllerId());
						String name = c.getName();
						LogUtils.logDebug(pass+"=="+c.getName());
						c1.setPassage(pass + "");
						c1.setName(name+"("+BacklightCircuitSetup.getBacklightLabel(c.getChannelType(), pass)+")");
						
						list2.add(c1);
					}
				}
				//最后将此多回路删除
				liste1.remove(c);
				i--;
			}
		}
		liste1.addAll(list2);

		// Reset before the dialog opens, so only picks from this dialog are collected.
		selectedChannels = new ArrayList<Channel>();
		String[] items = new String[0];
		boolean[] checked = new boolean[0];
		if(liste1 != null) {
			items = new String[liste1.size()];
			checked = new boolean[liste1.size()];
			for(int i = 0; i < liste1.size(); i++) {
				items[i] = liste1.get(i).getName();
				checked[i] = false;
			}
		}
		
		TianjiahuiluDialogView dialog = new TianjiahuiluDialogView(this,
				true, items, checked);

		dialog.setbiaozhi();

		dialog.settitle_Title(getResources().getString(
				R.string.UI_Quyu_Add_title));

		dialog.setitem_onclickListener(new ChannelSelectListener(this, liste1, dialog));

		dialog.setTianjiahuiluListener(new AddChannelDialogListener(this, dialog));
		dialogShower.show(dialog);
	}
	

	/**
	 * With pending changes it clears autoSync, flags both fragments, and runs a LoadingTask whose
	 * QuyuSaveCallback saves the area order and starts the upload; that path does not close the
	 * screen here. Without changes, flag 1 (from the title bar) calls goBack and any other value
	 * finishes.
	 */
	final void leaveScreen(int flag) {
		if(AppConfig.autoSync) {
			//更新同步
			AppConfig.autoSync = false;
			DengguangFragment.dataReady=true;
			ChangyongFragment.dataLoaded = true;
			LoadingTask task = new LoadingTask(this);
			task.setMessage(getString(R.string.shuju_baocun_tishi));
			task.setCallback(new QuyuSaveCallback(this));
			task.execute(1);
		} else 
		{
			if(flag != 1)
				finish();
			else
				titleBar.goBack();
		}
	}

	@Override
	public void onMoveUp(int position) {
		//更新同步内容
		AppConfig.autoSync = true;
		
		DengguangFragment.dataReady=true;

		
		// Moves the header at position above the previous header. E.g. with [A, a1, B, b1, b2],
		// moving B at 2 removes B, b1 and b2, giving [A, a1]; the backward scan finds A at 0, so B
		// and its rows go in there: [B, b1, b2, A, a1]. Position 0 shows a toast instead.
		if(position > 0) {
			DengguangEntity toMove = this.entities.get(position);
			
			//删除源条目
			this.entities.remove(position);
			// Channel rows belong to the header before them, so every row up to the next header is
			// dropped along with it and rebuilt from the header's getList.
			List<DengguangEntity> toDel = new ArrayList<DengguangEntity>();
			for(int i = position; i < this.entities.size(); i++) {
				if(this.entities.get(i).isIsarea())
					break;
				toDel.add(this.entities.get(i));
			}
			
			for(DengguangEntity del : toDel) {
				this.entities.remove(del);
			}
			
			int c = 0;	//添加的位置
			// The scan skips index position itself and stops at the nearest earlier header; c
			// stays 0 if none is found.
			for(int i = position; i >= 0; i--) {
				if(i == position) {
					continue ;
				}
				if(this.entities.get(i).isIsarea()) {
					c = i;
					break;
				}
			}
			
			this.entities.add(c, toMove);
			if(toMove.getList() != null) {
				for(int i = 0; i < toMove.getList().size() ; i++) {
					changyong_entity chennel = (changyong_entity) toMove.getList().get(i);
					List<changyong_entity> list2 = new ArrayList<changyong_entity>();
					list2.add(chennel);
					DengguangEntity dengguang = new DengguangEntity();
					dengguang.setId(toMove.id);
					dengguang.setIsarea(false);
					dengguang.setList(list2);
					// Rows are rebuilt from getList().
					this.entities.add(c + i + 1, dengguang);
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			CustomToast.showCenterToast(this, getResources().getString(R.string.act_area_cannotmove));
		}
	}

	@Override
	public void onUpdate() {
		// Refills entities in place and redraws through the existing adapter, unlike refreshList,
		// which builds a new one.
		if(this.entities == null)
			this.entities = new ArrayList<DengguangEntity>();
		
		buildEntities();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onMoveDown(int position) {
		//更新同步内容
		AppConfig.autoSync = true;
		
		DengguangFragment.dataReady=true;

		// Moves the area at position below the next area. E.g. with [A, a1, B, b1, C], moving A at
		// 0 finds header B at 2. Removing A and a1 gives [B, b1, C], the scan from index 1 finds C
		// at 2, and A with a1 goes in there: [B, b1, A, a1, C].
		if(position+1 < this.entities.size()) {
			
			//获取下一个区域
			int next = 0;
			for(int i = position+1; i < this.entities.size(); i++) {
				if(this.entities.get(i).isIsarea()) {
					next = i;
					break;
				}
			}
			
			// The area with id -1 has to stay below all others, so a move past it is refused with
			// a toast.
			if(this.entities.get(next).id == -1) {
				CustomToast.showCenterToast(this, getResources().getString(R.string.act_area_cannotmove_down));
			} else {
			
			DengguangEntity toMove = this.entities.get(position);
			
			//删除源条目
			this.entities.remove(position);
			List<DengguangEntity> toDel = new ArrayList<DengguangEntity>();
			
			
			for(int i = position; i < this.entities.size(); i++) {
				if(this.entities.get(i).isIsarea())
					break;
				toDel.add(this.entities.get(i));
			}
			
			for(DengguangEntity del : toDel) {
				this.entities.remove(del);
			}
			
			int c = 0;	//添加的位置
			// After the removal the next area's header sits at position, so the scan starts one
			// past it to land on the header that follows that area.
			for(int i = position+1; i < this.entities.size(); i++) {
				if(this.entities.get(i).isIsarea()) {
					c = i;
					break;
				}
			}
			
			this.entities.add(c, toMove);
			if(toMove.getList() != null) {
				for(int i = 0; i < toMove.getList().size() ; i++) {
					changyong_entity chennel = (changyong_entity) toMove.getList().get(i);
					List<changyong_entity> list2 = new ArrayList<changyong_entity>();
					list2.add(chennel);
					DengguangEntity dengguang = new DengguangEntity();
					dengguang.setId(toMove.id);
					dengguang.setIsarea(false);
					dengguang.setList(list2);
					this.entities.add(c + i + 1, dengguang);
				}
			}
			adapter.notifyDataSetChanged();
			}
		} else {
			CustomToast.showCenterToast(this, getResources().getString(R.string.act_area_cannotmove_down));
		}
	}

}
