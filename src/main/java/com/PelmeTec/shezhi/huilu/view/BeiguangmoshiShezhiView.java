/*
 * A view for choosing one of five named modes for a channel, with a description for each mode and
 * a brightness slider seeded from ConfigStore. The chosen index is kept in selectedMode. It starts
 * from the channel's param and is written back to the param whenever the drop-down reports a pick
 * through onValueResult. The confirm button calls saveMode, which compares that param with the
 * copy ChannelManager2 holds for the same address. If they are equal, saveListener is only
 * notified with 0; otherwise applyMode calls a BacklightCircuitSetup routine or, for mode 4, opens
 * KaiguanShezhiActivity.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.store.ChannelManager2;
import app.store.ConfigStore;
import app.store.SensorManager;

import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.huilu.callback.IntSelectCallback;
import com.PelmeTec.shezhi.huilu.circuit.BacklightCircuitSetup;
import com.PelmeTec.shezhi.kaiguan.KaiguanShezhiActivity;
import com.PelmeTec.ui.DropDownHelper;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/****
 *  背光灯模式设置界面
 */

public class BeiguangmoshiShezhiView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener,ValueListener {
	Context context;
	private LinearLayout modeLayout;
	private TextView modeText;
	private ImageView modeIcon;
	private TextView descriptionText;
	private Button confirmButton;
	TextView brightnessText;
	private SeekBar brightnessBar;
	private ChannelManager2 channelStore;
	SensorManager  sensorStore;
	private String[] modeNames;
	private String[] modeDescriptions;
	private List<String> visibleModes;
	private DropDownHelper itemPicker;

	/**
	 * Used when the channel's param is empty.
	 */
	private int selectedMode=2;
	IntSelectCallback saveListener;
	boolean modified=false;
	Channel channel;
	
	public BeiguangmoshiShezhiView(Context paramContext ,Channel channel) {
		super(paramContext);
		
		this.channel=channel;
		
		init(paramContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kongzhimoshiLL:
			buildVisibleModes();
			itemPicker.showDropDownList( visibleModes ,modeText , modeIcon);
			break;
		case R.id.queding_BT:
			saveMode(selectedMode);
			break;
		}
	}

	public void setBaocunListener(IntSelectCallback callback){
		this.saveListener = callback;
	}
	
