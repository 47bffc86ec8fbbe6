/*
 * Lists areas as rows of the channels loadScenes accepts, and keeps each row's open flag, values
 * and mixed-value type in step with cached channel states. onFirstVisible creates the stores and
 * the dialog holder, and createView inflates and binds the views. loadData clears the static
 * needsReload flag that hasLoaded reports, rebuilds entities through loadScenes, and installs a
 * fresh SewenAdapter or the empty layout. onLoaded posts SewenReloadTask, which calls
 * refreshStates and then notifies refreshListener. onPageSelected filters the shown rows, and a
 * long click opens a DialogTiaoshiView for the pressed area.
 */
package com.PelmeTec.fagment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dao.SceneModeDao;
import app.query.ChannelStateQuery;
import app.store.AreaStore;
import app.store.ProgramStore;
import app.store.SceneManager2;

import com.PelmeTec.activity.BaseLazyFragment;
import com.PelmeTec.activity.ViewPagerFragment;
import com.PelmeTec.adapter.SewenAdapter;
import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.listener.SizeListener;
import com.PelmeTec.view.DialogTiaoshiView;
import com.PelmeTec.view.MYListView;
import com.PelmeTec.view.MYViewPager;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.HexUtils;
import com.belvira.tools.VersionUtil;

import java.util.ArrayList;
import java.util.List;

public class SewenFragment extends BaseLazyFragment implements AdapterView.OnItemLongClickListener {
	
	/**
	 * Shared by every instance. loadData sets it to false and hasLoaded returns it, so any code
	 * can set it to true to ask for a rebuild.
	 */
	public static boolean needsReload;
	 
	 private LinearLayout nullLayout;
	 private TextView nullText;
	 private Button beginButton;
	 private ImageView nullIcon;
	 private MYListView listView;
	 /**
	  * Null when the no-argument constructor is used; onFirstVisible then falls back to the host
	  * activity.
	  */
	 Context context5;
	 private List<Area> sceneList;
	 private AreaStore sceneDao;
	 private ProgramStore groupDao;
	 private SceneModeDao sekuaiManager;
	 public ArrayList<DengguangEntity> entities=new ArrayList<DengguangEntity>();
	 /**
	  * The list the adapter currently shows: entities after loadData, or the filtered list from
	  * onPageSelected. Long-click positions index into it.
	  */
	 private List<DengguangEntity> shownEntities;
	 SewenAdapter adapter;
	 SceneManager2 controllerDao;
	DialogHolder2 dialogHelper;
	
	/**
	 * Receives onSizeStart when loadData finds rows and onSizeChanged after each state refresh. It
	 * may stay null.
	 */
	SizeListener refreshListener;
	
