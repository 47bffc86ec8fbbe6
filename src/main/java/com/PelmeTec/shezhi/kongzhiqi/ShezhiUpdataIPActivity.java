/*
 * Lists the stored controllers so one can be chosen for an IP change or, when the intent extra
 * "setServer" is true, a server-address change. onCreate builds the views and reads the mode, and
 * each onResume builds the list again from the scene store. Tapping a row opens the editor with
 * the ControllerId and the row position, request code 1011. The editor is
 * ShezhiUpdataIPStartActivity, or SetServerIpActivity in server mode.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.PelmeTec.shezhi.kongzhiqi.adapter.SearchResultAdapter;
import com.PelmeTec.ui.TitleBarUI;
import app.store.SceneManager2;
import com.pelmetec.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;

public class ShezhiUpdataIPActivity extends jichuActivity implements
		View.OnClickListener , SearchResultAdapter.UpdateListener{
	private TitleBarUI titleBar;
	private ArrayList<shezhi_sousuo_entity> entities;
	private ListView ipListView;
	private SearchResultAdapter ipAdapter;
	private SceneManager2 controllerStore;
	/**
	 * Read from the intent in findViews, which runs before onResume builds the list.
	 */
	private boolean isServerMode = false;// 是否设置服务器

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.shezhi_IP_TB);
		// Locales other than CN get a fixed English title; in server mode readServerFlag replaces
		// it afterwards.
		if(!getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")){
			titleBar.setZhongjianText("Modify the IP");
		}else{
			titleBar.setZhongjianText(getResources().getString(R.string.Updata_IP));
		}
		
		titleBar.setLeftImageResources(R.drawable.back);

		titleBar.setListener(new UpdataIpCallback(this));
	}
	
	private void initViews() {
		initTitleBar();
		findViews();
		initEmptyState();
	}
	
	private void loadControllers() {
		List<Controller> controllers = controllerStore.getScenes();
		// With one controller the list step is skipped and the editor opens directly. With
		// zero controllers, the empty list is shown.
		if(controllers.size()==1){
			Intent changeIp = new Intent(ShezhiUpdataIPActivity.this,
					ShezhiUpdataIPStartActivity.class);
			if(isServerMode){
				changeIp.setClass(ShezhiUpdataIPActivity.this, SetServerIpActivity.class);
			}
			changeIp.putExtra("ControllerId",controllers.get(0).getControllerId());
			startActivity(changeIp);
			// finish() does not end this method, so the list below is still built and set on the
			// view.
			finish();
		}
		
		entities = new ArrayList<shezhi_sousuo_entity>();
		for(Controller controller : controllers) {
			shezhi_sousuo_entity entity = new shezhi_sousuo_entity();
			entity.name = controller.getName();
			entity.dizhi = controller.getIpAddress();
			entity.setControllerId(controller.getControllerId());
			// Type 1 rows show the IP address. Type 2 rows are for server mode and show the
			// controller's address instead.
			entity.type = 1;
			if(isServerMode){
				entity.type = 2;
				String serverpassword = controller.getAddress();
				entity.dizhi = serverpassword;
			}
			entities.add(entity);
		}
		
		ipAdapter = new SearchResultAdapter(ShezhiUpdataIPActivity.this,
				entities);
		ipAdapter.setUpdateListener(this);
		
		
		ipListView.setAdapter(ipAdapter);
	
	}

	private void initEmptyState() {
	}
	
	private void readServerFlag(){
		isServerMode = getIntent().getBooleanExtra("setServer",false);
		if(isServerMode){
			titleBar.setZhongjianText(getResources().getString(R.string.IP_Servier));
		}
		
	}
	

	private void findViews() {
		ipListView = (ListView) findViewById(R.id.shezhi_IP_LV);
		controllerStore = new SceneManager2(ShezhiUpdataIPActivity.this);
		// readServerFlag writes to titleBar, so initTitleBar must run before findViews, as it does
		// in initViews.
		readServerFlag();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadControllers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onUpdate(View V, int position) {
		Intent changeIp = new Intent(ShezhiUpdataIPActivity.this,
				ShezhiUpdataIPStartActivity.class);
		if(isServerMode){
			changeIp.setClass(ShezhiUpdataIPActivity.this, SetServerIpActivity.class);
		}
		// position indexes entities, which is the same list and order the adapter shows.
		changeIp.putExtra("ControllerId", entities.get(position).getControllerId());
		changeIp.putExtra("id", position);
		
		this.startActivityForResult(changeIp, 1011);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_updata_ip);
		initViews();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}

	}

}