	private void initValues(){
		modeNames = new String[]{"兼容模式","场景控制模式","有线开关模拟模式","服务状态模式","高级模式"};
		modeDescriptions = new String[]{
				   "说明：背光指示灯效果与背光开关1.0一致，为了简化使用操作，背光灯做为一个整体被控制，不单独控制每个按键的背光指示灯",
				   "说明：背光指示灯与自身背光开关自动关联，实现用户按下某一按键时，按键对应的背光指示灯亮起，其他按键背光指示灯关闭",
				   "说明：模拟有线开关的控制效果，按键的背光指示灯与按键所控设备形成控制组，实现灯光的控制与背光指示灯一致；如果按键控制场景或区域，则背光指示灯会添加至场景或区域，实现控制效果与背光指示灯一致。\n注意，该模式下背光开关的一个按键只能控制一个场景、区域或单灯设备",
				   "说明：房间内存在“请打扫”、“请勿打扰”服务状态名称的灯光时，模式生效后会自动添加3个场景，两个服务状态灯形成互锁效果，场景中同时控制背光指示灯。\n注意：该模式下背光开关仅支持单键循环",
				   "说明：所有背光指示灯均可以作为独立的被控对象，用户可以进行任意的配置"};
		
		// The param is parsed as decimal, and values of 5 or more clamp to the last mode, so "7"
		// selects index 4.
		if (!StringUtils.isEmpty(channel.getParam())){
			int readCmd= Integer.parseInt(channel.getParam());
			if(readCmd>=modeNames.length)
				selectedMode=modeNames.length-1;
			else
				selectedMode=readCmd;
			
		}
		modeText.setText(modeNames[ selectedMode ]);
		descriptionText.setText(modeDescriptions[ selectedMode ]);
		confirmButton.setVisibility(View.VISIBLE);
		
		try {
			String state=ConfigStore.getBeiguangState();
			
			if(!StringUtils.isEmpty(state)) {
		     // The stored value is hex, so "0C" shows level 12; the slider is set one lower, to
		     // 11, and 0 stays at 0.
		     int b=Integer.parseInt(state,16);
		     brightnessText.setText(context.getResources().getString(R.string.UIBeiguangLiangdu)+" " + b);
		     if(b>0) b=b-1;
		     
		     brightnessBar.setProgress(b);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The list is rebuilt on every open and always leaves out index 3. Type 305 also drops index
	 * 0, giving modes 1, 2 and 4; type 306 drops 1, giving 0, 2 and 4; any other type gives 0, 1,
	 * 2 and 4.
	 */
	private void buildVisibleModes(){
		
		visibleModes = new ArrayList<String>();
		
		int channeltype=channel.getChannelType();
		
		if(channeltype==305) {
			
			for( int i = 0; i < modeNames.length; i++ ){
				
				if(i==3) continue;
				if(i==0) continue;
				
				visibleModes.add( modeNames[ i ] );
			}
			
			return;
		}
		
		for( int i = 0; i < modeNames.length; i++ ){
			
			if(i==3) continue;
			
			if(channel.getChannelType()==306&&i==1) continue;
			
			visibleModes.add( modeNames[ i ] );
		}
	}

	private void init(Context context){
		this.context = context;
		FrameLayout.inflate(context, R.layout.beiguang_moshi_shezhi, this);
		modeLayout = (LinearLayout)findViewById(R.id.kongzhimoshiLL);
		modeText = (TextView)findViewById(R.id.kongzhimoshiTV);
		modeIcon = (ImageView)findViewById(R.id.kongzhimoshiIV);
		descriptionText = (TextView)findViewById(R.id.shuomingTV);
		confirmButton = (Button)findViewById(R.id.queding_BT);
 		brightnessText = (TextView)findViewById(R.id.LiangduTV);
 		brightnessBar = (SeekBar)findViewById(R.id.dingguangitem_seekBar);
		channelStore = new ChannelManager2(context);
		sensorStore=new SensorManager(context);
		itemPicker = new DropDownHelper( context ) ;
		
		bindListeners();
		initValues( );
	}
	
 
	public BeiguangmoshiShezhiView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		init(context);
	}

 

	public BeiguangmoshiShezhiView(Context context, AttributeSet paramAttributeSet, int paramInt) {
		super(context, paramAttributeSet,paramInt);
		init(context);
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	private void bindListeners(){
		itemPicker.setCallback(  this ); 
		modeLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		brightnessBar.setOnSeekBarChangeListener( new BeiguangmoshiSeekListener( this ) );
	}

	@Override
	public void onValueResult(Object key) {
		
		Map<String,Object>data=(Map<String,Object>) key;
		
		
		int id=(int) data.get("viewid");
		
		if(id==R.id.kongzhimoshiTV){
			
			 id=(int) data.get("id");
			 
			 if(visibleModes!=null) {
				 
				 for(int i=0;i<modeNames.length;i++) {
					 
					// The picked position indexes the filtered list, so the mode is found again by
					// name; for type 305, position 2 is modeNames[4], and selectedMode becomes 4.
					if(modeNames[i].equalsIgnoreCase(visibleModes.get(id) )) {
						selectedMode=i;
						 break;
					}
					 
				 }
			 }
			
			 // The param is written as soon as the user picks, before confirm is pressed, even
			 // when visibleModes is null and selectedMode keeps its old value.
			 channel.setParam(""+selectedMode);
			 
			 descriptionText.setText(modeDescriptions[ selectedMode ]);
			 
			jichuActivity.startAnimat(descriptionText);
		}
	}
	
	
	/**
	 * Passes 0 as the second argument, so mode 4 opens the activity without the "XinJian" extra.
	 */
	public boolean saveMode(int value) {
		return applyMode(value,0);
	}
	
	
	public boolean applyMode(int value,int ifbeiguangjiaju){
		
		boolean result=false;
		
		  // Setting the param first means the check below compares the new mode with the stored
		  // one.
		  channel.setParam(""+value);

		Channel channelin=channelStore.findChannelByAddress(channel.getAddress());

	    // An unchanged mode returns false and only notifies saveListener.
	    if(channel.getParam().equalsIgnoreCase(channelin.getParam()))
		{
	      if(saveListener!=null) saveListener.onSelect(0);
	      result=false;
		}else
	    {
		
			// Modes 0 to 3 return true after handing a callback built from this view and the flag;
			// modes 0 and 2 share addCompatibleMode. Mode 4 and any other value return false.
			switch(value){
			
				case 1:
					//场景控制模式 建立场景
					BacklightCircuitSetup.addBacklightScenes(context, channel, new BeiguangSensorNewCallback(this,ifbeiguangjiaju));
				return result=true;
				case 0:
				case 2:
					//有线开关模拟模式
					BacklightCircuitSetup.addCompatibleMode(context, channel, new BeiguangSensorCallback(this,ifbeiguangjiaju));
				return result=true;
				case 3:
					BacklightCircuitSetup.addSceneMode(context,channel,0,new BeiguangSensorClassCallback(this,ifbeiguangjiaju));
				return result=true;
				case 4:
					// The listener is notified before the sensor lookup and the activity launch.
					if(saveListener!=null) saveListener.onSelect(0);
				//高级模式
					Sensor sensor	=sensorStore.getByAddress(channel.getAddress());
				 
		  	      Intent intent	=new  Intent(context,KaiguanShezhiActivity.class);
		  	       
		  	      intent.putExtra("deviceId",sensor.getSensorId());
		  	      
		  	      // Only a flag of 1 adds the "XinJian" extra to the intent.
		  	      if(1==ifbeiguangjiaju)
		  	    	intent.putExtra("XinJian", 1);
		  	        
		  	      context.startActivity(intent);
		  	      
		  	      
				break;
				default:
					if(saveListener!=null) saveListener.onSelect(0);
				break;
			}
		
	    }
	    
	   return result;
	}
}