	 /**
	  * Keeps the context, the page index and the page listener. The lint suppression covers a
	  * fragment constructor that takes arguments.
	  */
	 @SuppressLint("ValidFragment")
	 public SewenFragment(Context context5,int pageIndex,ViewPagerFragment.OnPageSelectedListener listener) {
		super();
		this.pageIndex = pageIndex;
		this.context5 = context5;
		setPageListener(listener);
	 }
	/**
	 * Appends one DengguangEntity per area to entities without clearing the list, which is why
	 * loadData clears it first. It uses the stores, so onFirstVisible must have run.
	 */
	private void loadScenes() {
			sceneList = sceneDao.loadAreasWithChannels();
			
			if (sceneList != null && sceneList.size() > 0) {
				for (Area area : sceneList) {
					changyong_entity md = null;
					// Areas with id -1 get no row at all.
					if(area.getAreaId()==-1){
						continue;
					}
					ArrayList<changyong_entity> channellist=new ArrayList<changyong_entity>();
					if(area.getChannels()!=null&& area.getChannels().size()>0){
						for(Channel channel:area.getChannels()){
							md= new changyong_entity(channel.getName(), false, false);
							// a channel id of 0 marks a channel group
							if (channel.getChannelId() == 0) {
								md.setId(((ChannelGroup) channel).getChannelGroupId());
								md.Groupid = md.getId();
								md.setGroup(true);
							} else {
								md.setId(channel.getChannelId());
							}
							// Only a ten-character address is checked: a trailing 01 gives flag 1
							// and 02 gives flag 2. Any other ending or length keeps the default.
							if (channel.getAddress() != null && channel.getAddress().length() == 10) {
								if (channel.getAddress().endsWith("01")) {
									md.setAddressFlag(1);
								} else if (channel.getAddress().endsWith("02")) {
									md.setAddressFlag(2);
								}
							}
							// Only channels passing this test join the row. Each one that does
							// ends with flag 7 or 8, which replaces any address flag set above.
							if(HexUtils.isColorTemperatureType(Integer.toHexString(channel.getChannelType()))||channel.getChannelType()==2){
								
								if(HexUtils.isColorTemperatureType(Integer.toHexString(channel.getChannelType()))){
									// A color temperature channel takes its program's group id
									// when one is found; otherwise Groupid keeps its earlier
									// value.
									ChannelGroupItem gi = groupDao.loadProgramById(channel.getChannelId());
									if (gi != null) {
										md.Groupid = gi.getChannelGroupId();
									}
									md.setAddressFlag(7);
								}else{
									// A type 2 channel takes the color temperature type of the
									// area whose id is the absolute value of its channel id, so
									// channel -5 reads area 5. It is flagged 8, so refreshStates
									// skips it.
									channel.setChannelType(sceneDao.loadAreaWithChannels((Math.abs(channel.getChannelId()))).getCtAreaType());
									md.setAddressFlag(8);
								}
								
								md.setSe_guang_Type(channel.getChannelType());
								// The type's hex text yields a lower and an upper bound; a null
								// result leaves both bounds unset.
								int[] range = HexUtils.parseColorTemperatureRange(Integer.toHexString(channel.getChannelType()));
								if (range != null) {
									md.setXiaxian(range[0]);
									md.setShangxian(range[1]);
								}
								
							
							md.isjindutiao=true;
							md.setIsshouqi(area.getIsDisplay());
							channellist.add(md);
							}
						}
						
					}else{
						System.out.println("^^^^ channel is null");
					}
					DengguangEntity entity = new DengguangEntity();
					entity.setName(area.getName());
					entity.id=area.getAreaId();
					entity.setList(channellist);
					// The initial value is stored as hex text, so "1F4" becomes 500. A blank value
					// leaves it unset.
					if(!VersionUtil.isBlank(area.getInitialct())){
						entity.setQishizhi(Integer.parseInt(area.getInitialct(), 16));
					}
					if(area.getAreaId()!=-1&&HexUtils.isColorTemperatureType(Integer.toHexString(area.getCtAreaType()))){
						entity.setSe_guang_Type(area.getCtAreaType());
						int[] range = HexUtils.parseColorTemperatureRange(Integer.toHexString(area.getCtAreaType()));
						if (range != null) {
							entity.setXiaxian(range[0]);
							entity.setShangxian(range[1]);
						}
					}
					// Every row gets the result of its own findAll call.
					entity.sekuai_data=sekuaiManager.findAll();
					entities.add(entity);
				}
			}
			
		}
	
