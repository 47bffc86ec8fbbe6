/*
 * A view for one channel that shows a brightness slider, a drop-down of delay options and a
 * checkbox, all filled from the Channel passed in. init inflates the layout, looks up the child
 * views, binds listeners and then loads values, in that order, because each step uses fields set
 * by the one before. A pick in the drop-down comes back through onValueResult and is written
 * straight into channel.Del. The confirm button copies the checkbox into channel.checkBox and
 * hands the channel to the OnSelectListener, while the confirm icon reports null instead.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.store.ConfigStore;

import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.ui.DropDownHelper;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeiguangYanshiView extends FrameLayout implements View.OnClickListener, ValueListener{
	
	Context context;
	private TextView nameText;
	private LinearLayout layout;
	private TextView modeText;
	private ImageView modeIcon;
	private SeekBar brightnessBar;
	private OnSelectListener listener;
	TextView brightnessText;
	Channel  channel;
	private Button confirmButton;
	private ImageView confirmIcon;
	private DropDownHelper itemPicker;
	private List<String> modeItems;
	private CheckBox checkBoxView;
	boolean dirty=false;
	
	public BeiguangYanshiView(Context context , Channel channel) {
		super(context);
		
		this.channel=channel;
		init(context);
	}
	
	public static interface OnSelectListener{
		public void onSelect(Object object);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kongzhimoshiLL:
			showModePicker();
			break;
		case R.id.quedingTextView:
			 // The icon path passes null and does not copy the checkbox into the channel.
			 if(listener != null){
				 listener.onSelect(null);
			 }
			break;
		case R.id.queding_BT:
			channel.checkBox = checkBoxView.isChecked();
			if(listener != null){
				 listener.onSelect(channel);
			 }
			 
			break;
		}
	}
	
	public void setItemClickListener(OnSelectListener listener){
		this.listener = listener;
	}
	
	private void initValues(){
		this.nameText.setText(R.string.UIShezhiBeiguangYanshi);
		modeItems = new ArrayList<String>( );
		modeItems.add( context.getResources().getString(R.string.str_xin_ip_null) );
		// Index 0 holds the resource string and index n holds "n S" for n from 1 to 10, so
		// channel.Del is used directly as an index into this list.
		for( int i = 0 ; i < 10 ; i ++ ){
			modeItems.add( (i + 1) + " S");
		}
		
		modeText.setText(modeItems.get(0) );
		if(channel != null) {
			
			int state=channel.getState();
			
			// A state above 12 is replaced by the hex value stored in ConfigStore, falling back to
			// 12 when nothing is stored; for example, a stored "0A" gives 10.
			if(state>12) {
				if(!StringUtils.isEmpty(ConfigStore.getBeiguangState()))
				 state=Integer.parseInt(ConfigStore.getBeiguangState(), 16);
				else state=12;
					
				
			}
			
			// For state 0, the channel itself is reset to 12, but the displayed level is taken
			// from ConfigStore when a value is present, so the screen can differ from the
			// channel's state.
			if(  state == 0){
				channel.setState( 12 );
				if(!StringUtils.isEmpty(ConfigStore.getBeiguangState()))
				 state=Integer.parseInt(ConfigStore.getBeiguangState(), 16);
				else state=12;
			}
			
			brightnessText.setText(context.getResources().getString(R.string.UIBeiguangLiangdu)+" " + state);
			// The slider is one below the level, so level 12 sets progress 11 and level 1 sets
			// progress 0.
			brightnessBar.setProgress(state-1);
		
			// A Del of 11 or more leaves the first entry showing.
			if(channel.Del<modeItems.size()) {
				modeText.setText(modeItems.get( channel.Del ));
			}
			
			checkBoxView.setChecked(channel.checkBox);
		}
	}
	
	private void findViews(){
		confirmIcon = (ImageView)findViewById(R.id.quedingTextView);
		
		confirmButton = (Button)findViewById(R.id.queding_BT);
		
		layout = (LinearLayout)findViewById(R.id.kongzhimoshiLL);
		modeText = (TextView)findViewById(R.id.kongzhimoshiTV);
		modeIcon = (ImageView)findViewById(R.id.kongzhimoshiIV);
		brightnessBar = (SeekBar)findViewById(R.id.dingguangitem_seekBar);
		brightnessText = (TextView)findViewById(R.id.LiangduTV);
		nameText = (TextView)findViewById(R.id.name_TV);
		checkBoxView=(CheckBox)findViewById(R.id.checkBox);
		// The picker must exist before bindListeners, which registers this view as its callback.
		itemPicker = new DropDownHelper( context );
	}
	
	private void showModePicker(){
		itemPicker.showDropDownList(modeItems, modeText , modeIcon );
	}
	
	private void init(Context context){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.beiguang_yanshi_view, this);
		findViews();
		bindListeners();
		initValues();
	} 
	
	private void bindListeners(){
		itemPicker.setCallback( this );
		confirmIcon.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		layout.setOnClickListener(this);
		brightnessBar.setOnSeekBarChangeListener( new BeiguangYanshiSeekListener( this ) );
	}
	@Override
	public void onValueResult(Object key) {
		try
		{
			Map<String,Object>data=(Map<String,Object>) key;
			// The map carries "viewid" for the source view and "id" for the picked position; a
			// failed cast is caught and printed, and Del is left unchanged.
			int id=(int) data.get("viewid");
			
			if(id==R.id.kongzhimoshiTV){
				// The position matches the modeItems index, so picking "3 S" stores 3.
				id=(int) data.get("id");
				channel.Del=id;
			}
				
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
	}

}
