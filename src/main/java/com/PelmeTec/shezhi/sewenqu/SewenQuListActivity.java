/*
 * Shows areas with their color-temperature and backlight-switch channels as one flat row list for
 * QuyuAdapter. loadData builds a header row for each area, followed by a child row for each
 * matching channel. onMoveUp and onMoveDown move a header together with its child rows. The back
 * key writes each row position into its area's orders, then either offers a configuration upload
 * or finishes. The static dirty flag marks a reorder or an edit returned from SewenQuActivity, and
 * the two title-bar listeners read and clear it with the same logic. initViews must run before
 * loadData, which uses areaManager, dataHelper and listView.
 */
package com.PelmeTec.shezhi.sewenqu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.store.AreaStore;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.shezhi.huilu.circuit.BacklightCircuitSetup;
import com.PelmeTec.shezhi.quyu.adapter.QuyuAdapter;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.QuyuItemView;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.HexUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SewenQuListActivity extends jichuActivity implements View.OnClickListener, QuyuAdapter.ItemActionListener, QuyuItemView.UpdateListener
{
	TitleBarUI titleBar;
	private ListView listView;
	private QuyuAdapter adapter;
	/**
	 * Flat list shared with the adapter and the listeners: a row with isarea true is an area
	 * header, and the rows after it up to the next header are its channels.
	 */
	List<DengguangEntity> entities;
	AreaStore areaManager;
	private ImageCache dataHelper;
	private Button beginButton;
	private RelativeLayout hintLayout;

	private void initViews()
	{
		// Resets the static flag on every create, so a change left over from a previous instance
		// is dropped.
		this.dirty = false;
		initTitleBar();
		this.listView = ((ListView) findViewById(R.id.ListView));
		this.hintLayout = ((RelativeLayout) findViewById(R.id.zhidao_RL));
		this.hintLayout.setVisibility(View.GONE);
		this.beginButton = ((Button) findViewById(R.id.begin_TV));
		this.beginButton.setVisibility(View.GONE);
		this.areaManager = new AreaStore(this);
		this.dataHelper = new ImageCache(this);
	}




	private void initTitleBar()
	{
		this.titleBar = ((TitleBarUI) findViewById(R.id.titlebarUI));
		this.titleBar.setZhongjianText(getString(R.string.color_temperature_area));
		this.titleBar.setLeftImageResources(R.drawable.back);
		this.titleBar.setRighttImageResources(R.drawable.jia);
		this.titleBar.setZhuangTaiListener(new SewenQuTitleListener(this));
		
		this.titleBar.setListener(new SewenQuListListener(this));

	}
	




	private void initExtras()
	{
	}




	private void loadData()
	{
		// The same list object is kept and refilled, because the adapter holds this reference and
		// only needs notifyDataSetChanged.
		if (this.entities == null)
			this.entities = new ArrayList();
		else
		{
			this.entities.clear();
		}
		List<Area> areas = this.areaManager.loadAreasWithChannels();

		// Maps a channel id to the passages already listed for it, joined by "-", e.g. "1-2". The
		// area with id -1 reads it to skip passages already shown.
		Map<Integer,String> backgroundChannelSet = new HashMap<Integer, String>();
		for (int i = 0; i < areas.size(); i++)
		{

			Area area = (Area) areas.get(i);
			DengguangEntity entity = new DengguangEntity();

				// The header row keeps every channel of its area in one list; onMoveDown rebuilds
				// child rows from this list.
				ArrayList geerenlist = new ArrayList();
				entity.setList(geerenlist);
				entity.setIsarea(true);
				this.entities.add(entity);
			List<Channel> channels =  area.getChannels();
			for (int j = 0; j < channels.size(); j++)
			{
				Channel channel = (Channel) channels.get(j);

				// Only color temperature types and backlight switches become rows; other channels
				// of the area are left out.
				if(HexUtils.isColorTemperatureType(Integer.toHexString(channel
						.getChannelType()))||SensorTypes.isBacklightSwitch(channel
						.getChannelType()))//删除不支持色温的功能
				
				{
					boolean isBackgroundNight=false;
					
					if(channel.getChannelType()==4101||channel.getChannelType()==4104){
						
						isBackgroundNight=true;	
					}
					
					changyong_entity userinfo2 = new changyong_entity(
							
							channel.getName(), false ,isBackgroundNight);
					
			
						// A channel id of 0 marks a ChannelGroup, so the casts below depend on it;
						// groups take their id, image and description from the group.
						if (channel.getChannelId() == 0)
						{
							
							userinfo2.setId(((ChannelGroup) channel)
										.getChannelGroupId());
								
							userinfo2.setGroup(true);
								
							userinfo2.imageid = ((ChannelGroup) channel).getImageid();
							
							userinfo2.uuidstr = channel.getDescription();

						}else
						{
							userinfo2.setId(channel.getChannelId());
						}
						

						// Only a 10-character address ending in "01" or "02" gets flag 1 or 2; any
						// other address leaves the flag unset, while headers get 3 further down.
						if (channel.getAddress() != null
								&& channel.getAddress().length() == 10)
						{
							if (channel.getAddress().endsWith("01"))
							{
								userinfo2.setAddressFlag(1);
							} else if (channel.getAddress().endsWith("02"))
							{
								userinfo2.setAddressFlag(2);
							}
						}
						
						
						
						if (SensorTypes.isBacklightSwitch(channel.getChannelType()))
						{
							// For area -1, each entry of notGroupPassage becomes its own row,
							// skipping a passage whose number appears in the recorded string. The
							// continue then keeps the channel itself out of the rows and out of
							// the header's list.
							if (areas.get(i).getAreaId()==-1)
							{
							    String alreadyAddedChannels=null;
							    if (backgroundChannelSet.containsKey(channel.getChannelId())){
							    	alreadyAddedChannels=backgroundChannelSet.get(channel.getChannelId());
							    }
							    if (channel.notGroupPassage != null){
								for (int j2 = 0; j2 < channel.notGroupPassage
										.size(); j2++){
									int passage = channel.notGroupPassage.get(j2);
									if(alreadyAddedChannels!=null&&alreadyAddedChannels.contains(passage+"")==true){
										continue;
									}
									userinfo2 = new changyong_entity(
											channel.getName()
													+ "("
													+ BacklightCircuitSetup
															.getBacklightLabel(
																	channel
																			.getChannelType(),
																	passage)
													+ ")", false ,isBackgroundNight);
									userinfo2.imageid = channel.getImageid();
									userinfo2.type = channel.getChannelType();
									userinfo2.addr = channel.getAddress();
									userinfo2.uuidstr = channel.getDescription();
									userinfo2.setId(channel.getChannelId());
									userinfo2.seekBarnum = areas.get(i).getAreaId();
									userinfo2.Passage = passage + "";
									
									DengguangEntity entity000 = new DengguangEntity();
									entity000.setId(areas.get(i).getAreaId());

									entity000.setIsarea(false);

									ArrayList lessonList000 = new ArrayList();

									lessonList000.add(userinfo2);
									entity000.setIssewenquyu(1);
									entity000.setList(lessonList000);
									this.entities.add(entity000);
								}
							    }
		
								
								continue;
							}
							
						
							
							// A non-empty passage must parse as an integer, or parseInt throws and
							// loading stops.
							String chuida=channel.getPassage();
							LogUtils.logDebug(channel.getChannelId()+"channel=passage="+chuida);
							if (!StringUtils.isEmpty(chuida)){
								final int passage = Integer.parseInt(chuida);
								userinfo2.name = channel.getName()
										+ "("
										+ BacklightCircuitSetup
												.getBacklightLabel(
														channel
																.getChannelType(),
														passage)
										+ ")";
								userinfo2.Passage = chuida;
								
							    // Appends the passage to what is already recorded for this
							    // channel, e.g. "1" plus passage "2" gives "1-2". An empty record
							    // is replaced by the new passage.
							    if (backgroundChannelSet.containsKey(channel.getChannelId())){
							    	String alreadyAddedChannels=backgroundChannelSet.get(channel.getChannelId());
							    	if(!StringUtils.isEmpty(alreadyAddedChannels)
							    			&&!alreadyAddedChannels.contains(chuida)){
							    		alreadyAddedChannels+="-"+chuida;
							    	}
							    	chuida=alreadyAddedChannels;
							    }
							    
								backgroundChannelSet.put(channel.getChannelId(), chuida);
							}
						}
						userinfo2.setSe_guang_Type(channel.getChannelType());
						// The range comes from the type's hex form; when parsing gives null, the
						// lower and upper limits stay unset.
						int[] anniu = HexUtils.parseColorTemperatureRange(Integer.toHexString(channel
								.getChannelType()));
						if (anniu != null)
						{
							
							userinfo2.setXiaxian(anniu[0]);
							userinfo2.setShangxian(anniu[1]);
						}
						
						// seekBarnum carries the area id of the row.
						userinfo2.seekBarnum = areas.get(i).getAreaId();
						
						
						
						// Any exception from setQishitype is ignored, so the row is still added.
						try
						{
							userinfo2.setQishitype(channel.getChannelType());
						} catch (Exception e1)
						{

						}

						

						DengguangEntity entity2 = new DengguangEntity();
						entity2.setId(areas.get(i).getAreaId());

						entity2.setIsarea(false);
						// Groups already received image and description above, so only plain
						// channels take them here.
						if(!userinfo2.isGroup()){
							userinfo2.imageid = channel.getImageid();
							userinfo2.uuidstr = channel.getDescription();
						}
						
						ArrayList lessonList2 = new ArrayList();

						lessonList2.add(userinfo2);
						entity2.setIssewenquyu(1);
						entity2.setList(lessonList2);
						this.entities.add(entity2);
						// The channel also goes into the header's list, which onMoveDown later
						// uses to rebuild the child rows.
						geerenlist.add(userinfo2);
					
				}
			}
			// Area -1 gets no type or range; other headers take their range from the area's color
			// temperature type.
			if (areas.get(i).getAreaId() != -1)
			{
				entity.setSe_guang_Type(areas.get(i).getCtAreaType());
				int[] anniu = HexUtils.parseColorTemperatureRange(Integer.toHexString(areas
						.get(i).getCtAreaType()));
				if (anniu != null)
				{
					entity.setXiaxian(anniu[0]);
					entity.setShangxian(anniu[1]);
				}
			}
			entity.setId(areas.get(i).getAreaId());
			entity.setAddressFlag(3);
			entity.setName(areas.get(i).getName());
			entity.setIssewenquyu(1);
		}
		
		// The first load creates and wires the adapter; later loads only refresh it.
		if (this.adapter == null)
		{
			this.adapter = new QuyuAdapter(this, this.entities);
			this.adapter.setDataSource(this.dataHelper);
			this.adapter.setUpdateListener(this);
			this.adapter.setYidongListener(this);
			this.listView.setAdapter(this.adapter);
		} else
		{
			this.adapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		this.dataHelper.clearCache();
	}




	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		// 4 is the back key code.
		if (paramInt == 4)
		{

			// Child rows carry their area's id, so an area is saved once per row and ends with the
			// index of its last row. For example, a header at 0 with children at 1 and 2 saves
			// orders 2, which still keeps areas in list order.
			for (int i = 0; i < this.entities.size(); i++)
			{
				Area area = SewenQuListActivity.this.areaManager
						.loadAreaWithChannels(((DengguangEntity) SewenQuListActivity.this.entities.get(i)).id);
				area.setOrders(i);
				SewenQuListActivity.this.areaManager.updateAreaRow(area);
			}
			// When something changed, the reload flags are set and the upload prompt is shown.
			// Returning true consumes the key, so the activity stays open. Otherwise finish is
			// called and the key also passes to super.
			if (dirty)
			{
				dirty = false;
				SewenFragment.needsReload = true;
				ChangyongFragment.dataLoaded = true;
				DengguangFragment.dataReady = true;
				new UploadHelper(this).showConfigUpload();
				return true;
			} else
			{
				finish();
			}
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}




	@Override
	public void onClick(View v)
	{
		int i = v.getId();
	}



	/**
	 * currentPosition1 is the header index. The header and its children are taken out, and the
	 * nearest earlier header is found. The block is reinserted there, e.g. headers at 0 and 3 with
	 * a child at 4 become header at 0, child at 1, then the old first area.
	 */
	@Override
	public void onMoveUp(int currentPosition1)
	{
		
				dirty = true;
				if (currentPosition1 > 0 )
				{
					
					DengguangEntity deng = this.entities.get(currentPosition1);
					this.entities.remove(currentPosition1);
					List<DengguangEntity> geernList = new ArrayList<DengguangEntity>();
					for (int j = currentPosition1; j < this.entities.size(); j++)
					{
						
						if(this.entities.get(j).isIsarea()==false){
							geernList.add(this.entities.get(j));
						}else{
							break;
						}
					}
					
					for (DengguangEntity entity : geernList)
					{
						this.entities.remove(entity);
					}
					int toup = 0;
					// Scans back from the row above for the previous header; if none is found,
					// toup stays 0 and the block goes to the top.
					for (int j = currentPosition1-1; j >-1; j--)
					{
						if(j==currentPosition1){
							continue;
						}
						if(this.entities.get(j).isIsarea()==true){
							toup = j;
							break;
						}
					}
					this.entities.add(toup, deng);
					for (int j = 0; j < geernList.size(); j++)
					{
						// The removed child rows are put back right after the header, e.g.
						// header at 3 gives children at 4, 5 and so on.
						this.entities.add(toup+j+1, geernList.get(j));
					}
					

					
					this.adapter.notifyDataSetChanged();
				}else{
					
					CustomToast.showCenterToast(SewenQuListActivity.this, getResources().getString(R.string.act_area_cannotmove));
				}
				
	}




	/**
	 * Static, so it is shared with SewenQuListListener and SewenQuTitleListener and outlives this
	 * instance.
	 */
	public static boolean dirty;
	



	@Override
	public void onUpdate()
	{
		loadData();
		
	}




	@Override
	public void onMoveDown(int currentPosition)
	{
		dirty = true;
		// If no later header exists, down stays 0 and the move is refused.
		int down = 0;
		if (currentPosition+1 < this.entities.size())
		{
			for (int i = currentPosition+1; i < this.entities.size(); i++)
			{
				if(this.entities.get(i).isIsarea()==true){
					down = i;

					break;
				}
				
			}
			// The area with id -1 is never passed, so it stays below every movable area.
			if(down==0||this.entities.get(down).id==-1){
				CustomToast.showCenterToast(SewenQuListActivity.this, getResources().getString(R.string.act_area_cannotmove_down));
				return;
			}
			// After the header and its two children are removed from A0 a1 a2 B3 b4 C5, the list
			// is B0 b1 C2. Scanning from 1 finds C at 2, so A is inserted there.
			DengguangEntity deng = this.entities.get(currentPosition);
			this.entities.remove(currentPosition);
			List<DengguangEntity> geernList = new ArrayList<DengguangEntity>();
			for (int j = currentPosition; j < this.entities.size(); j++)
			{
				
				if(this.entities.get(j).isIsarea()==false){
					geernList.add(this.entities.get(j));
				}else{
					break;
				}
			}
			
			for (DengguangEntity entity : geernList)
			{
				this.entities.remove(entity);
			}
			// skip the area that now sits at the old position and insert before the one after it
			int toup = this.entities.size();
			// If no header follows, toup stays at the end and the area is appended.
			for (int j = currentPosition+1; j < this.entities.size(); j++)
			{
				if(this.entities.get(j).isIsarea()==true){
					toup = j;
					break;
				}
			}
			
			this.entities.add(toup, deng);
			// Children are rebuilt as new rows from the header's list, not reinserted from the
			// removed ones, and carry only the area id, the area flag and one channel.
			if(deng.getList()!=null){
				for (int j = 0; j < deng.getList().size(); j++)
				{
					changyong_entity lessonEntity = (changyong_entity) deng
							.getList().get(j);
					List<changyong_entity> lessonList = new ArrayList<changyong_entity>();
					lessonList.add(lessonEntity);
					DengguangEntity entity2 = new DengguangEntity();
					entity2.setId(deng.id);
					entity2.setIsarea(false);
					entity2.setList(lessonList);
					this.entities.add(toup+j+1, entity2);
				}
			}
			

			
			adapter.notifyDataSetChanged();
			
		}else{
			
			CustomToast.showCenterToast(SewenQuListActivity.this, getResources().getString(R.string.act_area_cannotmove_down));
		}
		
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 10099 is the request code used by SewenQuListListener when it opens SewenQuActivity; a
		// successful return reloads the rows and marks a change.
		if(requestCode==10099&&resultCode==RESULT_OK){
			loadData();
			this.dirty = true;
		}
	}


	/**
	 * Static reference to the latest created list screen, set in onCreate.
	 */
	public static SewenQuListActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_quyu_list);
		
		// initViews creates the stores and views that loadData uses, so it must come first.
		initViews();
		loadData();
		initExtras();
	}
}
