/*
 * A row view for one group (DengguangEntity), inflated from item_quyu. bindEntity switches between
 * two layouts. An area entity shows the scan/delete panel, while any other entity shows its
 * changyong_entity list through a ChangyongAdapter2. Header taps and long presses drive renaming,
 * and the up/down arrows report the row position to an ItemActionListener. Long-pressing a list
 * item opens a move dialog, and the slider exposes a delete prompt. The remove* methods push a -1
 * pushed state for channels they reach through the stores. Construction order matters: bindViews
 * creates the views and stores, then initListeners builds the adapter and the dialog holder that
 * later calls use.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.store.AreaStore;
import app.store.ChannelGroupStore;
import app.store.ChannelManager;
import app.store.ChannelManager2;
import app.store.DeviceStore;
import app.store.RoomManager;
import app.store.SceneManager;

import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.adapter.ChangyongAdapter2;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.shezhi.quyu.adapter.QuyuAdapter;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;

import java.util.ArrayList;
import java.util.List;

public class QuyuItemView extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener, ValueListener,
		AdapterView.OnItemLongClickListener, View.OnLongClickListener {
	/**
	 * Set by bindEntity only for non-area entities; item clicks, item long clicks and
	 * onValueResult index or iterate it, and it is null before any such entity is bound.
	 */
	public List<changyong_entity> items;// 当前分组的条目

	private QuyuAdapter.ItemActionListener itemActionListener;
	private ListView listView;
	private TextView nameText;
	EditText nameEdit;
	BackListener backListener;
	private TextView dixianText;
	private LinearLayout backLayout;
	private ChangyongAdapter2 adapter;
	private ImageView upView;
	private ImageView downView;
	private TextView deleteText;
	private SliderView slider;
	DialogHolder2 dialogManager;
	private FrameLayout saomiaoLayout;
	/**
	 * Row index handed to onMoveUp and onMoveDown; the owner must keep it current through
	 * setPosition.
	 */
	private int position;
	AreaStore areaStore;
	private ChannelGroupStore channelGroupStore;
	ChannelManager channelManager;
	ChannelManager2 channelManager2;
	SceneManager sceneManager;
	RoomManager roomManager;
	/**
	 * Null until bindEntity runs; onClick returns early while it is null.
	 */
	DengguangEntity entity = null;// 当前房间的信息
	UpdateListener updateListener;
	Context context;
	/**
	 * Built by setBaselist from area entities only, and offered as the targets in the move dialog.
	 */
	List<DengguangEntity> groupList;//移动到分组的数据
	private ImageCache imageCache;
	DeviceStore deviceStore;

	public QuyuItemView(Context context  ,  ImageCache imageCache) {
		super(context);
		this.imageCache = imageCache;
		this.context = context;
		inflate(context, R.layout.item_quyu, this);

		bindViews();
		initListeners();
	}

	public int getPosition() {
		return position;
	}

	@Override
	public void onClick(View v) {
		if (entity == null)
			return;
		switch (v.getId()) {
		case R.id.backLL:
			if (backListener != null) {
				backListener.onBack();
				
				
				// The keyboard is hidden only when the entity is not in rename mode.
				if(!entity.isupdataname){
					InputMethodManager inputManager = (InputMethodManager) nameEdit.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
				}
			}
			break;
		case R.id.down:
			if (itemActionListener != null)
				itemActionListener.onMoveDown(position);
			break;
		case R.id.up:
			if (itemActionListener != null)
				itemActionListener.onMoveUp(position);
			break;


		case R.id.name_TV:
			if (backListener != null) {
				backListener.onBack();
				
				if(!entity.isupdataname){
					InputMethodManager inputManager = (InputMethodManager) nameEdit.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
				}
			}
			break;
		case R.id.item_right_chanchu_saomiao:
			// The swiped-open slider is closed first so the row is not left open behind the delete
			// prompt.
			slider.closeCurrentItem();
			
			showDeleteWarning();
			
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try {
			if (backListener != null) {
				backListener.onBack();
				
				if(!entity.isupdataname){
					InputMethodManager inputManager = (InputMethodManager) nameEdit.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
				}
			}

			// Tapping an item flips its isopen flag and redraws the whole list; any exception in
			// this handler is only logged.
			changyong_entity e = items.get(position);

			if (e != null) {
				e.isopen = !e.isopen;
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogUtils.logDebug("=适配器 catch=" + e.getMessage());
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int arg2, long arg3) {

		
		showMoveDialog(arg2);
		return false;
	}

	@Override
	public boolean onLongClick(View v) {

		entity.isshow = false;
		
		
		slider.closeCurrentItem();

		if (backListener != null)
			backListener.onBack();
		// Entities with id -1 get no rename mode; refreshName also disables their slider and hides
		// their move arrows.
		if (entity.getId() != -1) {
			entity.bufname = entity.getName();// 记录修改前的名字
			entity.isupdataname = true;

			refreshName();// 切换到名字编辑框

			try {
				nameEdit.setCursorVisible(true);// 显示光标
				nameEdit.requestFocus();
				nameEdit.setSelection(nameEdit.getText().length());

				InputMethodManager inputManager = (InputMethodManager) nameEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips keyboard visibility rather than forcing it shown, and any
				// failure in this block is ignored.
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}

		}
		return true;
	}

	public void setBaselist(List<DengguangEntity> baselist) {
		// Rebuilt from scratch on each call, keeping only entries whose isIsarea() is true, in
		// input order; baselist must not be null.
		groupList = new ArrayList<DengguangEntity>();
		for (int i = 0; i < baselist.size(); i++) {
			if (baselist.get(i).isIsarea())
				groupList.add(baselist.get(i));
		}
	}

	public void setHuitanLisenenr(BackListener backListener) {

		this.backListener = backListener;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setUpdataLisenenr(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public void setYidongLisenenr(QuyuAdapter.ItemActionListener canyuListener) {
		this.itemActionListener = canyuListener;
	}

	private void showDeleteWarning() {
		TianjiachangyongDialogView view = 	new TianjiachangyongDialogView(context,
				getResources().getString(R.string.act_device_delete_warning_info), null);

				// What happens on confirmation is handled by QuyuDeleteCallback, which receives
				// this view.
				view.setClick_Listener(new QuyuDeleteCallback(
						this));
				dialogManager.show(view);
	}

	private void refreshName() {
		if (entity == null)
			return;
		// The string concatenation means a null name shows as "null" instead of throwing.
		nameText.setText("" + entity.getName());
		nameEdit.setText("" + entity.getName());
				if (entity.isupdataname) {
					nameEdit.setVisibility(View.VISIBLE);
					
		nameText.setVisibility(View.GONE);
		nameEdit.setSelection(nameEdit.getText().length());

			
			

		} else {
			nameEdit.setVisibility(View.GONE);
			nameText.setVisibility(View.VISIBLE);

		}
		// An id of -1 makes the row non-swipeable and hides both move arrows.
		slider.enabled = entity.id != -1;

		// A false isshow forces any open slide closed, e.g. after onLongClick clears it.
		if (!entity.isshow)
			slider.closeCurrentItem();
		if (entity.id != -1) {
			upView.setVisibility(View.VISIBLE);
			downView.setVisibility(View.VISIBLE);
		} else {
			upView.setVisibility(View.GONE);
			downView.setVisibility(View.GONE);
		}

	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.dengguang_lv);
		nameText = (TextView) findViewById(R.id.name_TV);
		nameEdit = (EditText) findViewById(R.id.name_EV);
		backLayout = (LinearLayout) findViewById(R.id.backLL);
		slider = (SliderView) findViewById(R.id.sliderView);
	
		deleteText = (TextView) findViewById(R.id.item_right_chanchu_saomiao);
		upView = (ImageView) findViewById(R.id.up);
		downView = (ImageView) findViewById(R.id.down);
		saomiaoLayout = (FrameLayout) findViewById(R.id.item_right_saomiao);
		dixianText = (TextView) findViewById(R.id.dixian_TV);
		// Each store and manager is created with this view's context and is then used by the
		// remove* methods.
		roomManager = new RoomManager(context);

		sceneManager = new SceneManager(context);
		channelManager2 = new ChannelManager2(context);
		channelManager = new ChannelManager(context);
		channelGroupStore = new ChannelGroupStore(context);


		areaStore = new AreaStore(context);
		deviceStore = new DeviceStore(context);

	}

	/**
	 * Alternative binding to an external view; unlike the no-arg version it also rebinds
	 * listeners.
	 */
	public void bindViews(View view) {
		if (view == null)
			return;
		listView = (ListView) view.findViewById(R.id.dengguang_lv);
		nameText = (TextView) view.findViewById(R.id.name_TV);
		nameEdit = (EditText) view.findViewById(R.id.name_EV);
		backLayout = (LinearLayout) view.findViewById(R.id.backLL);
		slider = (SliderView) view.findViewById(R.id.sliderView);

		deleteText = (TextView) view.findViewById(R.id.item_right_chanchu_saomiao);
		upView = (ImageView) view.findViewById(R.id.up);
		downView = (ImageView) view.findViewById(R.id.down);
		saomiaoLayout = (FrameLayout) view.findViewById(R.id.item_right_saomiao);
		dixianText = (TextView) view.findViewById(R.id.dixian_TV);

		roomManager = new RoomManager(context);

		sceneManager = new SceneManager(context);
		channelManager2 = new ChannelManager2(context);
		channelManager = new ChannelManager(context);
		channelGroupStore = new ChannelGroupStore(context);

		areaStore = new AreaStore(context);
		deviceStore = new DeviceStore(context);

		initListeners();

	}
/**
 * 
 * @param position  在listview中的位置
 */
	private void showMoveDialog(int position) {
		
		changyong_entity doEntity= null;
		// A position outside 0..size-1 leaves doEntity null, so no dialog opens. The title is the
		// item name, the move string and ">". The chosen item is handed to QuyuAddCallback.
		if(items.size()>position&&position>=0)
		 doEntity = items.get(position);
		
		if(doEntity==null)
			return;
		
		YidongdaoDialogView dialog = new YidongdaoDialogView(context,
				doEntity.name + " " + context.getString(R.string.move) + ">",
				groupList);
		dialog.setListener(new QuyuAddCallback(
				this, doEntity));
		dialogManager.show(dialog);
		
	}
	/**
	 * 将区域内各条目所含通道的推送状态置为 -1
	 * @param areaId
	 */
	final void removeDeviceChannels(int areaId) {
		List<AreaChannelItem> channelItems = channelManager.listByArea(areaId);

		if (channelItems != null) {
			for (int i = 0; i < channelItems.size(); ++i) {
				AreaChannelItem areaChannelItem = channelItems.get(i);
				int type = areaChannelItem.getChannelType();
				switch (type) {
				case 0:// 单通道
					Channel channel = new Channel();
					channel.setChannelId(areaChannelItem.getChannelId());
					channel.setPushed_ret(-1);
					channelManager2.pushChannelState(channel);
					break;
				case 1:// 通道组合

					List<ChannelGroupItem> groupItems = channelGroupStore.loadProgramsOfGroup(areaChannelItem.getChannelId());
					if (groupItems != null) {
						for (int j = 0; j < groupItems.size(); ++j) {
							ChannelGroupItem item = groupItems.get(j);
							Channel groupChannel = new Channel();
							groupChannel.setChannelId(item.getChannelId());
							groupChannel.setPushed_ret(-1);
							channelManager2.pushChannelState(groupChannel);
						}
					}
					break;
				case 2:// 设备

					// The absolute value of the channel id is used as the device group key, so ids
					// -5 and 5 load the same devices.
					List<AreaChannelItem> items = deviceStore.loadDevicesByGroup(Math.abs(areaChannelItem.getChannelId()));
					if (items != null) {
						for (int j = 0; j < items.size(); ++j) {
							AreaChannelItem areaChannelItem12 = items.get(j);
							// Each reset pushes a fresh Channel that carries only the id and a
							// pushed_ret of -1, not the stored channel record.
							Channel cha = new Channel();
							cha.setChannelId(areaChannelItem12.getChannelId());
							cha.setPushed_ret(-1);
							channelManager2.pushChannelState(cha);
						}
					}
					break;

				default:
					break;
				}
			}

		}
	}

	public void initListeners() {
		// At construction items is still null; bindEntity later supplies the real list through
		// setEntities.
		adapter = new ChangyongAdapter2(context, items);
		adapter.setImageTools(imageCache);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		nameText.setOnLongClickListener(this);
		nameText.setOnClickListener(this);
		upView.setOnClickListener(this);
		downView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		deleteText.setOnClickListener(this);

		// Each call makes a new DialogHolder2 and adds another text watcher;
		// addTextChangedListener adds rather than replaces, so calling this twice leaves two
		// watchers on nameEdit.
		dialogManager = new DialogHolder2(context);

		nameEdit.addTextChangedListener(new QuyuTextWatcher(this));
		nameEdit.setOnEditorActionListener(new QuyuEditorActionListener(this));

		// 设置滑动监听
		slider.setonishuadongListener(new QuyuSliderCallback(this));
	}

	public void bindEntity(final DengguangEntity group) {
		// entity is assigned before the null check, so binding null clears the current entity and
		// leaves the widgets as they were.
		entity = group;
		if (entity == null)
			return;

		// The area branch does not touch items or the adapter, so items keeps whatever list was
		// bound before.
		if (entity.isIsarea()) {
			listView.setVisibility(View.GONE);
			saomiaoLayout.setVisibility(View.VISIBLE);
			// dixianText is found by both bindViews variants.
			dixianText.setVisibility(View.VISIBLE);
			refreshName();
		} else {
			dixianText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			saomiaoLayout.setVisibility(View.GONE);
			// This branch does not call refreshName, so the name widgets keep their previous text
			// and visibility.
			items = group.getList();
			adapter.setEntities(items);
			listView.setAdapter(adapter);
		}

	}

	@Override
	public void onValueResult(Object obj) {
		// obj must be a Boolean; the group flag and every item's isopen get the same value, e.g.
		// true opens all rows.
		boolean isopen = (Boolean) obj;
		entity.setIsopen(isopen);
		for (changyong_entity cy : items) {
			cy.isopen = isopen;
		}
		adapter.notifyDataSetChanged();

	}

	public interface UpdateListener {
		public void onUpdate();
	}

	public interface BackListener {
		public void onBack();
	}
	/**
	 * 将分组下各条目所含通道的推送状态置为 -1
	 * @param areaPosition
	 */
	void removeChannels(int areaPosition) {
		// Unlike removeDeviceChannels, the argument is used directly as the device group key, and
		// type 2 entries fall to default, so there is no nested device lookup.
		List<AreaChannelItem> channelItems = deviceStore.loadDevicesByGroup(areaPosition);

		if (channelItems != null) {
			for (int i = 0; i < channelItems.size(); ++i) {
				AreaChannelItem areaChannelItem = channelItems.get(i);
				int type = areaChannelItem.getChannelType();
				switch (type) {
				case 0:// 单通道
					Channel channel = new Channel();
					channel.setChannelId(areaChannelItem.getChannelId());
					channel.setPushed_ret(-1);
					channelManager2.pushChannelState(channel);
					break;
				case 1:// 通道组合

					List<ChannelGroupItem> groupItems = channelGroupStore.loadProgramsOfGroup(areaChannelItem.getChannelId());
					if (groupItems != null) {
						for (int j = 0; j < groupItems.size(); ++j) {
							ChannelGroupItem item = groupItems.get(j);
							Channel groupChannel = new Channel();
							groupChannel.setChannelId(item.getChannelId());
							groupChannel.setPushed_ret(-1);
							channelManager2.pushChannelState(groupChannel);
						}
					}
					break;


				default:
					break;
				}
			}

		}
		
	}
	/**
	 * 按类型将单通道或通道组合的推送状态置为 -1
	 * @param type
	 * @param channelId
	 */
	  final void removeItem(int type, int channelId) {
		
			switch (type) {
			case 0:// 单通道
				// Type 0 loads the stored Channel by id and pushes it back with -1, whereas every
				// other path here pushes a new Channel holding only the id.
				Channel channel = channelManager2.findChannelById(channelId);
				channel.setPushed_ret(-1);
				channelManager2.pushChannelState(channel);
				break;
			case 1:// 通道组合

				List<ChannelGroupItem> groupItems = channelGroupStore.loadProgramsOfGroup(channelId);
				if (groupItems != null) {
					for (int j = 0; j < groupItems.size(); ++j) {
						ChannelGroupItem item = groupItems.get(j);
						Channel groupChannel = new Channel();
						groupChannel.setChannelId(item.getChannelId());
						groupChannel.setPushed_ret(-1);
						channelManager2.pushChannelState(groupChannel);
					}
				}
				break;

			default:
				break;
			}
		
	}

	
}
