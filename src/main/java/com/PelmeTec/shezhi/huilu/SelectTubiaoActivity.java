/*
 * Shows a grid of icons and returns the user's choice to the calling screen. The items come from
 * two parallel arrays in ImageCache, with a reset entry inserted at index 0 and flagged checked. A
 * click echoes back the caller's "position" extra when one was given. It then returns either
 * "qingchu" for the reset entry or "imposition" with the clicked grid index.
 */
package com.PelmeTec.shezhi.huilu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.PelmeTec.entity.NamedItem;
import com.PelmeTec.shezhi.huilu.adapter.SelectIconAdapter;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectTubiaoActivity extends jichuActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TitleBarUI titleBar;
	private GridView commonIconGrid;
	private List<NamedItem> iconItems;
	/**
	 * Set to -1 when the caller supplies no "position" extra; in that case the result carries no
	 * position.
	 */
	private int originalPosition;
	
	private void initViews() {
		initTitleBar();
	    commonIconGrid = (GridView) findViewById(R.id.changyong_lv);
	    readIntentPosition();
	}

	private void initTitleBar() {
		titleBar=(TitleBarUI) findViewById(R.id.titlebarUI);	
		titleBar.setZhongjianText(getString(R.string.UI_Dengju_title));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new SelectTubiaoFinishListener(this));
	}

	
	private void loadIconItems() {
		iconItems=new ArrayList<NamedItem>();
		try{
		// Both arrays are read with the same index, so circuitNameIds needs at least as many
		// entries as lightIcons. Any exception stops the filling, and the grid shows whatever was
		// added so far.
		for (int i = 0; i <ImageCache.lightIcons.length; i++) {
			iconItems.add(new NamedItem(getString(ImageCache.circuitNameIds[i]),ImageCache.lightIcons[i]));
		}

		//第一项为重置
		 NamedItem clearItem=new NamedItem(getString(R.string.UI_chongzhi),0);
		clearItem.setChecked(true);
	 	// Inserting at 0 shifts each icon by one place, so icon i sits at grid index i+1 and is
	 	// returned as imposition i+1.
	 	iconItems.add(0, clearItem);
 		}catch(Exception e){
			
		}

		SelectIconAdapter adapter = new SelectIconAdapter(SelectTubiaoActivity.this, iconItems);
		commonIconGrid.setAdapter(adapter);
		commonIconGrid.setOnItemClickListener(this);
	}

	private void readIntentPosition() {
		Intent i = getIntent();
		originalPosition=i.getIntExtra("position",-1);
	}
	
	@Override
	public void onClick(View paramView) {
		switch(paramView.getId()){
		default:break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecttubiao);
		initViews();
		loadIconItems();
		initListeners();
	}
	
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int position, long paramLong) {
		Intent i=new Intent();
		if(originalPosition!=-1){
			i.putExtra("position",originalPosition);
		}
		// The checked flag marks the reset entry at build time, which makes the result "qingchu"
		// rather than an index.
		if(iconItems.get(position).isChecked()){
			i.putExtra("qingchu",true);
		}else{
			i.putExtra("imposition",position);
		}
		setResult(RESULT_OK,i);
		finish();
	}
	private void initListeners() {
	}
	
}
