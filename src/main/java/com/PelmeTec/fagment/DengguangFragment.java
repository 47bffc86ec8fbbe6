/*
 * Shows each area as a row view inside a scroll view, listing that area's channels, and on tablets
 * also shows a grid of scenes. onFirstVisible creates the managers that the loaders need. loadData
 * then posts a delayed reload that rebuilds the entity list and the row views, switches to the
 * empty layout when nothing can be listed, and applies the cached channel states. Later state
 * changes from onLoaded, updateChannelState, applyFilter and onPageSelected change the entities in
 * place and rebind the rows by position. This works because listContainer's children stay
 * index-aligned with the entities list.
 */
package com.PelmeTec.fagment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.query.ChannelStateQuery;
import app.store.AreaStore;
import app.store.RoomManager;
import app.store.EntityManager;
import base.core.app.dao.StateManager;

import com.PelmeTec.activity.BaseLazyFragment;
import com.PelmeTec.activity.ViewPagerFragment;
import com.PelmeTec.adapter.ChangyongAdapter;
import com.PelmeTec.adapter.DengguangAdapter;
import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.listener.SizeListener;
import com.PelmeTec.view.DengguangItemView;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.HexUtils;
import com.belvira.tools.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DengguangFragment extends BaseLazyFragment {
	ScrollView scrollView;
	Context context4;
	private LinearLayout listContainer;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private ImageView emptyIcon;
	private Button emptyButton;
	private GridView gridView;
	private DengguangAdapter entityAdapter;
	private ArrayList<changyong_entity> gridItems;
	SizeListener callback;
	/**
	 * Stays true until loadEntities adds at least one channel entry to some area; reloadData shows
	 * the empty layout while it is still true.
	 */
	private boolean noChannels = true;
	/**
	 * Static, so every instance shares it; hasLoaded returns it, reloadData resets it to false and
	 * loadData's delayed task sets it to true after the reload.
	 */
	public static boolean dataReady = false;
	private List<Area> rooms;
	public ArrayList<DengguangEntity> entities = new ArrayList<>();
	private ArrayList<DengguangEntity> cachedEntities = null;
	private ChangyongAdapter gridAdapter;
	private RoomManager roomManager;
	private AreaStore deviceManager;
	private boolean filterEnabled = false;
	private String filterKeyword = null;
	/**
	 * Static; only the three-argument constructor sets it.
	 */
	public static DengguangFragment instance;
	StateManager stateManager;

	private EntityManager sceneManager;

	/**
	 * Appends one DengguangEntity per area to entities without clearing the list, so callers must
	 * clear it first, as reloadData does. With no areas it returns at once and noChannels stays
	 * true.
	 */
	private void loadEntities() {
		noChannels = true;
		rooms = this.roomManager.listWithChannels();
		if (rooms == null || rooms.size() <= 0) {
			return;
		}
		HashMap<Integer, Integer> deviceScenes = new HashMap<>();
		for (Area ch : rooms) {
			ArrayList<changyong_entity> scenes = new ArrayList<>();
			if (ch.getChannels() != null && ch.getChannels().size() > 0) {
				for (Channel channel : ch.getChannels()) {
					channel.getChannelType();
					HashMap<Integer, Integer> drawableMap = new HashMap<>();
					// Types 4101, 4104 and 8449 pass true as the constructor's third argument.
					boolean isSwitch = channel.getChannelType() == 4101
							|| channel.getChannelType() == 4104
							|| channel.getChannelType() == 8449;
					changyong_entity entity = new changyong_entity(channel.getName(), false, isSwitch);
					entity.imageid = channel.getImageid();
					entity.type = channel.getChannelType();
					entity.addr = channel.getAddress();
					entity.uuidstr = channel.getDescription();
					// Types 4103 and 4113 get ischaunglian 1, which makes the state handlers map
					// states 250 and 251 to curtainState 1 and 2 instead of an on/off flag.
					if (channel.getChannelType() == 4103
							|| channel.getChannelType() == 4113) {
						entity.ischaunglian = 1;
						entity.isjindutiao = false;
						entity.setAddressFlag(5);
					}
					// Later setAddressFlag calls override the flags set here, so the last matching
					// rule wins: a 10-character address ending in "01" turns flag 6 into flag 1.
					if (channel.getChannelType() == 4104) {
						entity.setAddressFlag(6);
					}
					// A channel id of 0 marks a group; its id comes from the group id, or 0 if the
					// cast fails, and the group flag makes applyChannelStates match it by group
					// id.
					if (channel.getChannelId() == 0) {
						try {
							entity.setId(((ChannelGroup) channel)
									.getChannelGroupId());
						} catch (Exception e) {
							entity.setId(0);
						}
						entity.setGroup(true);
					} else {
						entity.setId(channel.getChannelId());
					}
					// Example: a 10-character address ending "01" gives flag 1, ending "02" gives
					// flag 2, and any other ending leaves the flag unchanged; the type-based flags
					// 9 to 13 apply only when the address is null or not 10 characters long.
					if (channel.getAddress() != null
							&& channel.getAddress().length() == 10) {
						if (channel.getAddress().endsWith("01")) {
							entity.setAddressFlag(1);
						} else if (channel.getAddress().endsWith("02")) {
							entity.setAddressFlag(2);
						}
					} else if (channel.getChannelType() == 4354) {
						entity.setAddressFlag(9);
					} else if (channel.getChannelType() == 4105) {
						entity.setAddressFlag(10);
					} else if (channel.getChannelType() == 4098) {
						entity.setAddressFlag(11);
					} else if (channel.getChannelType() == 4106) {
						entity.setAddressFlag(12);
					} else if (channel.getChannelType() == 4110 || channel
							.getChannelType() == 4111
							|| channel.getChannelType() == 4112) {
						entity.setAddressFlag(13);
					}
					if (HexUtils.isColorTemperatureType(Integer.toHexString(channel.getChannelType()))
							|| channel.getChannelType() == 2) {
						if (HexUtils.isColorTemperatureType(Integer.toHexString(channel.getChannelType()))) {
							entity.setAddressFlag(7);
						} else {
							// For type 2 the Channel's own type is overwritten with the type of
							// the area loaded by the absolute channel id, so the range parsing
							// below uses that type.
							channel.setChannelType(this.deviceManager.loadAreaWithChannels(Math
									.abs(channel.getChannelId())).getType());
							entity.setAddressFlag(8);
						}
						entity.setSe_guang_Type(channel.getChannelType());
						// The parsed range sets the lower bound (xiaxian) and the upper bound
						// (shangxian); isjindutiao makes updateChannelState treat the entry as a
						// slider.
						int[] result = HexUtils.parseColorTemperatureRange(Integer.toHexString(channel
								.getChannelType()));
						if (result != null) {
							entity.setXiaxian(result[0]);
							entity.setShangxian(result[1]);
						}
						entity.isjindutiao = true;
					}
					// Groups are always listed, while backlight switches and type 304 are dropped;
					// an area still gets its row even when its list ends up empty.
					if (channel.getChannelId() == 0
							|| (!SensorTypes.isBacklightSwitch(channel.getChannelType())
							&& channel.getChannelType() != 304)) {
						noChannels = false;
						scenes.add(entity);
					}
				}
			}
			DengguangEntity r = new DengguangEntity();
			r.setName(ch.getName());
			r.id = ch.getAreaId();
			r.isshow = ch.getIsDisplay();
			// Areas with a negative id take their visibility from the "WEIFENQUFALE" preference,
			// defaulting to true, instead of the area's display flag.
			if (r.id < 0) {
				r.isshow = PrefsUtil.getBoolean(this.context4, "WEIFENQUFALE", true);
			}
			r.setList(scenes);
			this.entities.add(r);
		}
	}

	/**
	 * Rebinds child i to entities.get(i); children past the end of entities are left as they are.
	 */
	private void refreshItemViews() {
		if (entities == null || listContainer == null) return;
		for (int i = 0; i < listContainer.getChildCount(); i++) {
			DengguangItemView itemView = (DengguangItemView) listContainer.getChildAt(i);
			if (i < entities.size()) {
				itemView.bindEntity(entities.get(i));
			}
		}
	}

	private void populateContainer() {
		if (entities == null) return;
		listContainer.removeAllViews();
		for (int i = 0; i < entities.size(); i++) {
			DengguangItemView itemView = new DengguangItemView(context4);
			itemView.bindEntity(entities.get(i));
			listContainer.addView(itemView);
		}
		// Posted so the scroll reset runs after the new children are laid out.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * The order matters: entities is cleared before loadEntities appends to it, and the adapter is
	 * rebuilt over the same list object so later notifications see later edits.
	 */
	final void reloadData() {
		if (entities == null) {
			entities = new ArrayList();
		} else {
			entities.clear();
		}
		loadEntities();
		dataReady = false;
		entityAdapter = new DengguangAdapter(context4, entities);
		populateContainer();
		if (DeviceUtils.isTablet(context4)) {
			loadGridChannels();
		}
		// Empty when there are no areas or when no area has a listable channel; otherwise the
		// callback is told this page's index.
		if (entities.size() == 0 || noChannels) {
			scrollView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyIcon.setVisibility(View.VISIBLE);
			emptyIcon.setImageResource(R.drawable.start);
			emptyText.setText(context4.getResources().getString(R.string.UI_Shouye_Dengguang_Null));
			emptyText.setVisibility(View.VISIBLE);
			emptyButton.setText(context4.getResources().getString(R.string.UI_Shouye_Dengguang_add));
			emptyButton.setOnClickListener(new DengguangAddClickListener(this));
		} else {
			scrollView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			if (callback != null) {
				callback.onSizeStart(pageIndex);
			}
		}
	}
	/**
	 * Copies cached states into the entities: each area entity is matched by area id, then each of
	 * its entries is matched to a channel, groups by group id and others by channel id. The first
	 * match ends the channel search.
	 */
	final void applyChannelStates() {
		List<Area> areas = ChannelStateQuery.getCachedChannels();
		if (areas == null || areas.size() == 0) {
			return;
		}
		for (Area area : areas) {
			List<Channel> chs = area.getChannels();
			if (chs == null) {
				continue;
			}
			for (int i = 0; i < chs.size(); i++) {
				LogUtils.logInfo(chs.get(i).getName() + "--" + chs.get(i).statestr + "==" + chs.get(i).getState());
			}
			LogUtils.logInfo("dengguang channels.size()=" + chs.size());
		}
		if (entities != null && entities.size() > 0) {
			for (DengguangEntity entity : entities) {
				if (areas != null && areas.size() > 0) {
					for (Area area : areas) {
						if (area.getAreaId() == entity.getId()) {
							if (area.getState() > 0) {
								entity.setIsopen(true);
							} else {
								entity.setIsopen(false);
							}
							List<changyong_entity> scenes = entity.getList();
							List<Channel> chs = area.getChannels();
							if (scenes != null && scenes.size() > 0) {
								for (changyong_entity s : scenes) {
									if (chs != null && chs.size() > 0) {
										for (Channel ch : chs) {
											if (s.isGroup()) {
												if (ch.getChannelId() == 0
														&& ((ChannelGroup) ch).getChannelGroupId() == s.getId()) {
													// For a non-curtain group, isopen is set here and
													// then replaced by the state check below.
													s.isopen = true;
													s.state = Integer.toHexString(ch.getState());
													// Example: state 250 gives curtainState 1, 251 gives
													// 2, and anything else gives 0.
													if (s.ischaunglian == 1) {
														if (ch.getState() == 250) {
															s.curtainState = 1;
															break;
														}
														if (ch.getState() == 251) {
															s.curtainState = 2;
															break;
														}
														s.curtainState = 0;
														break;
													}
													s.isopen = ((ChannelGroup) ch).getState() > 0;
													if (s.getAddressFlag() == 7) {
														boolean found = false;
														// States above 255 are read as a hex range, and the
														// slider value becomes the parsed lower bound minus
														// the entry's own lower bound; for example, 3500
														// against 2700 gives 800. If parsing fails or the
														// state is 255 or less, the raw state is used.
														if (((ChannelGroup) ch).getState() > 255) {
															int[] result = HexUtils.parseColorTemperatureRange("" + Integer.toHexString(((ChannelGroup) ch).getState()));
															if (result != null) {
																s.seekBarnum = result[0] - s.getXiaxian();
																found = true;
															}
														}
														if (!found) {
															s.seekBarnum = ((ChannelGroup) ch).getState();
														}
														break;
													}
													s.seekBarnum = ((ChannelGroup) ch).getState();
													break;
												}
											} else if (ch.getChannelId() == s.getId()) {
												s.state = Integer.toHexString(ch.getState());
												if (s.ischaunglian == 1) {
													if (ch.getState() == 250) {
														s.curtainState = 1;
														break;
													}
													if (ch.getState() == 251) {
														s.curtainState = 2;
														break;
													}
													s.curtainState = 0;
													break;
												}
												s.isopen = ch.getState() > 0;
												if (s.getAddressFlag() == 7) {
													boolean found = false;
													if (ch.getState() > 255) {
														int[] result = HexUtils.parseColorTemperatureRange("" + Integer.toHexString(ch.getState()));
														if (result != null) {
															s.seekBarnum = result[0] - s.getXiaxian();
															found = true;
														}
													}
													if (!found) {
														s.seekBarnum = ch.getState();
													}
													break;
												}
												s.seekBarnum = ch.getState();
												break;
											}
										}
									}
								}
							}
							// Stops at the first area whose id matches, so duplicate area ids only
							// update the first entity.
							break;
						}
					}
				}
			}
		}
		// entityAdapter is created in reloadData, which must run before this method, as loadData
		// and onLoaded arrange.
		entityAdapter.notifyDataSetChanged();
		refreshItemViews();
	}
	@Override
	protected boolean hasLoaded() {
		return dataReady;
	}
	public void setFilterEnabled(boolean flag) {
		filterEnabled = flag;
	}
	/**
	 * Rebuilds the tablet scene grid. Example: scene ids [1, 5, 2, 7] become [blank header, 5, 7,
	 * 1, 2], with 1 and 2 renamed from string resources. Each item gets flag 4, which
	 * updateChannelState uses to leave its open state alone.
	 */
	public void loadGridChannels() {
		if (sceneManager == null) {
			sceneManager = new EntityManager(context4);
		}
		List<Scene2> scenes = sceneManager.loadAllDetailedFiltered();
		if (gridItems == null) {
			gridItems = new ArrayList();
		} else {
			gridItems.clear();
		}
		// the "all on" / "all off" scenes go after the others
		ArrayList placeholders = new ArrayList();
		for (int i = 0; i < scenes.size(); i++) {
			Scene2 s = scenes.get(i);
			if (s.getSceneId() == 1) {
				s.setName(context4.getString(R.string.all_on));
			}
			if (s.getSceneId() == 2) {
				s.setName(context4.getString(R.string.all_off));
			}
			changyong_entity entity = new changyong_entity(s.getName());
			entity.setId(s.getSceneId());
			entity.imageid = s.getPassage();
			entity.uuidstr = s.getDescription();
			entity.setAddressFlag(4);
			if (s.getSceneId() == 1 || s.getSceneId() == 2) {
				placeholders.add(entity);
			} else {
				gridItems.add(entity);
			}
		}
		gridItems.addAll(placeholders);
		// The blank entry at index 0 is the header slot the adapter is told to show.
		gridItems.add(0, new changyong_entity());
		// The adapter is created once and reused with new items on later calls.
		if (gridAdapter == null) {
			gridAdapter = new ChangyongAdapter(context4, gridItems, true);
		} else {
			gridAdapter.setShowHeader(true);
			gridAdapter.setItems(gridItems);
		}
		if (gridView == null) {
			gridView = (GridView) getView().findViewById(R.id.changyong1_lv);
		}
		gridView.setAdapter(gridAdapter);
	}

	/**
	 * Pushes the current keyword, which may be null, and the enabled flag into every area entity,
	 * then rebinds the rows.
	 */
	public void applyFilter() {
		if (entities == null) entities = new ArrayList();
		for (int i = 0; i < entities.size(); i++) {
			DengguangEntity entity = entities.get(i);
			entity.setShaixuan_S(filterKeyword);
			entity.setIsshaixuan(filterEnabled);
		}
		refreshItemViews();
	}

	/**
	 * context4, pageIndex and instance stay unset here; onFirstVisible fills in context4 from
	 * getContext.
	 */
	public DengguangFragment() {
	}
	@SuppressLint("ValidFragment")
	public DengguangFragment(Context context, int pageIndex, ViewPagerFragment.OnPageSelectedListener listener) {
		this.pageIndex = pageIndex;
		this.context4 = context;
		instance = this;
		setPageListener(listener);
	}
	public void setCallback(SizeListener cb) {
		callback = cb;
	}
	public void setFilterKeyword(String keyword) {
		filterKeyword = keyword;
	}
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_dengguang, null);
		LogUtils.logDebug("@@@@@@@@@@@@initview");
		bindViews(view);
		return view;
	}
	/**
	 * gridView is looked up only on tablets; on phones it stays null unless loadGridChannels finds
	 * it.
	 */
	private void bindViews(View view) {
		if (view == null) { LogUtils.logDebug("view is null"); return; }
		listContainer = (LinearLayout) view.findViewById(R.id.listivew_LV);
		emptyLayout = (LinearLayout) view.findViewById(R.id.null_zhuLL);
		emptyText = (TextView) view.findViewById(R.id.null_context_TV);
		emptyButton = (Button) view.findViewById(R.id.null_begin_TV);
		emptyIcon = (ImageView) view.findViewById(R.id.null_icon);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		LogUtils.logDebug("======scrollView======" + scrollView);
		if (DeviceUtils.isTablet(context4)) {
			gridView = (GridView) view.findViewById(R.id.changyong1_lv);
		}
	}
	@Override
	protected void loadData() {
		LogUtils.logDebug("======@@@@@@initData======");
		if (emptyLayout == null || listContainer == null) {
			return;
		}
		rootView.postDelayed(new Runnable() {
			public void run() {
				if (rooms == null) {
					rooms = roomManager.listWithChannels();
				}
				if (rooms != null) {
					reloadData();
					dataReady = true;
					applyChannelStates();
				}
			}
		}, 50L);
	}

	@Override
	protected void onFirstVisible() {
		LogUtils.logDebug("======@@@@@@initPrepare======");
		if (context4 == null) {
			context4 = getContext();
		}
		if (scrollView == null) {
			bindViews(getView());
		}
		ChannelStateQuery.setRefreshListener(this);
		if (context4 == null) {
			context4 = getContext();
		}
		roomManager = new RoomManager(context4);
		deviceManager = new AreaStore(context4);
		stateManager = new StateManager(context4);
		stateManager.refresh();
	}

	@Override
	protected void onInvisible() {
	}

	@Override
	public boolean isDataReady() {
		if (entityAdapter != null && listContainer != null) {
			if (entityAdapter.getCount() == 0) return false;
			if (listContainer == null || listContainer.getChildAt(0) == null) return false;
		}
		if (scrollView != null) {
			if (DeviceUtils.isTablet(context4)) {
				if (gridAdapter != null && gridView != null && gridView.getFirstVisiblePosition() == 0
						&& gridView.getChildCount() > 0 && gridView
						.getChildAt(0).getTop() == 0 && scrollView.getScrollY() == 0) {
					return true;
				}
				return false;
			}
			if (scrollView.getScrollY() == 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLoaded(List<Area> areas) {
		if (listContainer != null) {
			listContainer.post(new Runnable() {
				public void run() {
					reloadData();
					// applies the states and reports the load finished, as the other pages do
					new DengguangReloadTask(DengguangFragment.this).run();
				}
			});
		}
	}

	/**
	 * In mode 3 a matching area id sets only the area's open flag and ends the whole search.
	 * Otherwise each area's entries with id addr are checked, and entries whose Passage is set but
	 * differs from uuid (ignoring case) are skipped.
	 */
	public void updateChannelState(
			int addr, String uuid, int state, int mode) {
		for (DengguangEntity entity : entities) {
			if (mode == 3 && entity.getId() == addr) {
				if (state > 0) {
					entity.setIsopen(true);
				} else {
					entity.setIsopen(false);
				}
				break;
			}
			List<changyong_entity> scenes = entity.getList();
			for (changyong_entity s : scenes) {
				if (s.getId() == addr) {
					if (s.Passage != null && !s.Passage.equalsIgnoreCase(uuid)) {
						continue;
					}
					// Sliders clamp the value, so state 150 gives seekBarnum 100. State 0 closes
					// the slider, and a negative state changes nothing.
					if (s.isjindutiao) {
						if (state > 0) {
							s.setIsopen(true);
							if (state < 100) {
								s.seekBarnum = state;
							} else {
								s.seekBarnum = 100;
							}
						} else {
							if (state == 0) {
								s.seekBarnum = 0;
								s.setIsopen(false);
							}
						}
						break;
					}
					if (s.ischaunglian == 1) {
						if (state == 250) {
							s.curtainState = 1;
							break;
						}
						if (state == 251) {
							s.curtainState = 2;
							break;
						}
						s.curtainState = 0;
						break;
					}
					// Scene entries (flag 4) keep their open state.
					if (s.getAddressFlag() != 4) {
						if (state > 0) {
							s.setIsopen(true);
						} else {
							s.setIsopen(false);
						}
					}
					// These breaks leave only the entry loop, so later areas are still checked for
					// the same id.
					break;
				}
			}
		}
		if (entityAdapter != null) {
			entityAdapter.notifyDataSetChanged();
		}
		refreshItemViews();
		LogUtils.logInfo("刷新！！！！！3");
	}

	@Override
	public void onPageSelected(int status) {
		List<DengguangEntity> filtered = new ArrayList();

		for (int i = 0; i < entities.size(); i++) {
			if (status == 1) {
				entities.get(i).shaixuantype = 1;
				filtered.add(entities.get(i));
			} else if (status == 2) {
				entities.get(i).shaixuantype = 2;
				filtered.add(entities.get(i));
			} else if (!entities.get(i).isIsopen()) {
				entities.get(i).shaixuantype = 3;
				filtered.add(entities.get(i));
			}
		}
		if (entityAdapter != null) {
			entityAdapter.setItems(filtered);
		}
		refreshItemViews();
		if (listContainer != null) {
			for (int i = 0; i < listContainer.getChildCount() && i < entities.size(); i++) {
				listContainer.getChildAt(i).setVisibility(filtered.contains(entities.get(i)) ? View.VISIBLE : View.GONE);
			}
		}
	}
}
