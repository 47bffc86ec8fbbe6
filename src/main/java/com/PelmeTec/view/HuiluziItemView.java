/*
 * Shows one circuit entry (a SwitchEntity) as a row and, by its decimal type, presents its state
 * as brightness, colour temperature, an eight-digit address or delay and backlight text. setItem
 * or setEntity store the entity and call refreshView, which fills the inflated child views and may
 * also rewrite the entity's state. While the user drags the seek bar, each change is written back
 * into the state as hex, and releasing the bar toggles the action button from that state. Tapping
 * the album text opens a type-specific dialog inside a DialogHolder2, with a listener object built
 * from this view and that dialog. Only the one-argument constructor inflates and binds the layout.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.PelmeTec.entity.SwitchEntity;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.huilu.callback.EntityCallback;
import com.PelmeTec.shezhi.huilu.circuit.AddressSplitter;
import com.PelmeTec.shezhi.huilu.view.BeiguangYanshiView;
import com.PelmeTec.shezhi.huilu.view.HongwaiDialogView;
import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.PelmeTec.shezhi.huilu.view.MenjinDialogView;
import com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.ImageSyncManager;
import com.PelmeTec.ui.MyButton;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.HexUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;
import app.store.ChannelManager2;
import app.store.ConfigStore;

public class HuiluziItemView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ValueListener{

	private Context context;
	private LinearLayout rootLayout;
	private ImageView flagImage;
	private TextView nameText;
	private TextView albumText;
	private LinearLayout progressLayout;
	private TextView lowerText;
	private TextView upperText;
	private TextView progressText;
	private TextView colorBlock;
	private SeekBar brightnessSeekBar;
	private MyButton actionButton;
	private TextView removeText;
	private ImageCache imageTools;
	private boolean isTracking;
	
	/**
	 * Finds each child by id and wires the button and seek bar to this view. setupLayout runs last
	 * because it needs rootLayout, saomiaoLayout, removeText and albumText already found. A null
	 * view returns and leaves every field unset.
	 */
	public void bindViews(View view) {
		if (view == null) return;
		rootLayout = (LinearLayout) view.findViewById(R.id.zhuLL);
		flagImage = (ImageView) view.findViewById(R.id.biaozhi);
		nameText = (TextView) view.findViewById(R.id.name_TV);
		albumText = (TextView) view.findViewById(R.id.xiangce_TV);
		progressLayout = (LinearLayout) view.findViewById(R.id.jindu_LL);
		lowerText = (TextView) view.findViewById(R.id.xia_TV);
		upperText = (TextView) view.findViewById(R.id.shang_TV);
		progressText = (TextView) view.findViewById(R.id.jindu_TV);
		colorBlock = (TextView) view.findViewById(R.id.sekuai_back);
		brightnessSeekBar = (SeekBar) view.findViewById(R.id.seguang_LengNuan_SB);
		actionButton = (MyButton) view.findViewById(R.id.Mybutton);
		actionButton.setListener(this);
		saomiaoLayout = (LinearLayout) view.findViewById(R.id.item_right_saomiao);
		removeText = (TextView) view.findViewById(R.id.item_right_chanchu_saomiao);
		brightnessSeekBar.setOnSeekBarChangeListener(this);
		
		setupLayout();
	}
	
	  /**
	   * The entity being shown, which stays null until setItem or setEntity is called. onClick and
	   * refreshView return early while it is null.
	   */
	  SwitchEntity itemEntity = null;
	private LinearLayout saomiaoLayout;

	@Override
	public void onClick(View paramView)
	  {
	    if (itemEntity == null)
	      return;
	    int i = paramView.getId();
	    // The condition returns for the remove text and for every id other than xiangce_TV, so
	    // only the album text goes on to open a dialog.
	    if ((i == R.id.item_right_chanchu_saomiao) || 
	    	    
	    	    (i != R.id.xiangce_TV
	    
	    ))
	      return;
	    
	   // The type string is parsed as decimal each time. 4105, 4098, 4106, backlight types and
	   // 4110 to 4112 each open their own dialog. A non-numeric type throws out of onClick.
	   if (Integer.parseInt(itemEntity.getType()) == 4105)
	      {
	        showHongwaiDialog();
	        return;
	      }
	   if (Integer.parseInt(itemEntity.getType()) == 4098)
	      {
	        showMenjinDialog();
	        return;
	      }
	   if (Integer.parseInt(itemEntity.getType()) == 4106)
	      {
	        showWenkongqiDialog();
	        return;
	      }
	   if(SensorTypes.isBacklightSwitch(Integer.parseInt(itemEntity.getType()))){
		   showBeiguangDialog();
		   return;
	   }

	    if ((Integer.parseInt(itemEntity.getType()) == 4110) ||
	    		(Integer.parseInt(itemEntity.getType()) == 4111) ||
	    		(Integer.parseInt(itemEntity.getType()) == 4112))
	     {
	        showHongwaiNewDialog();
	        return;
	      }
	    
	    // Any other type gets the debug dialog, built from a changyong_entity copy. Its start
	    // value is the state parsed as hex, so a state of "32" gives 50.
	    changyong_entity entity = new changyong_entity(itemEntity.name);
	    entity.setId(itemEntity.getId());
	    entity.type=Integer.parseInt(itemEntity.getType());
	    entity.setQishizhi(Integer.parseInt(itemEntity.state,16));
	    // The decimal type is re-encoded as hex before the range is parsed, so 4104 becomes
	    // "1008". A non-null result gives the lower bound at index 0 and the upper bound at index
	    // 1.
	    int[] ranges = HexUtils.parseColorTemperatureRange(Integer.toHexString(Integer.parseInt(itemEntity.getType())));
	    if (ranges!=null) {
		   entity.setShangxian(ranges[1]);
		   entity.setXiaxian(ranges[0]);
	    }
	    entity.setAddressFlag(0);
	        
	    showDebugDialog(entity);
	    
	    
	  }

  


	EntityCallback beiguangListener;
	
	  /**
	   * Text and state change only while isTracking is set, so the setProgress calls in
	   * refreshView don't overwrite the entity. For type 4104, progress 0 shows the close label in
	   * black, 1 to 49 the cool label in blue, and 50 and above the warm label in red. Other types
	   * show a percentage.
	   */
	  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { if (isTracking){
			if (Integer.parseInt(itemEntity.getType()) == 4104) {
				if (progress < 50)
				{
					if (progress == 0)
					{
						progressText.setText(R.string.str_close_colour);
						progressText.setTextColor(context.getResources().getColor(R.color.heise));
					} else
					{
						progressText.setText(context.getString(R.string.str_cool_colour)+"");
						progressText.setTextColor(context.getResources().getColor(R.color.lanse));
					}
				} else
				{
					progressText.setText(context.getString(R.string.str_warm_colour)+"");
					progressText.setTextColor(context.getResources().getColor(R.color.red));
				}
			}
			else
			{
				progressText.setText(progress + "%");
				progressText.setTextColor(context.getResources().getColor(R.color.heise));
			}
			// Stored as lowercase hex without padding, so progress 75 becomes "4b" and 5 becomes
			// "5".
			itemEntity.state = Integer.toHexString(progress);
		} 
	   
	 
	  }

	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	  {
	    // Opens the window in which onProgressChanged writes the drag position into the entity.
	    isTracking = true;
	  }

	  
	  @Override
	  public void onStopTrackingTouch(SeekBar seekBar)
	  {
	    isTracking = false;
	    // Re-reads the hex state written during the drag. A nonzero level turns the button on and
	    // zero turns it off.
	    int i = Integer.parseInt(itemEntity.state, 16);
	    
	    if (i == 0)
	    	actionButton.setIsclick(false);
	    else
	    	actionButton.setIsclick(true);
	  }

	  public void setBeiguangQuanxuanListener(EntityCallback paramBeiguangQuanxuanListener)
	  {
	    beiguangListener = paramBeiguangQuanxuanListener;
	  }

	  public void setImageTools(ImageCache paramImageCache)
	  {
	    imageTools = paramImageCache;
	  }

	  /**
	   * Inflates item_huilu_zi into this frame and binds its children. The stored context is used
	   * later for resources and dialogs.
	   */
	  public HuiluziItemView(Context cxt) {
		  super(cxt);
		  context=cxt;
		  LayoutInflater.from(cxt).inflate(R.layout.item_huilu_zi, this);
		  bindViews(this);
	  }
	  
	  /**
	   * Keeps only the context: no layout is inflated and bindViews is not called, so every
	   * child-view field stays null.
	   */
	  public HuiluziItemView(Context context,boolean isOldStyle)
	  {
	    super(context);
	    this.context = context;
	  }
	 

	private void showDebugDialog( changyong_entity changyong){
				
		// The DialogTiaoshiView is hosted in a DialogHolder2, and its confirm/cancel listener
		// receives this view and the dialog so that it can act on both.
		DialogHolder2 dialog=new DialogHolder2(context);
		DialogTiaoshiView item=new DialogTiaoshiView(context);
		item.setsewenqu(changyong,null);
        item.setQuedingQuxiao_listener(new HuiluziTiaoshiStateListener(this, dialog));
        dialog.show(item);
	}
	
	 /**
	  * Loads the stored Channel by the entity's id and copies the delay and checked flag onto it
	  * before the dialog is built.
	  */
	 private void showBeiguangDialog()
	  {
	    Channel channel = new ChannelManager2(context).findChannelById(itemEntity.getId());
	    DialogHolder2 dialog = new DialogHolder2(context);
	    channel.Del = itemEntity.delay;
	    
	    int beiguangState=0;
	    try {
	    	// A state of "FF" (in any case) means brightness 12, unless ConfigStore holds a
	    	// non-empty backlight state, which is then parsed as hex. Any other state is parsed as
	    	// hex directly, so "0a" gives 10. On a parse failure the last value assigned is kept:
	    	// 0, or 12 for "FF".
	    	if ("FF".equalsIgnoreCase(itemEntity.state)) {
	    		beiguangState=12;
	    		if (!StringUtils.isEmpty(ConfigStore.getBeiguangState()))
	    			beiguangState=Integer.parseInt(ConfigStore.getBeiguangState(),16);
			}else {
				beiguangState=Integer.parseInt(itemEntity.state,16);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    channel.setState(beiguangState);
	    channel.checkBox = itemEntity.checked;
	    BeiguangYanshiView item = new BeiguangYanshiView(context,channel);
	    item.setItemClickListener(new HuiluziBeiguangListener(this, dialog));
	    dialog.show(item);
	  }
	 
	 
	  final void showHongwaiDialog()
	  {
	    // Only flag 0 opens the dialog; any other flag returns silently. The entity is copied into
	    // a fresh Channel through setjianwei.
	    if (itemEntity.getFlag() != 0)
	      return;
	    
	      Channel channel = new Channel();
	      channel.setjianwei(itemEntity);
	      DialogHolder2 dialog = new DialogHolder2(context);
	      HongwaiDialogView item =new HongwaiDialogView(context,channel);
	      item.setHongwaiListener(new HuiluziHongwaiDialogListener(this, dialog));
		  dialog.show(item);
	    
	  }
	  
	  
	  final void showHongwaiNewDialog()
	  {
	    // Same gate and Channel copy as showHongwaiDialog, but it hosts HongwaiNewView, created
	    // with the mode argument 2.
	    if (itemEntity.getFlag() != 0)
	      return;
	    
	      Channel channel = new Channel();
	      channel.setjianwei(itemEntity);
	      DialogHolder2 dialog = new DialogHolder2(context);
	      HongwaiNewView item=new HongwaiNewView(context,channel,2);
	      item.setItemClickListener(new HuiluziHongwaiListener(this, dialog));
		  dialog.show(item);
	    
	  }

	  final void showMenjinDialog()
	  {
	    // Only flag 0 opens the dialog. A changyong_entity copy carries the state, name, image id
	    // and type, and the view is shown with click type 1.
	    if (itemEntity.getFlag() != 0)
	      return;
	    changyong_entity entity = new changyong_entity();
	    entity.state = itemEntity.state;
	    entity.name = itemEntity.name;
	    entity.imageid = itemEntity.imageId;
	    if (!StringUtils.isEmpty(itemEntity.getType())) {
			// As in the rest of the class, the type is parsed as decimal here, so "4098" stays
			// 4098.
			entity.type = Integer.parseInt(itemEntity.getType());
		}
	    DialogHolder2 dialog = new DialogHolder2(context);
	    MenjinDialogView item = new MenjinDialogView(context);
	    item.setClicktype(1);
	    item.setEntity(entity);
	    item.setMenjinClickListener(new HuiluziMenjinListener(this, dialog));
	    dialog.show(item);
	  }

	
	/**
	 * Redraws the row from itemEntity. Several branches also normalise itemEntity.state ("FB",
	 * "F1"/"FF", "00000049", "1"), and later dialogs and the seek bar read that stored value.
	 * Returns at once when there is no entity, and creates an ImageCache on first use.
	 */
	final void refreshView()
	  {
	    int ii=0;
	    
	    if (itemEntity == null){
	    	return;
	    }
	    if (imageTools == null)
	      imageTools = new ImageCache(context);
	    if (!VersionUtil.isBlank(itemEntity.name))
	      nameText.setText(itemEntity.name);
	   // Icon order: first the cached image for uuidStr, or a load through ImageSyncManager on a
	   // cache miss. Next a numeric imageId through getLightIcon, where a non-numeric id is
	   // silently ignored. Last a device icon chosen from the type.
	   if(!VersionUtil.isBlank(itemEntity.uuidStr)){
		   if(!imageTools.displayImage(itemEntity.uuidStr, ".jpg", 1, flagImage)){
			   ImageSyncManager.loadImageIntoImageView(context, itemEntity.uuidStr, flagImage, 1);
		   }
	   }else{
		   if(!VersionUtil.isBlank(itemEntity.imageId)){
			   try{
				   ii=Integer.parseInt(itemEntity.imageId);
				   flagImage.setImageResource(imageTools.getLightIcon(ii));
			   }catch (Exception e){
				   
			   }
		   }else if (!VersionUtil.isBlank(itemEntity.getType()))
	     {
	       ii = DeviceIconResolver.getDeviceIcon(Integer.parseInt(itemEntity.getType()));
	       flagImage.setImageResource(ii);
	     }
	   }
	    
	  
	    
	    // Only switch entries get the fixed 60 dp name width, the button and state text. Other
	    // entries use the branch at the end of the method.
	    if (itemEntity.isKaiguan){ 
	    	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(jichuActivity.dpToPx(60.0F),LinearLayout.LayoutParams.WRAP_CONTENT);
	    	nameText.setLayoutParams(params);
	    	String displayText = "";
		    try{
		    	// Flags 0, 1 and 4 show the button and continue. Flag 2 hides it and stops. Any
		    	// other flag, such as 3, returns and leaves the button's visibility as it was.
		    	if ((itemEntity.getFlag() < 2) || (itemEntity.getFlag() == 4)){
		    		actionButton.setVisibility(View.VISIBLE);
		    		
				}else {
					if(itemEntity.getFlag() == 2){
						actionButton.setVisibility(View.GONE);
					}
					return;
				}
		    	
		        displayText = "";
		        
		        if (!VersionUtil.isBlank(itemEntity.getType()))
		        {
		        	int aa = Integer.parseInt(itemEntity.getType());
		          // The state is hex, so "FA" gives 250, and a negative parse result is clamped to
		          // 0. From here on, any exception, such as a null or non-hex state, is swallowed
		          // by the outer catch and ends the redraw.
		          ii = Integer.parseInt(itemEntity.state,16);
		          if (ii < 0)
		        	  ii = 0;
		          if (ii==0) {
		        	  actionButton.setIsclick(false); 
		          }else {
		        	  actionButton.setIsclick(true); 
		          }

		          // For types 4103 and 4113 the button is on only at exactly 250. A zero state is
		          // stored as "FB" (251), which also leaves the button off on the next redraw.
		          if (((aa == 4103) || (aa == 4113))){
		        	  actionButton.setIsclick(250 ==ii);
		        	  if (ii==0) {
		        		  itemEntity.state="FB";
		        	  }
		          }
		          switch (aa)
		          {
		            // Colour-temperature types, type 2 and flag 4 show the range text. Any other
		            // unlisted type hides the album text and makes the progress area INVISIBLE, so
		            // it still takes space, and then returns.
		            default:
		              if (!HexUtils.isColorTemperatureType(Integer.toHexString(aa))){
		            	  if ((aa != 2) && (itemEntity.getFlag() != 4)) 
				                {
				                  albumText.setVisibility(View.GONE);
				                  progressLayout.setVisibility(View.INVISIBLE);
				                  return;
				                }
		              }
		              int[] iii=resolveRange(itemEntity.state, aa);
		              
			           if (iii!=null) {
			        	   // Shows the range pair, for example [30, 80] as "(3000K  80%)".
			        	   albumText.setText("(" + iii[0] + "00K" + "  " + iii[1] +"%)");
					}
		              albumText.setVisibility(View.VISIBLE);
		              progressLayout.setVisibility(View.GONE);
		              return;
		            // Types 305 to 308 and 324 show the delay line when the delay is nonzero.
		            // While the button is on, they add a brightness line resolved as in
		            // showBeiguangDialog. A parse failure here falls to the outer catch, and the
		            // album text stays as it was.
		            case 305:
		            case 306:
		            case 307:
		            case 308:
		            case 324:
		            	
		            	  albumText.setVisibility(View.VISIBLE);
		              progressLayout.setVisibility(View.GONE);
		              if (itemEntity.delay != 0)
		                displayText = "延时值 " + itemEntity.delay+"S";
		              if (actionButton.isClicked()){
		            	  int beiguangState=0;
		            	  if ("FF".equalsIgnoreCase(itemEntity.state)) {
			            		beiguangState=12;
			            		if (!StringUtils.isEmpty(ConfigStore.getBeiguangState()))
			            			beiguangState=Integer.parseInt(ConfigStore.getBeiguangState(),16);
							}else {
								if (itemEntity.state!=null)
									beiguangState=Integer.parseInt(itemEntity.state,16);
							}
		            	  if (!StringUtils.isEmpty(displayText)) {
		            		  displayText+="\n";
						}
		            	  displayText = displayText + "亮度值" + beiguangState;
		            	  
		              }
		              albumText.setText(displayText);
		              return;
		            // Type 4104 clamps the level to 100 and drives the seek bar and label with the
		            // same thresholds as onProgressChanged.
		            case 4104: 
		              
		              if (ii>100)
		            	  ii=100;
		              albumText.setVisibility(View.GONE);
		              progressLayout.setVisibility(View.VISIBLE);
		              brightnessSeekBar.setProgress(ii);
		              if (aa == 4104)
		              {
		            	  colorBlock.setBackgroundResource(R.drawable.thumb);
		                // Without braces, the first else belongs to "ii == 0" and the second to
		                // "ii < 50". This gives the close label at 0, cool for 1 to 49, and warm
		                // from 50 up.
		                if (ii < 50)
		                  if (ii == 0)
		                  {
		                    progressText.setText(R.string.str_close_colour);
		                    progressText.setTextColor(context.getResources().getColor(R.color.heise));
		                  } else
		                  {
		                    progressText.setText(context.getString(R.string.str_cool_colour)+"");
		                    progressText.setTextColor(context.getResources().getColor(R.color.lanse));
		                  }
		                else
		                {
		                  progressText.setText(context.getString(R.string.str_warm_colour)+"");
		                  progressText.setTextColor(context.getResources().getColor(R.color.red));
		                }
		              } else
		              {
		                colorBlock.setBackgroundResource(R.drawable.thumb2);
		                progressText.setText(ii + "%");
		                progressText.setTextColor(context.getResources().getColor(R.color.heise));
		              }
		              return;
		            // Type 4101 falls through to 8449: the level is clamped to 100 and shown as a
		            // percentage with the thumb2 background.
		            case 4101:
		            	
		            	
		            
		            case 8449:
		            	  if (ii>100)
			            	  ii=100;
			              albumText.setVisibility(View.GONE);
			              progressLayout.setVisibility(View.VISIBLE);
			              brightnessSeekBar.setProgress(ii);
			              colorBlock.setBackgroundResource(R.drawable.thumb2);
			                progressText.setText(ii + "%");
			                progressText.setTextColor(context.getResources().getColor(R.color.heise));
			              
			              return;
		            // Only 241 ("F1") gives the first label and turns the button on. Any other
		            // value gives the second label, turns the button off and is stored as "FF".
		            case 4098:
		              albumText.setVisibility(View.VISIBLE);
		              Object localObject2 = context.getString(R.string.UI_ganjiedian_tiaoshi_view1);
		              if (ii != 241)
		                localObject2 = context.getString(R.string.UI_ganjiedian_tiaoshi_view2);
		              albumText.setText((String)localObject2);
		              if (ii != 241)
		            	  actionButton.setIsclick(false);
		              
		              else
		            	  actionButton.setIsclick(true);
		              if (ii == 241)
		                itemEntity.state = "F1";
		              else
		                itemEntity.state = "FF";
		              actionButton.setIsgengxinUI(false);
		              progressLayout.setVisibility(View.GONE);
		              return;
		            case 4106:
		              // shown as an address, without padding; an empty or zero state becomes "00000049"
		              String address = "00000049";
		              if ((!VersionUtil.isBlank(itemEntity.state)) && (ii != 0))
		              {
		                // Each of the four parts is padded to two characters and joined, so parts
		                // "1", "2a", "3" and "4" give "012A0304" after upper-casing. A null part
		                // adds nothing, and a null split shows the raw state.
		                String[] addressParts = AddressSplitter.splitAddress(itemEntity.state);
		                if (addressParts != null)
		                  address = "" + (addressParts[0] == null ? "" : addressParts[0].length() < 2 ? "0" + addressParts[0] : addressParts[0])
		                    + (addressParts[1] == null ? "" : addressParts[1].length() < 2 ? "0" + addressParts[1] : addressParts[1])
		                    + (addressParts[2] == null ? "" : addressParts[2].length() < 2 ? "0" + addressParts[2] : addressParts[2])
		                    + (addressParts[3] == null ? "" : addressParts[3].length() < 2 ? "0" + addressParts[3] : addressParts[3]);
		                else
		                  address = itemEntity.state;
		              }else {
		                itemEntity.state = "00000049";
		              }
		              address = address.toUpperCase();
		              albumText.setText("(" + address + ")");
		              albumText.setVisibility(View.VISIBLE);
		              progressLayout.setVisibility(View.GONE);
		              actionButton.setIsclick(true);
		              actionButton.setIsgengxinUI(false);
		              return;
		            // These types leave the switch for the shared address display below.
		            case 4105:
		            case 4110:
		            case 4111:
		            case 4112:
		              break;
		          }
		          
		          // the state is shown as an eight-digit address
		          String str = "00000001";
		          // The default display is "00000001" for 4105 and all zeros for 4110 to 4112.
		          if ((aa == 4110)|| (aa == 4111) ||(aa == 4112)) {
		        	  str = "00000000";
				}
		          if ((!VersionUtil.isBlank(itemEntity.state)) && (ii != 0))
		          {
		            String[] states = AddressSplitter.splitAddress(itemEntity.state);
		            // The pairs are padded as in the 4106 branch. If the split returns null, the
		            // raw state is used and is later padded as a whole.
		            if (states != null)
		              str = "" + (states[0] == null ? "" : states[0].length() < 2 ? "0" + states[0] : states[0])
		                + (states[1] == null ? "" : states[1].length() < 2 ? "0" + states[1] : states[1])
		                + (states[2] == null ? "" : states[2].length() < 2 ? "0" + states[2] : states[2])
		                + (states[3] == null ? "" : states[3].length() < 2 ? "0" + states[3] : states[3]);
		            else
		              str = itemEntity.state;
		          }
		          str = str.toUpperCase();
		          // The length is taken once, before the loop, so exactly 8 minus that length
		          // zeros are prefixed. For example, "1F3" becomes "000001F3". A string that is
		          // already 8 characters or longer is left unchanged.
		          int length=str.length();
		      	  if (length<8) {
					for (int i = 0; i < 8-length; i++) {
						str="0"+str;
					}
				}
		          albumText.setText("(" + str+ ")");
		          // A zero state for 4105 is stored as "1", matching its default display of
		          // "00000001".
		          if ((aa == 4105) && (ii == 0))
		            itemEntity.state = "1";
		          albumText.setVisibility(View.VISIBLE);
		          progressLayout.setVisibility(View.GONE);
		          actionButton.setIsclick(true);
		          actionButton.setIsgengxinUI(false);
				return;
		      
					}
		        
		    }catch (Exception e)
		    {
		    }
		}else {
			// Non-switch entries drop the fixed name width and hide the button, the progress area
			// and the album text.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    	nameText.setLayoutParams(params);
	    	actionButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            albumText.setVisibility(View.GONE);
            
            
		}
	  }
	
	   public void setupLayout() {
		    // the right-hand scan area is 3/7 of the screen width, halved where DeviceUtils.isTablet holds
		    int width = 480;  
		      try
		      {
		    	  
		        // With a 1080 px screen this gives 3240 / 7 = 462, or 231 when
		        // DeviceUtils.isTablet is true. Any exception keeps 480.
		        width = 3 * DeviceIconResolver.getScreenWidth(context) / 7;
		        if (DeviceUtils.isTablet(context))
		        	width = width / 2;
		      }
		      catch (Exception localException1)
		      {
		      }
		    LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		    rootLayout.setLayoutParams(params2); 
		    LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		    saomiaoLayout.setLayoutParams(params3);
		    // Both views route to onClick, which itself lets only the album text go on.
		    removeText.setOnClickListener(this);
		    albumText.setOnClickListener(this);
		    
		  }
	   
	   
	   /**
	    * Copies only the name, image, uuid, id, flag, open state and type (taken from
	    * getQishitype) into a new SwitchEntity. The state and delay are not copied before
	    * refreshView reads them.
	    */
	   public void setEntity(changyong_entity entity)
	   {
	     itemEntity = new SwitchEntity();
	     itemEntity.name = entity.name;
	     itemEntity.imageId = entity.imageid;
	     itemEntity.uuidStr = entity.uuidstr;
	     itemEntity.id = entity.getId();
	     itemEntity.setFlag(entity.getAddressFlag());
	     itemEntity.isOpen = entity.isopen;
	     itemEntity.setType(entity.getQishitype()+"");
	     refreshView();
	   }

	   public void setItem(SwitchEntity entity)
	   {
	     // Keeps the caller's object itself, so state rewrites in refreshView and drag updates
	     // change that object.
	     itemEntity = entity;
	     refreshView();
	   }

		/**
		 * Clamps the state's first value into the range decoded from the type's hex form. For
		 * example, 70 against a type range [27, 65] becomes 65. If only the type decodes, the
		 * result is {type lower bound, 0}. If the state fails to decode, the result is null.
		 */
		private int[] resolveRange(String paramString, int paramInt)
		  {
		    int[] arrayOfInt1 = HexUtils.parseColorTemperatureRange(paramString);
		    int[] arrayOfInt2 = HexUtils.parseColorTemperatureRange(Integer.toHexString(paramInt));
		    if (arrayOfInt1 != null)
		    {
		      if (arrayOfInt2 != null)
		      {
		        if (arrayOfInt1[0] > arrayOfInt2[1])
		          arrayOfInt1[0] = arrayOfInt2[1];
		        if (arrayOfInt1[0] < arrayOfInt2[0])
		          arrayOfInt1[0] = arrayOfInt2[0];
		      }
		    }
		    else if (arrayOfInt2 != null)
		    {
		      arrayOfInt1 = new int[2];
		      arrayOfInt1[0] = arrayOfInt2[0];
		      arrayOfInt1[1] = 0;
		    }
		    return arrayOfInt1;
		  }
	   
	   
	   
	   
	   final void showWenkongqiDialog()
	   {
	     // Only flag 0 opens the dialog. The Channel copy is shown in WenkongqiDialogViewNew,
	     // created with false.
	     if (itemEntity.getFlag() != 0)
	       return;
	     Channel channel = new Channel();
	     channel.setjianwei(itemEntity);
	     DialogHolder2 dialog = new DialogHolder2(context);
	     WenkongqiDialogViewNew item = new WenkongqiDialogViewNew(context, channel, false);
	     item.setWenkongqiListener(new HuiluziWenkongqiListener(this, dialog));
	     dialog.show(item);
	    }
	   
	   
	@Override
	public void onValueResult(Object paramObject) {
		  // View.post runs the HuiluziStateRunnable on the UI thread's message queue, so a result
		  // that arrives on another thread can still update the views.
		  actionButton.post(new HuiluziStateRunnable(this, paramObject));
	}
	   
}