	/**
	 * Copies states from ChannelStateQuery's cache onto each row's entries, then derives the row's
	 * open flag and shared values. With no cached areas it returns before touching anything;
	 * otherwise every row is first marked closed. An exception ends the pass, leaving rows
	 * possibly partly updated and not redrawn.
	 */
	final void refreshStates() {
		List<Area> areas = ChannelStateQuery.getCachedChannels();
		if (areas == null || areas.size() == 0) {
			return;
		}

		try {
			if (entities != null && entities.size() > 0) {
				for (DengguangEntity bar : entities) {
					bar.setIsopen(false);
					if(bar.getList()!=null){
					
					for (changyong_entity m : bar.getList()) {
						if (areas != null && areas.size() > 0) 
						{
							// Flag 8 entries take no state from the cache and keep their current
							// isopen value.
							if(m.getAddressFlag()==8){
								continue;
							}
							for (Area area : areas) {
								List<Channel> channels = area.getChannels();
								
									if (channels != null && channels.size() > 0) {
										boolean isBreak=false;
										for (Channel channel : channels) {
											boolean isEqual=false;
											
											
											// An entry whose Groupid is not -1 matches only a
											// group channel (channel id 0) with the same group id.
											// Any other entry matches by channel id.
											if(m.Groupid!=-1){
												if(channel.getChannelId()==0){
													if (m.Groupid == ((ChannelGroup) channel).getChannelGroupId()){
														isEqual=true;
												}
											}
										}else{
											
											 if (channel.getChannelId() == m.getId()) {
												 isEqual=true;
											}
										}
											
										if(!isEqual){
											continue;
										}
										
											// An entry not flagged 7 takes no state from its
											// match, but the search still ends after this area.
											if (m.getAddressFlag() != 7) {
												isBreak=true;
												continue;
											}

											// State 0 means off. A state up to 255 is stored as
											// is, so 128 gives seekBarnum 128. A larger state is
											// read as a hex range: its first value minus the lower
											// bound becomes seekBarnum, and its second value
											// becomes seekBarnum2. For example, 4000 with a lower
											// bound of 2700 gives 1300. If that parse fails, the
											// raw state is used.
											if (channel.getState() == 0) {
											m.isopen = false;
										} else {
											m.isopen = true;
											boolean isdeal=false;
											if(channel.getState()>255){
											int []	lengthargs=HexUtils.parseColorTemperatureRange((""+(Integer.toHexString(channel.getState()))));
											if(lengthargs!=null){
												m.seekBarnum=lengthargs[0]-m.getXiaxian();
												m.seekBarnum2=lengthargs[1];
												isdeal=true;
											}
											}
										if(!isdeal){
											m.seekBarnum = channel.getState();
										}
										}
									
										isBreak=true;
										break;
									}
									if(isBreak){
										break;
									}
								}
							}	
						}else{
							return;
						}

					}
					}

						// A row is open only when every entry is open; an empty or null list
						// leaves it open with both values 0. sameSewen and sameliangdu become true
						// when entries differ, not when they match.
						boolean iskaideng = true;
						boolean sameSewen=false;
						boolean sameliangdu=false;
						int sewen=0;
						int liangdu=0;
						if(bar.getList()!=null){
							for (changyong_entity m : bar.getList()) {
								if (!m.isopen) {
									iskaideng = false;
									break;
								} else {
									// A running value of 0 adopts the next entry's value, so only
									// a later different value counts as a mismatch. For example,
									// 30, 30, 50 keeps 30 and flags the mismatch at 50.
									if(sewen==(m.seekBarnum)||(sewen==0)){
										sewen=m.seekBarnum;
									}else{// 不是一样的色温
										sameSewen=true;
									}
									if(liangdu==(m.seekBarnum2)||(liangdu==0)){
										liangdu=m.seekBarnum2;
									}else{// 不是一样的亮度
										sameliangdu=true;
									}
									// stop at the first mismatch
									if(sameSewen||sameliangdu){
										break;
									}

								}

							}
						}
					// An open row gets Qishitype 1 when all entries agree and 0 otherwise, plus
					// the values gathered before any mismatch. A closed row keeps its earlier type
					// and buffers.
					if (iskaideng) {
						bar.setIsopen(iskaideng);
						if(sameSewen||sameliangdu)
						bar.setQishitype(0);
						else{
							bar.setQishitype(1);
					    }
						bar.sewenbuf=sewen;
						bar.liangdubuf=liangdu;
					}
				}

				// Redraws only when there are rows; an empty entities list skips it.
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	
	@Override
	protected void onInvisible() {

	}
	
	/**
	 * True only when the list sits at its very top (first position 0, top edge 0) and
	 * MYViewPager.interceptLocked is false. An empty adapter, or a list with no laid-out child,
	 * gives false.
	 */
	@Override
	public boolean isDataReady() {
		boolean tops = false;
		// 检测第一个item是否完全可见
		if (adapter != null && listView != null) {
			if (adapter.getCount() == 0)
				return false;
			else if (listView != null && listView.getChildAt(0) == null) {
				return false;
			}
		}

		if (listView != null && listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0) != null
				&& listView.getChildAt(0).getTop() == 0
				&& !MYViewPager.interceptLocked) {
			tops = true;
		}
		
		return tops;
	}
	/**
	 * Creates the stores and dialog holder the other methods rely on, so loadScenes and
	 * showEditDialog need this to run first.
	 */
	@Override
	protected void onFirstVisible() {
		if (context5 == null)
			context5 = getActivity();
		
		sceneDao=new AreaStore(context5);
		groupDao = new ProgramStore(context5);
		sekuaiManager = new SceneModeDao(context5);
		controllerDao = new SceneManager2(context5);
		dialogHelper=new DialogHolder2(context5);
		// When views were already bound, their references are refreshed from the current root
		// view.
		if (listView != null) {
			bindViews(getView());
		}
	}
	/**
	 * Reports needsReload, which loadData clears after each rebuild.
	 */
	@Override
	protected boolean hasLoaded() {
		return needsReload;
	}
	@Override
	protected void loadData() {
		// Returns early until createView has bound the views.
		if(nullLayout==null)
			return;
		if (entities == null)
			entities = new ArrayList<DengguangEntity>();
		else{
			// Cleared in place, since loadScenes only appends.
			entities.clear();
	
		}
		
		loadScenes();
		
		

		// A new adapter is built each time. shownEntities is reset to the full list so long-click
		// positions match it again.
		needsReload = false;
		adapter = new SewenAdapter(context5, entities);
		shownEntities = entities;
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		// With no rows, the empty layout shows a hint and an add button whose listener checks for
		// a controller before opening a screen.
		if (entities.size() == 0) {
			listView.setVisibility(View.GONE);
			nullLayout.setVisibility(View.VISIBLE);
			// 设置空布局显布显示内容
			nullIcon.setVisibility(View.VISIBLE);
			nullIcon.setImageResource(R.drawable.swatchespng);
			nullText.setText(context5.getResources().getString(R.string.UI_Shouye_Sewen_Null));
			nullText.setVisibility(View.VISIBLE);
			beginButton.setText(context5.getResources().getString(R.string.UI_Shouye_Changjing_add));
			beginButton.setOnClickListener (new SewenAddClickListener(this));
		} else {
			listView.setVisibility(View.VISIBLE);
			nullLayout.setVisibility(View.GONE);
			if(refreshListener!=null)
			refreshListener.onSizeStart(pageIndex);
		}
	}
	
	
	
	
	
	
	
	/**
	 * Turns the pressed row into a changyong_entity flagged 8 that carries the area id, name,
	 * bounds, type and initial values, then passes it to showEditDialog. Returning false leaves
	 * the long click unconsumed. An out-of-range position only prints a stack trace.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			changyong_entity ce=new changyong_entity();
			// The position indexes the list the adapter currently shows, which onPageSelected may
			// have filtered.
			DengguangEntity entity=(shownEntities != null ? shownEntities : entities).get(position);
			ce.setId(entity.getId());
			ce.setAddressFlag(8);
			ce.name=entity.getName();
			ce.setXiaxian(entity.getXiaxian());
			ce.setShangxian(entity.getShangxian());
			ce.setSe_guang_Type(entity.getSe_guang_Type());
			ce.setQishitype(entity.getQishitype());
			ce.setQishizhi(entity.getQishizhi());
			showEditDialog(ce);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	
		
		return false;
	}

	private void bindViews(View rootView) {
		if (rootView == null) {
			return;
		}

		listView = (MYListView) rootView.findViewById(R.id.listivew_LV);
		nullLayout = (LinearLayout) rootView.findViewById(R.id.null_zhuLL);
		nullText = (TextView) rootView.findViewById(R.id.null_context_TV);
		beginButton = (Button) rootView.findViewById(R.id.null_begin_TV);
		nullIcon = (ImageView) rootView.findViewById(R.id.null_icon);
	}
	
	public void setRefreshListener(SizeListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Used when the system recreates the fragment; onFirstVisible then fills in context5.
	 */
	public SewenFragment() {
		super();
	}
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_seguang, null);
		
	
		bindViews(view);
		return view;
	}
	
