/*
 * A picker panel inflated from view_myselect, with two SelectItemView wheels and cancel and
 * confirm buttons. The constructor fixes the mode. Mode 0 fills the first wheel with a two-entry
 * country list, and confirm reports the matching dial code. Mode 1 installs hour and minute
 * adapters, and confirm reports "hour-minute". Results go to the DataListener given to
 * setMySwitchListener, and cancel calls its onStart. selectByCode reads countryCodes, which only
 * mode 0 fills.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.PelmeTec.listener.DataListener;
import com.PelmeTec.sync.LanguageUtil;
import com.pelmetec.R;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;
import com.belvira.view.SelectItemView;

public class MyselectView extends FrameLayout implements View.OnClickListener {
	private SelectItemView hourView;
	private SelectItemView.ItemAdapter hourAdapter;

	private SelectItemView minuteView;
	private SelectItemView.ItemAdapter minuteAdapter;
	String[] countryNames; // 国家名字数据
	String[] countryCodes; // 国家区号数据
	private DataListener switchListener;
	/**
	 * initView picks the adapters from this value, so it must be set before initView runs; the
	 * one-argument constructor leaves it at 0.
	 */
	private int mode=0;
	private Context context;

	public MyselectView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	private void findViews() {
		hourView = (SelectItemView) findViewById(R.id.dingshi_shi_STV);
		minuteView = (SelectItemView) findViewById(R.id.dingshi_fen_STV);
	}


	private void initCountryData() {
		// 国家名称和区号
		if(LanguageUtil.isChinese(context)) {
			countryNames = new String[] {"中国","美国"};
		} else{
			countryNames = new String[] {"China","USA"};
		}
		
		// Index-aligned with countryNames, so index 0 is "86" and index 1 is "1"; both confirm and
		// selectByCode rely on this alignment.
		countryCodes = new String[] { "86", "1"};

		hourAdapter = new SelectItemPairAdapter(this);
		hourView.setAdapter(hourAdapter);
		hourView.setCount(3);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao_BT:
			if(switchListener!=null){
				
				switchListener.onStart();
			}
		
			break;

		case R.id.queding_BT:
			if(mode==0){
				// The wheel index maps straight into countryCodes, e.g. selecting index 1 reports
				// "1".
				int selectCode=hourView.getSelectItem();
				if(switchListener!=null){
					
					switchListener.onDataResult(countryCodes[selectCode]);
				}

			}else if(mode==1){
				int selectHour=hourView.getSelectItem();
				int selectMinute=minuteView.getSelectItem();
				
				LogUtils.logDebug(selectHour+"---------------"+selectMinute);
				if(switchListener!=null){
					
					// No zero padding is applied, so 8:30 reports "8-30" and 9:05 reports "9-5".
					switchListener.onDataResult(selectHour+"-"+selectMinute);
				}
				
			}
		
			
			
			break;

		}
		
	}

	public void setMySwitchListener(DataListener switchListener) {
		this.switchListener = switchListener;
	}

	private void initView(Context context) {

		inflate(context, R.layout.view_myselect, this);

		findViews();
		initListener();
		if(mode==0){
			initCountryData();
		}else if(mode==1){
			
			setGroupData();
		}
		
		
	}

	private void initListener() {
		findViewById(R.id.quxiao_BT).setOnClickListener(this);
		findViewById(R.id.queding_BT).setOnClickListener(this);
	}


	public MyselectView(Context context, int mode) {
		super(context);
		this.context=context;
		this.mode=mode;
		initView(context);
		
	}
	/**
	 * 设置时、分选择的适配器
	 */
	private void setGroupData() {
		
		hourAdapter = new HourAdapter(this);
		minuteAdapter = new MinuteAdapter(this);

		hourView.setAdapter(hourAdapter);
		minuteView.setAdapter(minuteAdapter);

	}
	public void selectByCode(String code) {
		if (StringUtils.isEmpty(code))
			return;
	// A code with no match falls back to index 0 instead of leaving the current selection in
	// place.
	int index=0;
		for (int i = 0; i < countryCodes.length; ++i) {
			if (code.equals(countryCodes[i])) {
				index=i;
				break;
			}
		}
		
		
		hourView.setSelectItem(index);
	}


	public void setTime(int hour,int minute){
		// Clamps to the wheel ranges 0–23 and 0–59, e.g. setTime(25, -3) selects 23 and 0.
		if(hour>=24){
			hour=23;
		}
		if(hour<0){
			hour=0;
		}
		if(minute>=60){
			minute=59;
		}
		if(minute<0){
			minute=0;
		}
		
		
		hourView.setSelectItem(hour);
		minuteView.setSelectItem(minute);
		// Within this class, only setTime makes the minute wheel visible.
		minuteView.setVisibility(VISIBLE);
	}
}
