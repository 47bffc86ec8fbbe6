/*
 * Lets the user pick one controller from the scene store's list and then opens SousuoHuiluActivity
 * with that controller's id. The selection starts as the store's current entry, whose name is
 * shown. The drop-down labels are built from the same list, so the index returned to onValueResult
 * selects directly from it. Starting the next screen passes only the controller id.
 */
package com.PelmeTec.shezhi.huilu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.SceneManager2;

import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.jichuActivity;

import java.util.List;
import java.util.Map;

public class SousuoHuiluStartActivity extends jichuActivity implements View.OnClickListener,ValueListener{

	private TitleBarUI titleBar;
	private LinearLayout timingModeLayout;
	private TextView timingModeText;
	private ImageView timingModeIcon;
	private SceneManager2 scheduleStore;
	/**
	 * The order of this list fixes the order of the drop-down labels and the meaning of the index
	 * the picker returns.
	 */
	private List<Controller> scheduleList;
	private Controller selectedSchedule;
	private DropDownHelper optionPicker;
	private void initViews() {
		initTitleBar();
		timingModeLayout = (LinearLayout)findViewById(R.id.shezhi_dingshi_fangshiLL);
		timingModeText = (TextView)findViewById(R.id.shezhi_dingshi_fangshiTV);
		timingModeIcon = (ImageView)findViewById(R.id.shezhi_dingshi_fangshiIV);
		
		scheduleStore=new SceneManager2(SousuoHuiluStartActivity.this);
		scheduleList=scheduleStore.getScenes();
		selectedSchedule=scheduleStore.getCurrentScene();
		optionPicker=new DropDownHelper(SousuoHuiluStartActivity.this);
		optionPicker.setCallback(this);
		
		// Without a current entry the label stays at its layout default and selectedSchedule
		// remains null until the user picks one.
		if(selectedSchedule!=null){
			timingModeText.setText(selectedSchedule.getName());
		}
	}

	private void initTitleBar() {
		titleBar=(TitleBarUI) findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.zidongtianjia_zhixingqi));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new SousuoHuiluStartListener(this));
	}

	private void bindClickListeners() {
		findViewById(R.id.begin_TV).setOnClickListener(SousuoHuiluStartActivity.this);
		timingModeLayout.setOnClickListener(SousuoHuiluStartActivity.this);
	}

	
	private void showTimingPicker() {
		// The labels are built in list order, so the picker's index maps straight to
		// scheduleList.get(id) in onValueResult.
		String[] arr = new String[scheduleList.size()];
		for(int i=0; i<arr.length; i++){
			arr[i] = scheduleList.get(i).getName();
		}
		optionPicker.showDropDown(arr,timingModeText,timingModeIcon);
	}
	
	
	@Override
	public void onValueResult(Object paramObject) {
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> paramMap = (Map<String, Object>)paramObject;
			// If the map is missing, the id is absent or the index is out of range, the exception
			// is swallowed and the previous selection stays.
			int id= ((Integer)paramMap.get("id")).intValue();
			selectedSchedule=scheduleList.get(id);
		} catch (Exception e) {
		}
	}
	
	private void initExtraSetup() {
	}
	
	@Override
	public void onClick(View paramView) {
		
		switch(paramView.getId()){
		case R.id.begin_TV:
			Intent intent=new Intent();		
			// Only the controller id of the current selection is forwarded to the search screen.
			intent.putExtra("controllerId", selectedSchedule.getControllerId());
			openActivity(SousuoHuiluActivity.class, intent);
			break;
		case R.id.shezhi_dingshi_fangshiLL:
			showTimingPicker();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sousuohuilu_start);
		initViews();
		bindClickListeners();
		initExtraSetup();
	}
	
}
