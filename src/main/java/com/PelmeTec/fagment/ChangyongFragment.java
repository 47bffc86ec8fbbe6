/*
 * Shows the user's shortcut entries as a grid of tiles and sends control commands when the tiles
 * are used. loadData reads every ShortCut from SceneManager and turns each one into a
 * changyong_entity, with an address flag derived from its object type. It fills in names, images
 * and colour-temperature ranges from the channel, group, area, room and scene stores, then sorts
 * the list and binds it to a new ChangyongListAdapter. Taps, long presses and adapter actions
 * either open a device dialog or flip the entity's isopen flag and send a level through
 * ControlManager, mirroring room and channel changes into DengguangFragment.instance. Incoming
 * state reaches the tiles through onStatusUpdate and updateChannelStates, which change dataList
 * entries in place. bindViews and initManagers must have run before loadData, which otherwise
 * returns without building a list.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ChannelStateCallback;
import app.callback.ChannelStateListListener;
import app.callback.ChannelStateListener;
import app.callback.IntResultCallback;
import app.query.ChannelStateQuery;
import app.store.AreaStore;
import app.store.ChannelGroupStore;
import app.store.ChannelManager;
import app.store.ChannelManager2;
import app.store.ControlManager;
import app.store.DeviceStore;
import app.store.EntityManager;
import app.store.RoomManager;
import app.store.SceneManager;
import app.store.SceneManager2;

import com.PelmeTec.activity.BaseLazyFragment;
import com.PelmeTec.activity.ViewPagerFragment;
import com.PelmeTec.adapter.ChangyongListAdapter;
import com.PelmeTec.listener.SizeListener;
import com.PelmeTec.shezhi.huilu.circuit.BacklightCircuitSetup;
import com.PelmeTec.shezhi.huilu.view.HongwaiDialogView;
import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.PelmeTec.shezhi.huilu.view.MenjinDialogView;
import com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew;
import com.PelmeTec.sync.ResultHolder;
import com.PelmeTec.view.DialogChuanglian;
import com.PelmeTec.view.DialogTiaoshiView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.HexUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements the grid click interfaces, the adapter action interface and four controller result
 * interfaces, so this one object is handed to ControlManager's setBListener, setCListener,
 * setDListener and setEListener before each command.
 */
