/*
 * Shows and edits the settings of one channel. It reads the channel's identity from the launching
 * Intent, looks the channel up by id, and shows or hides the switch row, the position grid and
 * extra sub-views according to the channel type. Position buttons come from a count stored on the
 * channel, and stored records matched by address and position id replace their default names.
 * Learning and deleting a position go through the device controller behind a loading dialog, and a
 * shared operating flag blocks a second request. Drop-down picks return through onValueResult, and
 * saveAndExit writes the channel and raises global sync flags.
 */
package com.PelmeTec.shezhi.huilu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dao.HongwaiDao;
import app.state.AppConfig;
import app.store.ChannelManager2;
import app.store.ConfigStore;
import app.store.ControlManager;

import com.PelmeTec.entity.InfraredEntity;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.huilu.adapter.InfraredAdapter;
import com.PelmeTec.shezhi.huilu.view.BeiguangShangdianView;
import com.PelmeTec.shezhi.huilu.view.BeiguangmoshiShezhiView;
import com.PelmeTec.shezhi.huilu.view.DiandongChuanglianView;
import com.PelmeTec.shezhi.kaiguan.KaiguanListActivity;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.XiugaiMingchengDialogView;
import com.pelmetec.R;
import com.belvira.entity.hongwai_entity;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelTypes;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.HexUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HuiluXiangqingActivity extends jichuActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ValueListener,AdapterView.OnItemLongClickListener{

	
	private TitleBarUI titleBar;
	private TextView nameText;
	private TextView addressText;
	private TextView typeText;         
	
	private LinearLayout switchLayout;
	private LinearLayout switchRowLayout;
	private TextView switchStateText;
	private ImageView switchIcon;
	private LinearLayout positionLayout;
	TextView  positionText;
	private ImageView positionIcon;
	private AslidingGridView positionGrid;
	private ScrollView scrollView;
	InfraredAdapter positionAdapter;
	
	private String[] switchOptions;
	
	
	private int channelId;
	private int selectedPosition=0;
	private ChannelManager2 channelStore;
	private LinearLayout gridContainerLayout;
	private LinearLayout extraContainer;
	
	List<InfraredEntity> positionItems;
	private DropDownHelper optionPicker;
	/**
	 * Read from the "XinJian" extra, with -1 when the extra is absent; only the value 1 changes
	 * behavior here.
	 */
	private int openedFromAdd;//点击add进来的为1
	HongwaiDao hongwaiStore;
	private ControlManager deviceController;
	Channel channel;
	/**
	 * Both start methods set operating to true and return at once while it is already true, so it
	 * has to be cleared outside them before another learn or delete can run. Each start also
	 * records its request code here: 0x14 for learn and 0x04 for delete.
	 */
	int operationState=0;
	int operationCode=0x16;
	boolean operating=false;
	LoadingDialog progressDialog;
	
	/**
	 * Both start methods post progressTask to this handler right after showing the loading dialog.
	 */
	Handler handler = new Handler();
	
	Runnable progressTask  =new TimeoutTicker(this);
	
	Handler resultHandler = new ResultHandler(this);
	
	/**
	 * The order matters. bindViews must run before loadIntentData writes into the text views.
	 * loadIntentData must set channelId before setupChannelView looks up the channel.
	 */
	private void initUi() {
		initTitleBar();
		bindViews(); 
		loadIntentData();
		bindClickListeners();
		setupChannelView();
	}

	private void initTitleBar() {
		titleBar=(TitleBarUI) findViewById(R.id.acttop);
		titleBar.setZhongjianText(getString(R.string.act_device_adjust_sensor_title));;
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new HuiluXiangqingDialogCallback(this));
	}

	private void setupChannelView() {
		deviceController = ControlManager.getInstance(this);
		channelStore=new ChannelManager2(HuiluXiangqingActivity.this);
		hongwaiStore=new HongwaiDao(HuiluXiangqingActivity.this);	 
		channel=channelStore.findChannelById(channelId); 
		// Channel types 0x1007 and 0x1011 hide the switch row. Types 0x1009, 0x100E and 0x1010
		// also reveal the scrolling position grid. Every other type shows the switch row.
		if(channel.getChannelType()==0x1007
				||channel.getChannelType()==0x1011){
			switchLayout.setVisibility(View.GONE);
		}else if(channel.getChannelType()==0x1009
				||channel.getChannelType()==0x100E
				||channel.getChannelType()==0x1010 ){
			switchLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			gridContainerLayout.setVisibility(View.VISIBLE);
		}else{
			switchLayout.setVisibility(View.VISIBLE);
			// A null or "FF" initial state shows the open label, and anything else shows close.
			// This mirrors onValueResult, where picking option 0 (open) stores "FF".
			if(channel.getInitialstate()!=null&&!channel.getInitialstate().equals("FF")){
				switchStateText.setText(getResources().getString(R.string.close));
			}else{
				switchStateText.setText(getResources().getString(R.string.open));
			}
		}
		// This has to follow the creation of hongwaiStore and the channel lookup, because
		// loadPositionList reads both.
		loadPositionList();
		if(channel.getChannelType()==0x1011){
			//电动窗帘特殊设置，下面多一个页面
			extraContainer.setVisibility(View.VISIBLE);
			// The container is cleared first so that running this again does not stack a second
			// copy of the sub-view.
			extraContainer.removeAllViews();
			DiandongChuanglianView view=new DiandongChuanglianView(HuiluXiangqingActivity.this);
			view.setChannel(channel);
			extraContainer.addView(view);
		}else if(SensorTypes.isBacklightSwitch(channel.getChannelType())){
			//背光开关特殊设置，下面多两个页面
			switchLayout.setVisibility(View.GONE);
			extraContainer.setVisibility(View.VISIBLE);
			extraContainer.removeAllViews();
			BeiguangShangdianView view1=new BeiguangShangdianView(HuiluXiangqingActivity.this,channel);
			extraContainer.addView(view1);
			
			BeiguangmoshiShezhiView view2=new BeiguangmoshiShezhiView(HuiluXiangqingActivity.this,channel);
			view2.setBaocunListener(new HuiluXiangqingSwitchCallback(this));
			// Applied only when the screen was opened from the add flow, before the view is
			// attached.
			if(openedFromAdd==1)view2.applyMode(2,1);
			extraContainer.addView(view2);
			// Only backlight switches get the right-hand save text in the title bar.
			titleBar.setRightTextcolor(getResources().getString(R.string.str_save), getResources().getColor(R.color.basestyle), 19.0F);
		}
	}

	private void loadIntentData() {
		Intent localIntent = getIntent();
		String name = localIntent.getStringExtra("deviceName");
		String address = localIntent.getStringExtra("deviceAddress");
		int type = localIntent.getIntExtra("type", 0);
		channelId = localIntent.getIntExtra("id", 0);
		int devType = localIntent.getIntExtra("deviceType", 0);
		int operateType=localIntent.getIntExtra("operateType", 0);
		int groupid=localIntent.getIntExtra("isGroup", 0);
		openedFromAdd=localIntent.getIntExtra("XinJian", -1);
		
		String typeName="";
		// The numeric device type is turned into a hex string before the checks. For a color
		// temperature type, a parsed range such as {27, 65} is shown as "2700K-6500K".
		String hexType=Integer.toHexString(devType);
		if(HexUtils.isColorTemperatureType(hexType)){
			int[] positions=HexUtils.parseColorTemperatureRange(hexType);
			if(positions!=null){
				typeName=positions[0]+"00K-"+positions[1]+"00K";
			}
		}else{
			typeName=ChannelTypes.getChannelName(this, devType);
		}
		// Index 0 is open and index 1 is close. onValueResult depends on this order when it maps
		// the picked index to "FF" or "00".
		switchOptions=new String[]{
				getResources().getString(R.string.open),
				getResources().getString(R.string.close),
		};
		nameText.setText(""+name);
		addressText.setText(""+address);
		typeText.setText(""+typeName);
	}

	private void bindViews() {
		nameText=(TextView) findViewById(R.id.huilubeikongguanxi_name_TV);
		addressText=(TextView) findViewById(R.id.huilubeikongguanxi_dizhi_TV);
		typeText=(TextView) findViewById(R.id.huilubeikongguanxi_leixing_TV);
		
		switchLayout=(LinearLayout)findViewById(R.id.saomiao_shangdian_zhuLL);
		switchRowLayout=(LinearLayout)findViewById(R.id.saomiao_shangdianLL);
		switchStateText=(TextView) findViewById(R.id.saomiao_shangdianTV);
		switchIcon=(ImageView) findViewById(R.id.saomiao_shangdianIV);
		
		positionLayout=(LinearLayout)findViewById(R.id.hongwaiLL);
		positionText=(TextView) findViewById(R.id.hongwaiTV);
		positionIcon=(ImageView)findViewById(R.id.hongwaiIV);
		
		positionGrid = (AslidingGridView)findViewById(R.id.hongwai_GV);
		scrollView=(ScrollView) findViewById(R.id.hongwai_SV);
		gridContainerLayout=(LinearLayout)findViewById(R.id.hongwai_LL);
		
		extraContainer=(LinearLayout)findViewById(R.id.XinzengLL);
		
		// Registering this activity as the callback routes every drop-down pick, from both
		// pickers, into onValueResult.
		optionPicker=new DropDownHelper(HuiluXiangqingActivity.this);
		optionPicker.setCallback(this);
	}
	

	private void startLearning() {
		if(operating)return;
		operating=true;
		operationCode=0x14;
		operationState=0;
		progressDialog = LoadingDialog.create(this);
		progressDialog.show(progressDialog, getResources().getString(R.string.xuexi_dengdaizhong), 0, 0);
		handler.post(progressTask);
		// Position ids are 1-based (positionId is i+1 in loadPositionList), so the 0-based
		// selection is sent plus one.
		deviceController.sendPositionRequest(channel.getControllerId(), channel.getAddress(), selectedPosition+1, new StudyResultCallback(this));
	}
	

	
	final void openKaiguanListIfNeeded() {
		if(	1==openedFromAdd){
			Intent intent=new Intent();
			intent.putExtra("FaxianAdd", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openActivity(KaiguanListActivity.class, intent);//点击add进来的返回开关列表。
		}
	}
	/**
	 * The button count comes from the channel's compensation string. An empty or unparsable value
	 * gives 6, type 0x1010 forces 20, and any count outside 6..60 falls back to 6. For example,
	 * "8" yields 8 buttons and "100" yields 6.
	 */
	private void loadPositionList() {
		//获取能学习按钮个数
		int compensation=0;
		if(StringUtils.isEmpty(channel.getCompensation())==false){
			try {
				compensation=Integer.parseInt(""+channel.getCompensation());
			} catch (Exception e) {
				e.printStackTrace();
				compensation=6;
			}
		}else{
			compensation=6;
		}
		
		// The list is reused and cleared, not replaced, so repeated loads do not add duplicate
		// entries.
		if(positionItems==null)
			positionItems=new ArrayList<InfraredEntity>();
		else
			positionItems.clear();
		List<hongwai_entity> list=hongwaiStore.findByAddress(channel.getAddress());
		if(channel!=null&&channel.getChannelType()==0x1010){
			compensation=20;
		}
		//个数超出范围时使用默认值
		if(compensation<6||compensation>60){
			compensation=6;
		}
		for (int i = 0; i <compensation; i++) {
			// Buttons from index 4 onward get the fixed prefix plus i-3, so index 4 ends in 1.
			// Indices 0 to 3 are replaced by string resources just below.
			String str="未命名"+(i-3);
			
			if(i==0){
				//进入设置页面后初始化按钮名称
				str=getString(R.string.hongwai_position1);
			}else if(1==i){
				str=getString(R.string.hongwai_position2);
			}else if(2==i){
				str=getString(R.string.hongwai_position3);
			}else if(3 == i){
				str=getString(R.string.hongwai_position4);
			}
			
			InfraredEntity infraredEntity=new InfraredEntity();
			infraredEntity.setPositionName(str);
			infraredEntity.setPositionId("" + (i + 1));
			
			// A stored record whose position id equals i+1 overrides the default name. The first
			// match wins because of the break.
			for (int j = 0; j < list.size(); j++) {
				hongwai_entity drawer= list.get(j);
				if(infraredEntity.getPositionId().equalsIgnoreCase(""+drawer.getPositionID())){
					infraredEntity.setPositionName(drawer.getPositionName());
					break;
				}
			}
			positionItems.add(infraredEntity);
		}
		// A new adapter is built on every load, and both click listeners are attached again.
		positionAdapter=new InfraredAdapter(this,positionItems);
		positionGrid.setAdapter(positionAdapter);
		positionGrid.setOnItemClickListener(this);
		positionGrid.setOnItemLongClickListener(this);
		
		// The guard keeps a selection beyond the current count from throwing; the label is then
		// left unchanged.
		if(positionItems.size()>selectedPosition){
			positionText.setText(positionItems.get(selectedPosition).getPositionName());
			
		}
	}

	private void startDeletePosition() {
		if(operating)return;
		operating=true;
		operationCode=0x04;
		operationState=0;
		progressDialog = LoadingDialog.create(this);
		progressDialog.show(progressDialog, getResources().getString(R.string.StrHongwaiShanchu), 0, 0);
		handler.post(progressTask);
		// This mirrors startLearning but uses the delete code and its own callback, and is guarded
		// by the same operating flag.
		deviceController.sendPositionRequest(channel.getControllerId(), channel.getAddress(), selectedPosition+1, new DeleteResultCallback(this));
	}
	
	@Override
	public void onClick(View paramView) {
		switch(paramView.getId()){
		case R.id.kaiqi_TV:
			startLearning();
			break;
		case R.id.saomiao_shangdianTV:
			optionPicker.showDropDown(switchOptions, switchStateText,switchIcon);
			break;
		case R.id.hongwaiLL:
			// The names are built in list order, so the index the picker returns lines up with
			// positionItems and is used directly as selectedPosition.
			String[] names=new String[positionItems.size()];
			for (int i = 0; i < names.length; i++) {
				names[i]=positionItems.get(i).getPositionName();
			}
			optionPicker.showDropDownWithFlag(names, positionText,positionIcon,true);
			break;
		case R.id.shanchu_TV:
			startDeletePosition();
			break;
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.act_huilu_xiangqing);
		initUi();
	}
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View v,
			int positon, long id) {
		// The request carries the 1-based position and a random number from 0 to 999.
		int tempState=new Random().nextInt(1000);
		deviceController.setChannelState(channel.getChannelId(), positon+1, tempState);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> paramAdapterView,
			View paramView, int point, long paramLong) {
		 showRenameDialog(point);
		return true;
	}
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		switch(paramInt){
		// The activity finishes first; openKaiguanListIfNeeded can still start the switch list
		// afterwards when the screen came from the add flow.
		case KeyEvent.KEYCODE_BACK:
			finish();
			openKaiguanListIfNeeded();//点击add进来的返回开关列表。
			break;
		}
		// Returning false for every key, including back, leaves the event marked as unhandled.
		return false;
	}
	
	/**
	 * The dialog is prefilled with the item's current name. The listener receives the dialog
	 * holder and the item, so the rename applies to this exact entry.
	 */
	private void showRenameDialog(final int position) {
	    final InfraredEntity item = positionItems.get(position);
	    final DialogHolder2 holder = new DialogHolder2(HuiluXiangqingActivity.this);
	    final XiugaiMingchengDialogView dialogView = new XiugaiMingchengDialogView(HuiluXiangqingActivity.this);
	    dialogView.setedittext(item.getPositionName());
	    dialogView.setMyListener(new HuiluRenameListener(this, holder, item));
	    holder.show(dialogView);
	}
	

	private void bindClickListeners() {
	    switchStateText.setOnClickListener(HuiluXiangqingActivity.this);
	    positionLayout.setOnClickListener(HuiluXiangqingActivity.this);
	    findViewById(R.id.kaiqi_TV).setOnClickListener(HuiluXiangqingActivity.this);
	    findViewById(R.id.shanchu_TV).setOnClickListener(HuiluXiangqingActivity.this);
	}
	public void saveAndExit(boolean humanOp) {
		// The stored copy is found by address so its param can be read. An empty stored param
		// becomes "".
		Channel cur=channelStore.findChannelByAddress(channel.getAddress());
		String oldparam="";
		if(StringUtils.isEmpty(cur.getParam())==false){
			oldparam=cur.getParam();
		}
		// For a user-triggered save on a backlight switch, the in-memory param is replaced with
		// the stored one before the channel is passed on.
		if(humanOp==true&&SensorTypes.isBacklightSwitch(channel.getChannelType())){
			channel.setParam(oldparam);
		}
		if(channel.getChannelType()!=0x1007){
			LogUtils.logDebug(" currentChannel.setParam(oldparam);" + channel.getParam());
			channelStore.isChannelStored(channel);
		}
	    // Global flags are raised and result code 1 is set before finishing, so the caller
	    // receives them once this screen closes.
	    AppConfig.autoReport = true;
	    AppConfig.autoSync = true;
	    ConfigStore.setIsUpdate(1);
	    setResult(1);
	    finish();
	    openKaiguanListIfNeeded();
	}
	@Override
	public void onValueResult(Object paramObject) {
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> paramMap = (Map<String, Object>) paramObject;
			if(paramMap!=null){
				
				// The picker result is a map holding the source view id under "viewid" and the
				// picked index under "id". If the cast fails or a key is missing, the exception is
				// swallowed and nothing changes.
				int viewId = ((Integer)paramMap.get("viewid")).intValue();
				int id= ((Integer)paramMap.get("id")).intValue();
				switch(viewId){
				case R.id.hongwaiTV:
					selectedPosition=id;
					break;
				case R.id.saomiao_shangdianTV:
					// Index 0 (open) stores "FF" and any other index stores "00". setupChannelView
					// reads the same values back to choose the label.
					if(id==0){
						channel.setInitialstate("FF");
					}else{
						channel.setInitialstate("00");
					}
					break;
				}
			}
		} catch (Exception e) {
		}
	}


}