	/**
	 * Wires the dialog's exit and update callbacks back to this fragment and shows the dialog
	 * through dialogHelper, which onFirstVisible must have created.
	 */
	private void showEditDialog(changyong_entity entity)
	{
		DialogTiaoshiView view=new DialogTiaoshiView(context5);
		view.setEntity(entity);
		view.setTiaoshiclickListener(new SewenDismissListener(this));
		view.setTiaoshiUpdataUIListener(new SewenUpdateListener(this));
		dialogHelper.show(view);
	}
	
	
	
	/**
	 * Type 1 shows every row, type 2 only open rows, and any other value only closed rows. For
	 * rows that are open, closed, open, type 3 shows just the middle one. It reads isopen as
	 * refreshStates last set it, and needs the adapter that loadData creates.
	 */
	@Override
	public void onPageSelected(int type) {

		List<DengguangEntity> inOn = new ArrayList<DengguangEntity>();
		
		for(int i=0;i<entities.size();i++){
				boolean isadd=false;
				if(type==1){
					isadd=true;
				}else if(type==2){
					isadd=(entities.get(i).isIsopen());
				}else{
					isadd=!(entities.get(i).isIsopen());
				}
				if(isadd){
					inOn.add(entities.get(i));	
				}
			}
		adapter.setItems(inOn);
		shownEntities = inOn;
	}
	/**
	 * Posting to the list view runs the refresh on the UI thread after this callback returns.
	 * refreshStates reads the cached channel list itself.
	 */
	@Override
	public void onLoaded(List<Area> areas) {
		listView.post(new SewenReloadTask(this));
	}
}