public class ChangyongFragment extends BaseLazyFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ChangyongListAdapter.OnItemActionListener, IntResultCallback,
		ChannelStateListListener, ChannelStateListener,
		ChannelStateCallback {
	/**
	 * Static, and set by the context constructor to the most recently created fragment, so other
	 * classes can reach it without holding a reference.
	 */
	public static ChangyongFragment instance = null;
	/**
	 * Context used for every store, dialog and resource lookup; when the no-argument constructor
	 * was used, initManagers falls back to getContext().
	 */
	private Context context3;
	private GridView gridView;
	SceneManager dataManager;
	private List<ShortCut> deviceList;
	/**
	 * Full, unfiltered list of tiles. The adapter may show a filtered list built by onPageSelected
	 * or updateChannelStates, but both lists hold the same entity objects, so a state change made
	 * through either is visible in both.
	 */
	public ArrayList<changyong_entity> dataList = new ArrayList<>();
	/**
	 * Read only by updateChannelStates: 1 shows open entries, 2 shows closed entries, and any
	 * other value shows everything.
	 */
	public int filterMode = 0;
	private LinearLayout emptyLayout;
	private Button emptyButton;
	private TextView emptyText;
	private ImageView emptyIcon;
	private ControlManager commandSender;
	/**
	 * Static flag returned by hasLoaded; loadData clears it at the start of every load.
	 */
	public static boolean dataLoaded;
	ChangyongListAdapter adapter;
	SizeListener listener;
	/**
	 * Stores the page index and page listener for the lazy-fragment base, and publishes this
	 * object through the static instance field.
	 */
	@SuppressLint("ValidFragment")
	public ChangyongFragment(Context context,
			int index, ViewPagerFragment.OnPageSelectedListener listener4) {
		pageIndex = index;
		this.context3 = context;
		instance = this;
		setPageListener(listener4);
	}
	public ChangyongFragment() {
		super();
	}
	private SceneManager2 groupDao;
	private ChannelManager2 channelDao;
	private ChannelGroupStore channelGroupDao;
	private AreaStore zoneDao;
	private ChannelManager linkDao;
	private DeviceStore sceneLinkDao;
	private RoomManager subDeviceDao;
	private EntityManager curtainDao;
	DialogHolder2 dialogManager;
	@Override
	public void loadData() {
		// Without bound views there is nothing to fill, so this check comes before dataList is
		// touched and the old list survives.
		if (emptyLayout == null) {
			return;
		}
		if (dataList == null) {
			dataList = new ArrayList<changyong_entity>();
		} else {
			dataList.clear();
		}
		// dataList has already been cleared here, so returning before initManagers has run leaves
		// an empty list and no adapter.
		if (dataManager == null) {
			return;
		}

		dataLoaded = false;

		deviceList = dataManager.listAll();

		if (deviceList != null && deviceList.size() > 0) {
			// Each shortcut becomes exactly one entity; the checks below only enrich it, and none
			// of them drops it.
			for (ShortCut key : deviceList) {
				changyong_entity entity = null;
				entity = new changyong_entity(key.getObjectName());
				entity.Passage = key.getPassage();
				entity.setId(key.getObjectId());
				entity.objectType = key.getObjectType();

				// These object types get a slider, which makes sendChannelCommand send a stored or
				// default level instead of a plain on value.
				if (key.getObjectType() == Constants.OBJECT_TYPE_DIMMER
						|| key.getObjectType() == Constants.OBJECT_TYPE_ADJUSTABLE
						|| key.getObjectType() == Constants.OBJECT_TYPE_DIMMER_GROUP) {
					//进度条
					entity.isjindutiao = true;
				}

				// Both group object types are marked as groups. When the stored group's channel
				// type reads as a colour-temperature type in hex, the group is switched to flag 7
				// with its slider range.
				if (key.getObjectType() == Constants.OBJECT_TYPE_DIMMER_GROUP
						|| key.getObjectType() == Constants.OBJECT_TYPE_GROUP) {
					entity.setGroup(true);
					ChannelGroup cge = channelGroupDao.loadGroup(key
							.getObjectId());
					if (cge != null && HexUtils.isColorTemperatureType(Integer
							.toHexString(cge.getChannelType()))) {
						entity.setSe_guang_Type(cge.getChannelType());
						// The parsed range is a two-element array: the first value goes to
						// setXiaxian and the second to setShangxian. A null result leaves both
						// unset.
						int[] xiaxianshangxian = HexUtils
								.parseColorTemperatureRange(Integer.toHexString(cge
										.getChannelType()));
						if (xiaxianshangxian != null) {
							entity.setXiaxian(xiaxianshangxian[0]);
							entity.setShangxian(xiaxianshangxian[1]);
						}
						entity.setAddressFlag(7);
						entity.isjindutiao = true;
					}

				} else if (key.getObjectType() == Constants.OBJECT_TYPE_CURTAIN) {
					// A curtain counts as a group only when the group store returns a record with
					// a nonzero group id; otherwise it is handled as a single channel.
					ChannelGroup cge = channelGroupDao.loadGroup(key
							.getObjectId());
					if (cge != null && cge.getChannelGroupId() != 0) {
						entity.setGroup(true);
					}
				}

				// These checks run in order and each overwrites the flag, so the last match wins.
				// The colour-temperature check further down can still replace any of them with 7.
				if (key.getObjectType() == Constants.OBJECT_TYPE_SWITCH) {
					entity.setAddressFlag(1);
				}
				if (key.getObjectType() == Constants.OBJECT_TYPE_RELAY) {
					entity.setAddressFlag(2);
				}
				if (key.getObjectType() == Constants.OBJECT_TYPE_ROOM) {
					entity.setAddressFlag(3);
				}
				if (key.getObjectType() == Constants.OBJECT_TYPE_SCENE) {
					entity.setAddressFlag(4);
				}
				if (key.getObjectType() == Constants.OBJECT_TYPE_CURTAIN) {
					entity.setAddressFlag(5);
				}
				if (key.getObjectType() == Constants.OBJECT_TYPE_SLIDER) {
					entity.setAddressFlag(6);
					entity.isjindutiao = true;
				}
				// Raw object types 9 to 13 map to flags of the same number; onItemClick and
				// handleLongClick open device dialogs for 10 to 13.
				if (key.getObjectType() == 9) {
					entity.setAddressFlag(9);
				}
				if (key.getObjectType() == 10) {
					entity.setAddressFlag(10);
				}
				if (key.getObjectType() == 11) {
					entity.setAddressFlag(11);
				}
				if (key.getObjectType() == 12) {
					entity.setAddressFlag(12);
				}
				if (key.getObjectType() == 13) {
					entity.setAddressFlag(13);
				}
				// Zones take their name and channel list from the area store. The first channel's
				// type becomes the colour type, and the entity's channel list is later searched by
				// updateChannelStates.
				if (key.getObjectType() == Constants.OBJECT_TYPE_ZONE) {
					entity.setAddressFlag(8);
					Area zne = zoneDao.loadAreaWithChannels(
							entity.getId());
					if (zne != null && zne.getAreaId() != 0) {
						entity.name = zne.getName();
						List<Channel> zones = zne
								.getChannels();
						if (zones != null && zones.size() > 0) {
							entity.setSe_guang_Type(zones.get(0)
									.getChannelType());
							entity.setChannels(zones);
						}
					}
					// When the zone has no channels, the object type itself becomes the colour
					// type, and the range is then parsed from the object type's hex form.
					if (entity.getSe_guang_Type() == 0) {
						entity.setSe_guang_Type(key.getObjectType());
					}
					int[] xiaxianshangxian = HexUtils.parseColorTemperatureRange(Integer
							.toHexString(key.getObjectType()));
					if (xiaxianshangxian != null) {
						entity.setXiaxian(xiaxianshangxian[0]);
						entity.setShangxian(xiaxianshangxian[1]);
					}
				}

				// An object type whose hex form is a colour-temperature type overrides whatever
				// flag was chosen above with 7 and turns the slider on.
				if (HexUtils.isColorTemperatureType(Integer
						.toHexString(key.getObjectType()))) {
					entity.setSe_guang_Type(key.getObjectType());
					int[] xiaxianshangxian = HexUtils
							.parseColorTemperatureRange(Integer.toHexString(key
									.getObjectType()));
					if (xiaxianshangxian != null) {
						entity.setXiaxian(xiaxianshangxian[0]);
						entity.setShangxian(xiaxianshangxian[1]);
					}
					entity.setAddressFlag(7);
					entity.isjindutiao = true;
				}

				// Rooms and scenes take their display name from the room and entity stores. Zones
				// were already named above, so flag 8 falls through with nothing more to do.
				if (entity.getAddressFlag() == 3
						|| entity.getAddressFlag() == 4
						|| entity.getAddressFlag() == 8) {
					if (entity.getAddressFlag() == 3) {
						Area room1 = subDeviceDao
								.getWithChannels(entity.getId());
						if (room1 != null && room1.getAreaId() != 0) {
							entity.name = room1.getName();
						}
					} else if (entity.getAddressFlag() == 4) {
						Scene2 scene2 = curtainDao.getWithDetails(
								entity.getId());
						if (scene2 != null && scene2.getSceneId() != 0) {
							entity.name = scene2.getName();
							entity.imageid = scene2.getPassage();
							entity.uuidstr = scene2.getDescription();
						}
					}
				} else {
					// Groups and plain channels take name, image id and description from their own
					// store. A missing record keeps the shortcut's object name.
					if (entity.isGroup()) {
						ChannelGroup cge = channelGroupDao.loadGroup(entity.getId());
						if (cge != null) {
							entity.name = cge.getName();
							entity.imageid = cge.getImageid();
							entity.uuidstr = cge.getDescription();
						}
					} else {
						Channel info = channelDao.findChannelById(entity.getId());
						if (info != null) {
							entity.name = info.getName();
							entity.imageid = info.getImageid();
							entity.uuidstr = info.getDescription();

							// Multi-passage channels show the passage label in brackets. For
							// example, a channel named Hall with Passage "2" becomes Hall followed
							// by the label for passage 2 in brackets.
							if (SensorTypes.isMultiPassage(info.getChannelType())) {
								int passage = Integer.parseInt(entity.Passage);
								String passageStr = BacklightCircuitSetup.getBacklightLabel(info.getChannelType(), passage);

								entity.name = info.getName() + "(" + passageStr + ")";
							}
						}

					}
				}

				dataList.add(entity);
			}
		}

		// A new adapter is built on every load, so any filter applied before is dropped until
		// onPageSelected or updateChannelStates filters again.
		Collections.sort(dataList, new ChangyongNameComparator(this));
		adapter = new ChangyongListAdapter(context3, dataList);
		adapter.setOnItemActionListener(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnItemClickListener(this);
		// The empty layout replaces the grid, and its button is hidden but keeps its space because
		// it is INVISIBLE rather than GONE.
		if (dataList.size() == 0) {
			gridView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyIcon.setVisibility(View.VISIBLE);
			emptyIcon
					.setImageResource(R.drawable.long_press_the_used_button);
			emptyText.setText(context3.getResources().getString(
					R.string.UI_Shouye_Changyong_Null));
			emptyText.setVisibility(View.VISIBLE);
			emptyButton.setVisibility(View.INVISIBLE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			// Only a non-empty list notifies the size listener, with this page's index.
			if (listener != null) {
				listener.onSizeStart(pageIndex);
			}
		}

	}

	@Override
	public boolean isDataReady() {
		if (adapter != null && gridView != null) {
			if (adapter.getCount() == 0) {
				return false;
			} else if (gridView == null || (gridView.getChildAt(0) == null)) {
				return false;
			}

		}
		if (gridView != null && (gridView.getFirstVisiblePosition() == 0)
				&& gridView.getChildAt(0) != null
				&& (gridView.getChildAt(0).getTop() == 0)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflates without a parent, so the layout's root layout parameters are not applied from
		// the container.
		View root = inflater.inflate(R.layout.view_changyong, null);
		bindViews(root);
		return root;
	}

	/**
	 * A null view, as getView() can return before creation, leaves every field unbound.
	 */
	private void bindViews(View view) {
		if (view == null) {
			return;
		}

		gridView = (GridView) view.findViewById(R.id.changyong_lv);
		emptyLayout = (LinearLayout) view.findViewById(R.id.null_zhuLL);
		emptyText = (TextView) view.findViewById(R.id.null_context_TV);
		emptyButton = (Button) view.findViewById(R.id.null_begin_TV);
		emptyIcon = (ImageView) view.findViewById(R.id.null_icon);
	}

	@Override
	protected void onFirstVisible() {
		initManagers();
		if (gridView == null) {
			View v = getView();
			bindViews(v);
		}

	}
	/**
	 * Creates a new instance of each store on every call; ControlManager is the only one obtained
	 * through getInstance.
	 */
	private void initManagers() {
		if (context3 == null) {
			context3 = getContext();
		}
		dataManager = new SceneManager(context3);
		commandSender = ControlManager.getInstance(
				context3);
		groupDao = new SceneManager2(
				context3);
		channelDao = new ChannelManager2(context3);
		zoneDao = new AreaStore(context3);
		channelGroupDao = new ChannelGroupStore(
				context3);
		linkDao = new ChannelManager(context3);
		sceneLinkDao = new DeviceStore(
				context3);
		subDeviceDao = new RoomManager(context3);
		curtainDao = new EntityManager(context3);
		dialogManager = new DialogHolder2(
				context3);

	}

	@Override
	protected void onInvisible() {

	}

	@Override
	protected boolean hasLoaded() {
		return dataLoaded;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes the list the adapter shows, which onPageSelected may have filtered.
		// Any exception, including an out-of-range index, is caught and only logged.
		try {
			// The position indexes whatever list the adapter currently holds, which may be a
			// filtered one.
			final changyong_entity entity = (changyong_entity) adapter
					.getItem(position);
			if (entity == null) {
				return;
			}

			// Curtain and device types 10 to 13 only open their dialog; their isopen flag is not
			// touched here.
			if (entity.getAddressFlag() == 5 || entity.getAddressFlag() == 10 ||
					entity.getAddressFlag() == 11 || entity.getAddressFlag() == 12 ||
					entity.getAddressFlag() == 13) {
				if (entity.getAddressFlag() == 5) {
					showChuanglianDialog(entity);
				} else if (entity.getAddressFlag() == 10) {
					showHongwaiDialog(entity);
				} else if (entity.getAddressFlag() == 11) {
					showMenjinDialog(entity);
				} else if (entity.getAddressFlag() == 12) {
					showWenkongqiDialog(entity);
				} else if (entity.getAddressFlag() == 13) {
					showHongwaiNewDialog(entity);
				}
			} else {

				// Flipped before dispatching, because every sender below reads the new value to
				// choose between on and off.
				entity.isopen = !entity.isopen;

				// Rooms send a room level and then mark the room's linked channels in dataList
				// with the same state.
				if (entity.getAddressFlag() == 3) {
					setDengguangOpen(entity, entity.isopen);
					updateLinkedState(entity.getId(), entity.isopen);
				} else if (entity.getAddressFlag() == 4) {
					// Scenes flip isopen but only send sendChannelOp with the scene id; no level
					// is sent.
					requestStatus(entity);
				} else if (entity.getAddressFlag() == 8) {
					sendSwitchState(entity, entity.isopen);
				} else {
					sendChannelCommand(entity, entity.isopen);
					// When a channel or group is switched on, the linked room or zone is marked
					// open as well. Only rooms are mirrored into DengguangFragment, with target 3.
					if (entity.isopen) {
						if (entity.getAddressFlag() == 7) {
							openLinkedScene(entity.getId());
						} else {
							openLinkedLight(entity.getId());
						}
						if (DengguangFragment.instance != null) {
							DengguangFragment.instance.updateChannelState(entity.getId(), entity.Passage, 1, 3);
						}
					} else {
						if (DengguangFragment.instance != null) {
							DengguangFragment.instance.updateChannelState(entity.getId(), entity.Passage, 0, 3);
						}
					}
				}
				adapter.notifyDataSetChanged();

			}
		} catch (Exception e) {
			LogUtils.logDebug("=适配器 catch=" + e.getMessage());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			final changyong_entity entity = (changyong_entity) adapter
					.getItem(position);
			if (entity == null) {
				return true;
			}
			// Entries that are neither flag 6, flag 7 nor slider entries have longflag forced to
			// 0, so a long press on them always goes to the delete dialog.
			if (entity.getAddressFlag() != 6 && entity.getAddressFlag() != 7
					&& !entity.isjindutiao) {
				entity.longflag = 0;
			}

			if (entity.longflag == 1) {
				handleLongClick(entity);
			} else {
				showDeleteDialog(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always consumes the long press, even when the item is null or an exception was logged,
		// so no click event follows it.
		return true;
	}

	private void showDeleteDialog(changyong_entity entity) {
		// The confirmation dialog gets a ChangyongDialogListener holding both this fragment and
		// the entity to remove.
		TianjiachangyongDialogView tjcy3 = new TianjiachangyongDialogView(
				context3,
				getResources().getString(R.string.act_device_delete_warning_info),
				null);
		tjcy3.setClick_Listener(new ChangyongDialogListener(this, entity));
		dialogManager.show(tjcy3);
	}

	private void handleLongClick(changyong_entity entry) {
		// A long press on a scene does nothing. Dialog types open the same dialogs as a tap, and
		// everything else gets the tuning dialog with dismiss and refresh listeners bound to this
		// fragment.
		if (entry.getAddressFlag() == 4) {
			return;
		} else if (entry.getAddressFlag() == 5) {
			showChuanglianDialog(entry);
		} else if (entry.getAddressFlag() == 10) {
			showHongwaiDialog(entry);
		} else if (entry.getAddressFlag() == 11) {
			showMenjinDialog(entry);
		} else if (entry.getAddressFlag() == 12) {
			showWenkongqiDialog(entry);
		} else if (entry.getAddressFlag() == 13) {
			showHongwaiNewDialog(entry);
		} else {
			DialogTiaoshiView dgtsv = new DialogTiaoshiView(
					context3);
			dgtsv.setEntity(entry);
			dgtsv.setTiaoshiclickListener(new ChangyongDismissListener(this));
			dgtsv.setTiaoshiUpdataUIListener(new ChangyongUpdateListener(this));
			dialogManager.show(dgtsv);
		}
	}

	/**
	 * Uses its own DialogHolder2 rather than the shared dialogManager, and, unlike the other two
	 * device dialogs, registers no dismiss listener.
	 */
	private void showHongwaiDialog(final changyong_entity entity) {
		Channel info = channelDao.findChannelById(entity.getId());
		DialogHolder2 dialogManager2 = new DialogHolder2(
				context3);
		HongwaiDialogView dialogWenkongqiView = new HongwaiDialogView(
				context3, info, true);
		dialogManager2.show(dialogWenkongqiView);

	}
	private void showHongwaiNewDialog(changyong_entity entity) {
		Channel info = channelDao.findChannelById(entity.getId());
		DialogHolder2 dialogManager2 = new DialogHolder2(
				context3);
		HongwaiNewView dialogWenkongqiView = new HongwaiNewView(
				context3, info, 1);
		// The dismiss listener receives the same holder that shows the view, so it can close this
		// dialog.
		dialogWenkongqiView.setItemClickListener(new HongwaiDismissListener(this, dialogManager2));
		dialogManager2.show(dialogWenkongqiView);

	}
	private void showChuanglianDialog(changyong_entity entry) {
		DialogChuanglian dc = new DialogChuanglian(context3);
		dc.setEntity(entry);
		dialogManager.show(dc);
	}


	private void showWenkongqiDialog(final changyong_entity entity) {
		Channel info = channelDao.findChannelById(entity.getId());
		DialogHolder2 dialogManager2 = new DialogHolder2(
				context3);
		WenkongqiDialogViewNew dialogWenkongqiView = new WenkongqiDialogViewNew(
				context3, info, true);
		// As with the other device dialogs, the listener is handed the holder that shows this
		// view.
		dialogWenkongqiView.setWenkongqiListener(new WenkongqiDismissListener(this, dialogManager2));
		dialogManager2.show(dialogWenkongqiView);

	}

	private void showMenjinDialog(changyong_entity entity) {
		MenjinDialogView menjindt = new MenjinDialogView(context3);
		menjindt.setEntity(entity);
		dialogManager.show(menjindt);
	}

	/**
	 * Zones are switched with an area level of 255 for on and 0 for off.
	 */
	private void sendSwitchState(changyong_entity entity, boolean isopen) {
		if (isopen) {
			commandSender.setEListener(this);
			commandSender.sendAreaState(
					entity.getId(), 255);
		} else {
			commandSender.setEListener(this);
			commandSender.sendAreaState(
					entity.getId(), 0);
		}
	}

	/**
	 * Chooses the level from the entity's kind. Groups use setGroupState and channels use
	 * setChannelState or sendChannelPosition. Slider levels are restored from the shared maps in
	 * Constants, and each command gets a random message id from 0 to 999.
	 */
	private void sendChannelCommand(changyong_entity entity, boolean isopen) {
		int progress;
		int xiaxian;
		int moshi;
		if (isopen) {
			if (entity.isGroup()) {
				// A group without a slider is switched on with level 65535.
				if (!entity.isjindutiao) {
					int messageId = new Random().nextInt(1000);
					commandSender.setBListener(this);
					commandSender.setGroupState(entity.getId(),
							65535, messageId);
				} else {
					// The group's last level comes from Constants.brightnessMap, keyed by the id
					// as a string. A missing, zero or negative value falls back to 10.
					String brightnessValue = null;
					Map<String, String> groupBrightness = Constants.brightnessMap;
					if (groupBrightness != null) {
						brightnessValue = groupBrightness.get(String
								.valueOf(entity.getId()));
					}
					if (brightnessValue != null) {
						if (Integer.parseInt(brightnessValue) > 0) {
							progress = Integer.parseInt(brightnessValue);
						} else {
							progress = 10;
						}

						entity.seekBarnum = progress;

					} else {

						progress = 10;
					}
					int messageId = new Random().nextInt(1000);
					entity.seekBarnum = progress;
					// Colour-temperature groups send the level offset by the lower bound. For
					// example, a progress of 10 with a lower bound of 27 sends 37.
					if (entity.getAddressFlag() == 7) {

						commandSender.setBListener(this);

						commandSender.setGroupState(
								entity.getId(),
								(progress + entity.getXiaxian()), messageId);
					} else {
						commandSender.setBListener(this);
						commandSender.setGroupState(
								entity.getId(), progress, messageId);
					}
				}
			} else {
				// For switches and relays, the flag value itself goes in the passage slot,
				// together with level 65535.
				if (entity.getAddressFlag() == 1
						|| entity.getAddressFlag() == 2) {
					int messageId = new Random().nextInt(1000);

					commandSender.setCListener(this);
					commandSender.sendChannelPosition(
							entity.getId(), entity.getAddressFlag(), 65535, messageId);

				} else if (entity.getAddressFlag() == 7) {
					// Without a stored level this sends lower bound + 10. For example, with a
					// lower bound of 27 and a stored "40", it sends 67 and seekBarnum becomes 67 -
					// 27 = 40.
					xiaxian = entity.getXiaxian();
					moshi = entity.getXiaxian() + 10;
					Map<String, String> channelBrightness = Constants.channelBrightness;
					if (channelBrightness != null) {
						String brightnessValue9 = channelBrightness.get(String
								.valueOf(entity.getId()));
						if (!VersionUtil.isBlank(brightnessValue9)) {
							// The stored value is the slider level saved on switch-off.
							moshi = xiaxian + Integer.parseInt(brightnessValue9);
						}
					}
					int messageId = new Random().nextInt(1000);
					commandSender.setCListener(this);
					int passage = 1;
					// An empty Passage defaults to passage 1; any other value must parse as an
					// integer, or the exception reaches onItemClick's catch.
					if (!StringUtils.isEmpty(entity.Passage)) {
						passage = Integer.parseInt(entity.Passage);
					}
					commandSender.sendChannelPosition(entity.getId(),
							passage, moshi, messageId);

					entity.seekBarnum = moshi - entity.getXiaxian();
				} else {
					// A channel without a slider is switched on with level 65535 on its passage.
					if (!entity.isjindutiao) {
						int messageId = new Random().nextInt(1000);

						commandSender.setCListener(this);
						int passage = 1;
						if (!StringUtils.isEmpty(entity.Passage)) {
							passage = Integer.parseInt(entity.Passage);
						}
						commandSender.sendChannelPosition(entity.getId(),
								passage, 65535, messageId);
					} else {

						// Slider channels reuse the level saved in Constants.channelBrightness at
						// the last switch-off, or 10 when it is missing, zero or negative.
						String brightnessValue = null;
						Map<String, String> channelBrightness = Constants.channelBrightness;
						if (channelBrightness != null) {
							brightnessValue = channelBrightness.get(String
									.valueOf(entity.getId()));
						}
						if (brightnessValue != null) {
							if (Integer.parseInt(brightnessValue) > 0) {
								progress = Integer.parseInt(brightnessValue);
							} else {
								progress = 10;
							}

						} else {

							progress = 10;
						}
						int messageId = new Random().nextInt(1000);

						commandSender.setCListener(this);
						commandSender
								.setChannelState(entity.getId(), progress, messageId);
						entity.seekBarnum = progress;
					}
				}

			}

		} else {
			// Groups are switched off with level 0 regardless of their type or slider.
			if (entity.isGroup()) {
				int messageId = new Random().nextInt(1000);

				commandSender.setBListener(this);
				commandSender.setGroupState(entity.getId(),
						0, messageId);
			} else {
				if (entity.getAddressFlag() == 1
						|| entity.getAddressFlag() == 2) {
					int messageId = new Random().nextInt(1000);

					commandSender.setCListener(this);
					// For switches and relays, the address flag (1 or 2) is passed in the passage
					// slot, when switching on as when switching off.
					commandSender.sendChannelPosition(
							entity.getId(), entity.getAddressFlag(), 0, messageId);
				} else {
					if (entity.isjindutiao) {
						// remember the current level so the next switch-on restores it
						Map<String, String> channelBrightness = Constants.channelBrightness;
						// The shared map is created on first use, so the level is stored even on
						// the first switch-off.
						if (channelBrightness == null) {
							Constants.channelBrightness = new HashMap<>();
							Constants.channelBrightness
									.put(String.valueOf(entity.getId()),
											String.valueOf(entity.seekBarnum));
						} else {
							channelBrightness.put(
									String.valueOf(entity.getId()),
									String.valueOf(entity.seekBarnum));
						}
					}

					int messageId = new Random().nextInt(1000);

					commandSender.setCListener(this);
					int passage = 1;
					if (!StringUtils.isEmpty(entity.Passage)) {
						passage = Integer.parseInt(entity.Passage);
					}
					commandSender.sendChannelPosition(entity.getId(),
							passage, 0, messageId);
				}
			}
			// Cleared only after the level has been saved, so the map keeps the pre-switch-off
			// value.
			entity.seekBarnum = 0;
		}

	}

	/**
	 * Only the first link returned for the channel is used, and only the first room entry with
	 * that area id is opened and mirrored to DengguangFragment.
	 */
	private void openLinkedLight(int id) {
		List<AreaChannelItem> links = linkDao
				.listByOwner(id);
		if (links != null && links.size() > 0) {
			for (changyong_entity t : dataList) {
				if (t.getAddressFlag() == 3
						&& t.getId() == links.get(0).getAreaId()) {
					t.setIsopen(true);
					if (DengguangFragment.instance != null) {
						DengguangFragment.instance.updateChannelState(t.getId(), t.Passage, 1, 3);
					}
					break;
				}
			}
		}
	}

	/**
	 * Only the first link found by passage is used. The matching zone entry is marked open locally
	 * and nothing is sent.
	 */
	private void openLinkedScene(int id) {
		List<AreaChannelItem> links = sceneLinkDao
				.loadDevicesByPassage(id);
		if (links != null && links.size() > 0) {
			for (changyong_entity t : dataList) {
				if (t.getAddressFlag() == 8
						&& t.getId() == links.get(0).getAreaId()) {
					t.setIsopen(true);

					break;
				}
			}
		}
	}

	public void setListener(SizeListener listener2) {
		this.listener = listener2;
	}

	@Override
	public void onPageSelected(int page) {
		List filteredList = new ArrayList();
		for (int i = 0; i < dataList.size(); i++) {
			if (page == 1) {
				filteredList.add(dataList.get(i));
			} else if (page == 2) {
				if (dataList.get(i).isopen) {
					filteredList.add(dataList.get(i));
				}
			} else {
				if (dataList.get(i).isopen == false) {
					filteredList.add(dataList.get(i));
				}
			}
		}
		adapter.setItems(filteredList);
	}

	/**
	 * Sends room level 65535 or 0, then mirrors the state into DengguangFragment as 1 or 0 with
	 * target 3.
	 */
	private void setDengguangOpen(changyong_entity entity, boolean isOpen) {
		int k;
		if (isOpen) {
			int messageId = new Random().nextInt(1000);
			commandSender.setDListener(this);
			commandSender.setChannelLevel(entity.getId(), 65535,
					messageId);
			k = 1;
		} else {
			int messageId = new Random().nextInt(1000);
			commandSender.setDListener(this);
			commandSender.setChannelLevel(entity.getId(), 0, messageId);
			k = 0;
		}

		if (DengguangFragment.instance != null) {
			DengguangFragment.instance.updateChannelState(entity.getId(),
					entity.Passage, k, 3);
		}
	}


	@Override
	public void onAction(changyong_entity entity, int Type) {
		LogUtils.logUpid("=en=" + entity);
		if (entity == null) {
			return;
		}
		switch (Type) {
			case 1:
				handleLongClick(entity);
				break;
			case 2:
				showDeleteDialog(entity);
				break;
			case 3:
				// XOR with true flips the flag, the same as a logical not.
				entity.isopen ^= true;

				if (entity.getAddressFlag() == 8) {
					commandSender.setEListener(this);
					// The zone id is passed through Math.abs, so a negative stored id is sent as
					// its positive value.
					commandSender.sendAreaState(
							Math.abs(entity.getId()),
							entity.isopen ? 255 : 0);
				} else {
					int messageId = new Random().nextInt(1000);
					if (entity.isGroup()) {
						commandSender.setBListener(this);
						commandSender.setGroupState(
								entity.getId(), entity.isopen ? 255 : 0,
								messageId);
					} else {
						commandSender.setCListener(this);
						int passage = 1;
						if (!StringUtils.isEmpty(entity.Passage)) {
							passage = Integer.parseInt(entity.Passage);
						}
						commandSender.sendChannelPosition(
								entity.getId(),
								passage,
								entity.isopen ? 255 : 0,
								messageId);
					}
				}

				adapter.notifyDataSetChanged();

				break;
			default:
				break;

		}
	}


	private void requestStatus(changyong_entity entity) {
		// The message id is generated but not passed to sendChannelOp.
		int messageId = new Random().nextInt(1000);

		commandSender.sendChannelOp(entity.getId(), messageId);

	}

	/**
	 * For each channel linked to the room, only the first matching entry in dataList that is not a
	 * room or scene is updated. On switch-on it takes its saved level, or 10 when none is saved.
	 */
	private void updateLinkedState(int id, boolean isOpen) {
		List<AreaChannelItem> links = linkDao
				.listByArea(id);

		if (links != null && links.size() > 0) {
			for (int j = 0; j < links.size(); j++) {
				int linkedId = links.get(j).getChannelId();

				for (int i = 0; i < dataList.size(); i++) {
					if (dataList.get(i).getId() == linkedId
							&& dataList.get(i).getAddressFlag() != 3
							&& dataList.get(i).getAddressFlag() != 4) {
						dataList.get(i).setIsopen(isOpen);
						if (isOpen) {
							Map<String, String> channelBrightness = Constants.channelBrightness;
							if (channelBrightness != null
									&& channelBrightness.get(String
											.valueOf(dataList.get(i).getId())) != null) {
								// The saved level is parsed from its string form, so a non-numeric
								// value throws here, inside onItemClick's catch.
								dataList.get(i).seekBarnum =
										Integer.parseInt(Constants.channelBrightness
												.get(String
														.valueOf(dataList
																.get(i)
																.getId())));
							} else {
								dataList.get(i).seekBarnum = 10;
							}
						} else {
							dataList.get(i).seekBarnum = 0;
						}
						break;
					}
				}
			}
		} else {
			System.out.println("^^^^ channels is null:");
		}
	}

	@Override
	public void onIntResult(int value, Controller controller, int deviceKey, int passageId, JsonResultBase jsonResultBase) {
		try {
			EventBus.getDefault()
					.removeAllStickyEvents();
			EventBus.getDefault()
					.postSticky(new ResultHolder(jsonResultBase));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onChannelStateList(List<JsonArgsChannelState> states, Controller controller, int deviceKey, int passageId, JsonResultBase jsonResultBase) {
		try {
			EventBus.getDefault()
					.removeAllStickyEvents();
			EventBus.getDefault()
					.postSticky(new ResultHolder(jsonResultBase));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChannelState(JsonArgsChannelState state, Controller controller, int deviceKey, int passageId, JsonResultBase jsonResultBase) {
		try {
			EventBus.getDefault()
					.removeAllStickyEvents();
			EventBus.getDefault()
					.postSticky(new ResultHolder(jsonResultBase));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onChannelStateResult(JsonArgsChannelState state, Controller controller, int deviceKey, int passageId, JsonResultBase jsonResultBase) {
		try {
			EventBus.getDefault()
					.removeAllStickyEvents();
			EventBus.getDefault()
					.postSticky(new ResultHolder(jsonResultBase));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Applies one device report to the first entry that matches its id and passage and is not
	 * excluded by Target, then refreshes the adapter.
	 */
	public void onStatusUpdate(int DeviceKey, String Passage, int value, int Target) {
		try {
			if (adapter == null) {
				return;
			}
			for (changyong_entity entry : dataList) {
				if (entry.getId() != DeviceKey) {
					continue;
				}
				// A null Passage on the entry matches any reported passage; otherwise the
				// comparison ignores case.
				if (entry.Passage != null
						&& !entry.Passage.equalsIgnoreCase(Passage))
					continue;

				// entries for which canFilter is true are skipped
				boolean canFilter = false;
				// Target 1, and any unknown value through the default label, excludes rooms,
				// scenes and zones. Targets 2, 3 and 4 accept only scenes, rooms and zones
				// respectively.
				switch (Target) {
					default:
					case 1:
						canFilter = entry.objectType == Constants.OBJECT_TYPE_ROOM
								|| entry.objectType == Constants.OBJECT_TYPE_SCENE
								|| entry.objectType == Constants.OBJECT_TYPE_ZONE;
						break;
					case 2:
						canFilter = (entry.objectType != Constants.OBJECT_TYPE_SCENE);
						break;
					case 3:
						canFilter = (entry.objectType != Constants.OBJECT_TYPE_ROOM);
						break;
					case 4:
						canFilter = (entry.objectType != Constants.OBJECT_TYPE_ZONE);
						break;
				}

				if (!canFilter) {
					// Slider entries clamp the value to 100, so 150 sets seekBarnum to 100 and
					// opens the entry. A negative value changes nothing.
					if (entry.isjindutiao) {
						if (value > 0) {
							entry.setIsopen(true);
							if (value < 100) {
								entry.seekBarnum = value;
							} else {
								entry.seekBarnum = 100;
							}

						} else if (value == 0) {
							entry.seekBarnum = 0;
							entry.setIsopen(false);
						}
					} else {
						// Curtains with ischaunglian 1 map 250 to curtainState 1, 251 to 2 and
						// anything else to 0.
						if (entry.ischaunglian == 1) {
							if (value == 250) {
								entry.curtainState = 1;
							} else if (value == 251) {
								entry.curtainState = 2;
							} else {
								entry.curtainState = 0;
							}
						} else if (entry.getAddressFlag() != 4) {
							if (value > 0) {
								entry.setIsopen(true);
							} else {
								entry.setIsopen(false);
							}
						}
					}
					// Only the first accepted entry is updated; later duplicates of the same id
					// and passage keep their old state.
					break;
				}

			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoaded(List<Area> channels) {
		// The reload runs later on the grid's UI thread, so the state callback's thread never
		// touches the views directly.
		gridView.post(new ChangyongReloadTask(this));
	}

	/**
	 * Rebuilds each tile's state from the cached area list of ChannelStateQuery, then reapplies
	 * filterMode to the adapter. It does nothing when the cache or dataList is empty.
	 */
	final void updateChannelStates() {
		List<Area> list = ChannelStateQuery.getCachedChannels();
		if (list != null && list.size() != 0) {
			// This loop only logs each area's channel count.
			for (Area entry : list) {
				List<Channel> areachannels = entry.getChannels();
				System.out.println("changyong upDate channels.size()="
						+ (areachannels != null ? areachannels.size() : 0));
			}
			if (dataList == null || dataList.size() <= 0) {
				return;
			}
			for (changyong_entity t : dataList) {
				if (list == null || list.size() <= 0) {
					return;
				}
				// Zones start closed and are reopened below only if one of their channels reports
				// a positive state.
				if (t.getAddressFlag() == 8) {
					t.isopen = false;
				}
				// A room is opened when its area's state is positive. A non-positive state leaves
				// isopen as it was, and the room skips the channel search.
				if (t.getAddressFlag() == 3) {
					for (Area e : list) {
						if (e.getAreaId() == t.getId()) {
							if (e.getState() > 0) {
								t.isopen = true;
							}
							break;
						}
					}
					continue;
				}
				// Areas are searched in order and the search stops at the first area holding a
				// match. The local isopen variable marks that a match was found, not the tile's
				// state.
				for (Area entry : list) {
					List<Channel> chls = entry.getChannels();
					if (chls != null && chls.size() > 0) {
						boolean isopen = false;
						for (Channel cle : chls) {
							if (t.isGroup()) {
								LogUtils.logUpid(cle.getChannelType()
										+ "========cG.getState()========"
										+ "=====" + cle.getState());
								// Only channel records with channel id 0 are treated as groups;
								// they are cast to ChannelGroup and matched by group id.
								if (cle.getChannelId() != 0) {
									continue;
								}
								ChannelGroup cll = (ChannelGroup) cle;
								if (cll.getChannelGroupId() != t.getId()) {
									continue;
								}
								// Here 250 maps to ischaunglian 2 and 251 to 1.
								if (t.getAddressFlag() == 5) {
									if (cle.getState() == 250) {
										t.ischaunglian = 2;
									} else if (cle.getState() == 251) {
										t.ischaunglian = 1;
									} else {
										t.ischaunglian = 0;
									}
								} else {
									if (cll.getState() > 0) {
										t.isopen = true;
										if (t.getAddressFlag() == 7) {
											boolean jieguo = false;
											// States above 255 are read as hex colour-temperature
											// values. For example, a parsed first element of 40
											// with a lower bound of 27 gives a slider value of 13;
											// if parsing fails, the raw state is used.
											if (cll
													.getState() > 255) {
												String t4 = ""
														+ Integer
																.toHexString(cll
																		.getState());
												int[] d = HexUtils.parseColorTemperatureRange(t4);
												if (d != null) {
													t.seekBarnum = d[0]
															- t.getXiaxian();
													jieguo = true;
												}
											}
											if (!jieguo) {
												t.seekBarnum = cll
														.getState();
											}
										} else {
											t.seekBarnum = cll.getState();
										}
									} else {
										t.isopen = false;
									}
								}
								isopen = true;
								break;
							} else {
								if (t.getAddressFlag() == 8) {
									// A zone is checked only while still closed, by finding each
									// area channel in its own channel list. The continue keeps
									// scanning the area, so any positive channel can open it.
									if (!t.isopen && t.getChannels() != null) {
										for (Channel cl : t.getChannels()) {
											if (cl.getChannelId() == cle
													.getChannelId()) {
												if (cle.getState() > 0) {
													t.isopen = true;
												}
												isopen = true;
												break;
											}

										}
									}
									continue;
								}
								// Plain channels match on channel id alone; Passage is not
								// compared here.
								if (cle.getChannelId() != t.getId()) {
									continue;
								}
								if (t.getAddressFlag() == 5) {
									if (cle.getState() == 250) {
										t.ischaunglian = 2;
									} else if (cle.getState() == 251) {
										t.ischaunglian = 1;
									} else {
										t.ischaunglian = 0;
									}
								} else {
									// Flag 7 channels get the same hex decoding as groups; every
									// other channel copies the raw state into seekBarnum.
									if (cle.getState() > 0) {
										if (t.getAddressFlag() == 7) {
											boolean jieguo = false;
											if (cle
													.getState() > 255) {
												String t4 = ""
														+ Integer
																.toHexString(cle
																		.getState());
												int[] d = HexUtils.parseColorTemperatureRange(t4);
												if (d != null) {
													t.seekBarnum = d[0]
															- t.getXiaxian();
													jieguo = true;
												}
											}
											if (!jieguo) {
												t.seekBarnum = cle
														.getState();
											}
										} else {
											t.seekBarnum = cle.getState();
										}
										t.isopen = true;
									} else {
										t.isopen = false;
									}
								}
								isopen = true;
								break;
							}
						}
						if (isopen) {
							break;
						}
					}
				}

			}
			// Mode 1 keeps open tiles and mode 2 keeps closed ones, copied into a new list. Any
			// other mode gives the adapter dataList itself.
			if (filterMode == 1) {
				ArrayList<changyong_entity> filterList = new ArrayList<>();
				for (int i = 0; i < dataList.size(); i++) {
					if (dataList.get(i).isopen) {
						filterList.add(dataList.get(i));
					}
				}
				adapter.setItems(filterList);
			} else if (filterMode == 2) {
				ArrayList<changyong_entity> filterList = new ArrayList<>();
				for (int i = 0; i < dataList.size(); i++) {
					if (!dataList.get(i).isopen) {
						filterList.add(dataList.get(i));
					}
				}
				adapter.setItems(filterList);
			} else {
				adapter.setItems(dataList);
			}
			adapter.notifyDataSetChanged();
		}
	}

}
