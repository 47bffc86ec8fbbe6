/*
 * Screen that shows the controllers returned by SceneManager2 in a ListView through
 * DeviceListAdapter, using a mode taken from the launching intent. The setup order matters. The
 * title bar is built before the intent is read, so the title can be replaced. The mode is read
 * before the adapter is created, so it can be applied to the adapter.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import app.store.SceneManager2;
import com.PelmeTec.listener.TabListener;
import com.PelmeTec.shezhi.yuancheng.adapter.DeviceListAdapter;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.jichuActivity;

import java.util.List;

public class YuanchengFuwuListActivity extends jichuActivity implements
		OnClickListener {
	private TitleBarUI titlebarUI;
	private ListView listivew_LV;
	private SceneManager2 sda;
	private List<Controller> list;
	private DeviceListAdapter adapter;
	/**
	 * Mode read from the "intenttype" extra. 0 keeps the default title, while 1 and 2 each set a
	 * different title. The value is also passed to the adapter.
	 */
	private int intenttype=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuancheng_fuwu_list);
		
		init();
	}

	/**
	 * initViews must run before initAdapter, because initAdapter needs both the ListView and
	 * intenttype.
	 */
	private void init() {
		this.initViews();
		this.initAdapter();
		this.onInitExtra();
	}

	private void onInitExtra() {

	}
	private void initTitleBar() {
		titlebarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
		titlebarUI.setZhongjianText(getString(R.string.ui_tishi_shezhi_fuwu_yuancheng));
		titlebarUI.setLeftImageResources(R.drawable.back);
		// Only the help callback does anything, and it closes the screen.
		titlebarUI.setListener(new TabListener() {
			
			@Override
			public void onSettingsClick() {
			}

			@Override
			public void onHelpClick() {
				finish();
			}

			@Override
			public void onExitClick() {
				
			}
		});
	}

	
	
	
	private void readIntentType() {
		Intent intent=getIntent();
		// An absent extra gives 0, which keeps the default title and mode.
		intenttype=intent.getIntExtra("intenttype", 0);
		if(intenttype==1){
			titlebarUI.setZhongjianText(getResources().getString(R.string.UI_kongzhiqi_chongqi_setting));
		}else if(intenttype==2){
			titlebarUI.setZhongjianText(getResources().getString(R.string.UI_geshihua_TV));
		}
	}
	private void initViews() {
		initTitleBar();
		readIntentType();
		listivew_LV=(ListView) findViewById(R.id.listivew_LV);
	}
	private void initAdapter() {
		sda = new SceneManager2(this);
		// The list is whatever getScenes returns when the screen is created; nothing here reloads
		// it later.
		list=sda.getScenes();
		adapter = new DeviceListAdapter(this,list);//设置List列表数据
		adapter.setMode(intenttype);
		listivew_LV.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
	
	}

	
}
