/*
 * Lists the stored locations, records which one the user taps, deletes non-default ones on swipe,
 * and on leaving decides whether to switch the default. The back key and the title bar both go
 * through exitWithPrompt. It shows a switch prompt when switching is enabled and the tapped
 * location is not the stored default. Declining that prompt leads, through an optional Wi-Fi name
 * check, to checkDidianChanged, which asks LocationManager2 to switch. onDefaultChanged then posts
 * a message that finishes the activity.
 */
package com.PelmeTec.shezhi.didian;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.PelmeTec.shezhi.didian.adapter.DidianAdapter;
import com.PelmeTec.shezhi.kongzhiqi.adapter.ControllerListAdapter;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.sync.LocationManager2;
import com.PelmeTec.entity.LocationEntity;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.SwipeListView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import app.dao.LocationDao;
import com.pelmetec.R;
import com.belvira.entity.didian_entity;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DidianListActivity extends jichuActivity implements View.OnClickListener,LocationManager2.DefaultChangeListener ,DidianAdapter.ItemClickListener ,ControllerListAdapter.ControllerActionListener{
	TitleBarUI titleBar;
	private SwipeListView listView;
	DidianAdapter adapter;
	List<LocationEntity> itemList;
	private List<didian_entity> didianList;
	LocationDao dataManager;
	LocationManager2 wifiHelper;
	/**
	 * Id of the stored default, read again from the DAO each time an exit path checks for a
	 * change.
	 */
	private int currentDidianId = 0;// 地点id
	/**
	 * Built with the activity, so its messages run on the thread that created the activity.
	 */
	Handler handler = new DidianMessageHandler(this);
	
	private void initList() {
		initTitleBar();
		listView = (SwipeListView) findViewById(R.id.ListView);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		dataManager = new LocationDao(this);
		wifiHelper = new LocationManager2(this);
		wifiHelper.setSwitchListener(this);
	}
	private void initTitleBar() {
		titleBar=(TitleBarUI)findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.UI_didian_title));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setZhuangTaiListener(new DidianTitleBarListener(this));
		titleBar.setListener(new DidianCallbackListener(this));
	}
	private void loadDidians() {
		if(itemList == null)
		itemList = new ArrayList<LocationEntity>();
		didianList = dataManager.getAll();
		sortDidians(didianList);
		// With no stored locations, a default one is created with the next id after the current
		// maximum, saved, and shown as the only row.
		if(didianList.size() == 0){
			didian_entity didian = new didian_entity();
			LocationEntity entity = new LocationEntity();
			didian.setName(getString(R.string.msg_didian_Default));
			didian.setIsDefault(1);
			didian.setDidianId(dataManager.getMaxId() + 1);
			dataManager.insert(didian);
			entity.copyFrom(didian);
			itemList.add(entity);
		}else{
			for(int i=0;i<didianList.size();i++){
				didian_entity didian = didianList.get(i);
				LocationEntity entity = new LocationEntity();
				entity.copyFrom(didian);
				LogUtils.logUpid(entity.getStatus() + "========0.0.0.0===========" + entity.getAddress());
				itemList.add(entity);
			}
		}
		// A new adapter is built on every load, and this activity acts as both the row-click and
		// the right-button listener.
		adapter = new DidianAdapter(this, itemList);
		adapter.setItemClickListener(this);
		adapter.setRightClickListener(this);
		listView.setAdapter(adapter);
	}
	/**
	 * src 1 means the title bar status button, which leaves via titleBar.goBack(); any other value
	 * calls finish().
	 */
	final void exitWithPrompt(int src) {
		didian_entity default1 = dataManager.getDefault();
		if (default1 == null) {
			if (src == 1)
				titleBar.goBack();
			else
				finish();
			return;
		}
		// The preference is copied into the shared static switchEnabled before it is tested.
		currentDidianId = default1.getDidianId();
		LocationManager2.switchEnabled = PrefsUtil.getBoolean(this,
				"ISDIDIAN", false);
		// For example, with default id 3 and tapped id 5 the prompt is shown; tapped id 3, no tap,
		// or the preference off leaves at once.
		boolean fingerChanged = LocationManager2.switchEnabled && currentDidian != null
				&& currentDidianId != currentDidian.getDidianId();
		
		if(!fingerChanged){
			if (src == 1)titleBar.goBack();
			else finish();
			return;
		}
		DialogHolder2 holder = new DialogHolder2(this);
		TianjiachangyongDialogView customView = new TianjiachangyongDialogView(this, getString(R.string.msg_qiehuan_didian_title_tishi), 5);
		customView.setClick_Listener(new DidianSwitchDialogListener(this, holder, src));
		holder.show(customView);
		
	}
	/**
	 * Compares the tapped location's saved Wi-Fi name with the current one and asks before
	 * changing it; when they match, it stores the current name and goes straight to
	 * checkDidianChanged.
	 */
	final void showSsidChangeDialog() {
		String msg = null;
		try {
			if (wifiHelper != null) {
				String newWifiSsid = wifiHelper.getWifiSsid();
				String oldWifiSsid = this.currentDidian.getSSID();
				// "_5G" is removed from both names and case is ignored, so "Home_5G" and "home"
				// count as the same network.
				if (oldWifiSsid.contains("_5G"))
					oldWifiSsid = oldWifiSsid.replace("_5G", "");
				if (newWifiSsid.contains("_5G"))
					newWifiSsid = newWifiSsid.replace("_5G", "");
				if (!newWifiSsid.equalsIgnoreCase(oldWifiSsid)) {
					if (LanguageUtil.isChinese(this))
							msg = "其中地点“" + this.currentDidian.getName()
								+ "”所在的网络名称" + oldWifiSsid
								+ "将更改为" + newWifiSsid + ",是否继续？";
						else
							msg = "Where the location “"
								+ this.currentDidian.getName()
								+ "”is located, the network name "
								+ oldWifiSsid + " will be changed to "
								+ newWifiSsid + ". Will it continue?";
				}
			}
		} catch (Exception e) {
			// A null currentDidian or SSID throws inside the try; msg then stays null and the
			// no-change path runs.
			e.printStackTrace();
		}
		if (msg == null) {
			try {
				if (this.currentDidian != null) {
					if (wifiHelper != null) {
						this.currentDidian.setSSID(wifiHelper.getWifiSsid());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Called from finally, so the exit continues even if reading the SSID fails.
				checkDidianChanged();
			}
			return;
		}
		DialogHolder2 holder = new DialogHolder2(this);
		TianjiachangyongDialogView customView = new TianjiachangyongDialogView(this, msg, 5);
		customView.setClick_Listener(new DidianSsidDialogListener(this, holder));
		holder.show(customView);
	}
	/**
	 * Reads the default again; if switching is enabled and the tapped location differs, it marks
	 * the helper busy and asks it to switch, otherwise it finishes, as it also does when no
	 * default exists.
	 */
	final void checkDidianChanged() {
		didian_entity default1 = dataManager.getDefault();
		if (default1 == null) {
			finish();
			return;
		}
		currentDidianId = default1.getDidianId();
		LocationManager2.switchEnabled = PrefsUtil.getBoolean(this,
				"ISDIDIAN", false);
		boolean fingerChanged = LocationManager2.switchEnabled
				&& currentDidian != null
				&& currentDidianId != currentDidian.getDidianId();
		if (fingerChanged) {
			wifiHelper.setBusy(true);
			wifiHelper.switchDidian(currentDidian,true);
		}else{
			finish();
		}
	}
	
	final void handleBack() {
		exitWithPrompt(0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	didian_entity currentDidian;
	@Override
	public void onItemClick(View v, int position) {
		// A tap only records the location, and only when both its record and a stored default
		// exist; any switch happens on exit.
		int didianId = itemList.get(position).getDidianId();
		didian_entity didian = dataManager.getById(didianId);
		didian_entity default1 = dataManager.getDefault();
		if (didian != null && default1 != null) {
			currentDidian = didian;
		}
	}
	@Override
	public void onDefaultChanged() {
		// Finishing is done by DidianMessageHandler on the activity's handler thread.
		handler.sendEmptyMessage(0xAAAA);
	}
	@Override
	public boolean onProduce(View v, final int position) {
		// The swiped row is closed first; the default location is refused with a toast, and any
		// other location goes to the delete dialog.
		listView.closeCurrentItem();
		int didianId = itemList.get(position).getDidianId();
		final didian_entity didian = dataManager.getById(didianId);
		if (didian != null) {
			if(didian.getIsDefault() == 1){
				CustomToast.showCenterToast(this, getString(R.string.msg_didian_delect));
			}else{
				deleteDidian(didian, didianId, position);
			}
		}
		return false;
	}
	private void initState() {
	}
	@Override
	public boolean onReplace(View v, int position) {
		return false;
	}
	@Override
	public boolean onUpload(View v, int position) {
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sewen_list);
		initList();
		loadDidians();
		initState();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by handleBack; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void sortDidians(List<didian_entity> didians) {
		try {
			// Uses DidianNameComparator; any exception from the sort is swallowed, leaving the
			// list in whatever order it holds.
			Collections.sort(didians, new DidianNameComparator(this));
		} catch (Exception e) {
		}
	}
	private void deleteDidian(didian_entity didian, int didianId,
			int position) {
		DialogHolder2 holder = new DialogHolder2(this);
		TianjiachangyongDialogView customView = new TianjiachangyongDialogView(this, getResources().getString(R.string.act_area_deleteIt), null);
		customView.setClick_Listener(new DidianDeleteDialogListener(this, holder, didian, didianId, position));
		holder.show(customView);
	}
}
