/*
 * Shows one area as a header row with its name, a master switch and an expand arrow, above a grid
 * of device items, and turns taps on them into controller commands. bindEntity sorts and filters
 * the area's items and redraws, so it must run before clicks do anything; until then entity is
 * null and onClick returns early. A short tap either toggles a device through ControlManager, with
 * a random serial, or opens a dialog chosen by address flag or type code; a long tap opens an edit
 * or type-specific dialog. Every controller reply is reposted as a sticky EventBus event, and each
 * switch is forwarded to ChangyongFragment when a matching shortcut exists.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ChannelStateCallback;
import app.callback.ChannelStateListListener;
import app.callback.ChannelStateListener;
import app.callback.IntResultCallback;
import app.store.ChannelManager2;
import app.store.ControlManager;
import app.store.RoomManager;
import app.store.SceneManager;

import com.PelmeTec.adapter.ChangyongListAdapter;
import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.sync.ResultHolder;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.huilu.view.HongwaiDialogView;
import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.PelmeTec.shezhi.huilu.view.MenjinDialogView;
import com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew;
import com.PelmeTec.ui.MyButton;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.HexUtils;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Acts as the listener for its own grid, header, master switch and adapter actions, and as the
 * callback target for each ControlManager reply type, so one instance both sends commands and
 * receives their results.
 */
public class DengguangItemView extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener,
        ValueListener, AdapterView.OnItemLongClickListener, ChangyongListAdapter.OnItemActionListener, IntResultCallback, ChannelStateListListener, ChannelStateListener, ChannelStateCallback {
    private Context context;
    private GridView gridView;
    /**
     * Holds the filtered, sorted items the grid shows, not the area's full list; bindEntity
     * replaces it, and both updateGroupOpenState and onValueResult work only on these visible
     * items.
     */
    public List<changyong_entity> items;
    private ImageView arrowImage;
    private MyButton switchButton;
    private TextView nameText;
    /**
     * The bound area; its isshow decides whether the grid is expanded, and its id chooses between
     * preferences and the Area table when that flag is saved.
     */
    DengguangEntity entity = null;
    ChangyongListAdapter adapter;
    private ControlManager controller;
    /**
     * Shared holder for dialogs opened from this row; the infrared and thermostat dialogs build
     * their own holder instead.
     */
    DialogHolder2 dialogManager;
    private LinearLayout backLayout;
    /**
     * Reads and writes Area records; refreshView uses it to persist the expanded flag.
     */
    private RoomManager channelStateStore;
    private ChannelManager2 channelRepository;
    private SceneManager groupRepository;

    public DengguangItemView(Context context) {
        super(context);
        this.context = context;
        // Inflating comes first because findViews looks the child views up inside this layout, and
        // bindListeners needs those views set.
        LayoutInflater.from(context).inflate(R.layout.item_dengguang_quyu, this);
        findViews();
        bindListeners();
    }

    final void showCommonDialog(changyong_entity d) {
        // The dialog gets its info text from resources plus the item, and the listener is handed
        // this view so the dialog's result can reach back here.
        View contentView = new TianjiachangyongDialogView(context, getResources().getString(R.string.plan_control_dialog_info), d);
        TianjiachangyongDialogView addcy_view = (TianjiachangyongDialogView) contentView;
        addcy_view.setListener(new DengguangAddDialogListener(this));
        dialogManager.show(addcy_view);
    }

    private void showCurtainDialog(changyong_entity d) {
        DialogChuanglian chuanglian2_view = new DialogChuanglian(context);

        chuanglian2_view.setEntity(d);
        dialogManager.show(chuanglian2_view);

    }

    private void showHongwaiDialog(changyong_entity d) {
        // The channel is looked up by the item id so the dialog works on the stored Channel, not
        // on the list entry.
        Channel channela = channelRepository.findChannelById(d.getId());
        DialogHolder2 Dialog1Manager = new DialogHolder2(context);
        // Shown through a fresh DialogHolder2 with no listener attached, unlike the shared
        // dialogManager used by the curtain and access-control dialogs.
        HongwaiDialogView hongwaiView = new HongwaiDialogView(context, channela,true);

        Dialog1Manager.show(hongwaiView);
    }

    private void showMenjinDialog(changyong_entity d) {
        MenjinDialogView menjinDialogView = new MenjinDialogView(context);
        menjinDialogView.setEntity(d);
        dialogManager.show(menjinDialogView);

    }

    private void showHongwaiNewDialog(changyong_entity d) {
        Channel channela = channelRepository.findChannelById(d.getId());

        DialogHolder2 Dialog1Manager = new DialogHolder2(context);
        HongwaiNewView hongwaiView = new HongwaiNewView(context, channela, 1);
        // The listener receives the same holder that shows the dialog, so it can act on that
        // dialog instance.
        hongwaiView.setItemClickListener(new DengguangHongwaiListener(this, Dialog1Manager));


        Dialog1Manager.show(hongwaiView);
    }

    /**
     * Address flags are tested before type codes, so an item with flag 5 opens the curtain dialog
     * whatever its type; anything matching no case gets the debug view with close and update
     * listeners.
     */
    private void showDialogByType(changyong_entity changyongEntity) {
        if (changyongEntity.getAddressFlag() == 5) {
            showCurtainDialog(changyongEntity);
        } else if (changyongEntity.getAddressFlag() == 10) {
            showHongwaiDialog(changyongEntity);
        } else if (changyongEntity.type == 4106) {
            showWenkongqiDialog(changyongEntity);
        } else if (changyongEntity.type == 4098) {
            showMenjinDialog(changyongEntity);
        } else if (changyongEntity.type == 4110 || changyongEntity.type == 4111 || changyongEntity.type == 4112) {
            showHongwaiNewDialog(changyongEntity);

        } else {
            DialogTiaoshiView dialogTiaoshiView = new DialogTiaoshiView(context);

            dialogTiaoshiView.setEntity(changyongEntity);
            dialogTiaoshiView.setTiaoshiclickListener(new DengguangTiaoshiCloseListener(this));
            dialogTiaoshiView.setTiaoshiUpdataUIListener(new DengguangTiaoshiUpdateListener(this));
            dialogManager.show(dialogTiaoshiView);
        }
    }

    @Override
    public void onClick(View view) {
        // Before bindEntity runs there is no area to toggle, so clicks are ignored.
        if (entity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.backLL:
                entity.isshow = !entity.isshow;
                // Areas with a negative id keep the expanded flag in shared preferences under a
                // fixed key; others rely on refreshView writing it to their Area record.
                if (entity.getId() < 0) {
                    PrefsUtil.putBoolean(context, "WEIFENQUFALE", entity.isshow);
                }
                refreshView();
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        try {
            // The position indexes the filtered items list that the adapter shows; any exception
            // here, such as an unset list, is only logged.
            final changyong_entity changyongEntity = (changyong_entity) items.get(position);
            if (changyongEntity == null)
                return;
            // Curtains and the listed device types open a dialog and return without toggling; type
            // 4105 opens the infrared dialog here, while showDialogByType picks that dialog by
            // address flag 10.
            if (changyongEntity.getAddressFlag() == 5 || changyongEntity.type == 4105 || changyongEntity.type == 4098 || changyongEntity.type == 4106 || changyongEntity.type == 4110 || changyongEntity.type == 4111 || changyongEntity.type == 4112) {
                if (changyongEntity.type == 4105) {// 红外
                    showHongwaiDialog(changyongEntity);
                } else if (changyongEntity.type == 4106) {// 温控器
                    showWenkongqiDialog(changyongEntity);
                } else if (changyongEntity.type == 4098) {// 门禁
                    showMenjinDialog(changyongEntity);
                } else if (changyongEntity.type == 4110 || changyongEntity.type == 4111 || changyongEntity.type == 4112) {
                    showHongwaiNewDialog(changyongEntity);
                } else {// 窗帘
                    showCurtainDialog(changyongEntity);
                }
                return;

            }
            // The flag is flipped before sending so sendSwitchCommand gets the new target state;
            // updateGroupOpenState then syncs the area switch, and the grid is redrawn last.
            changyongEntity.isopen = !changyongEntity.isopen;
            sendSwitchCommand(changyongEntity, changyongEntity.isIsopen());
            updateGroupOpenState(changyongEntity);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            LogUtils.logDebug("=" + "适配器 catch=" + e.getMessage());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        try {
            final changyong_entity changyongEntity = (changyong_entity) items.get(position);
            if (changyongEntity == null) {
                return true;
            }

            // Returning true below consumes the long press, so the grid does not also deliver
            // onItemClick for it.
            if (changyongEntity.longflag == 1) {
                showDialogByType(changyongEntity);
            } else {
                showCommonDialog(changyongEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Redraws the header from entity; the grid is shown only when expanded and the list is not
     * empty, so an expanded area with no items shows just its header.
     */
    private void refreshView() {
        if (entity == null) {
            return;
        }
        nameText.setText(entity.getName() + "");
        switchButton.setIsclick(entity.isIsopen());
        if (entity.isshow) {
            if (items.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
            } else {
                gridView.setVisibility(View.GONE);
            }
            arrowImage.setImageResource(R.drawable.morepng);
        } else {
            gridView.setVisibility(View.GONE);
            arrowImage.setImageResource(R.drawable.morepng2);
        }

        // Id -1 hides the master switch and skips the database; any other id writes isshow into
        // its Area record, if one is found, on every redraw.
        if (entity.id == -1) {
            switchButton.setVisibility(INVISIBLE);

        } else {
            Area areaDB = channelStateStore.getWithChannels(entity.id);
            if (areaDB != null) {
                areaDB.setIsDisplay(entity.isshow);
                channelStateStore.update(areaDB);
            }
            switchButton.setVisibility(VISIBLE);
        }


    }

    private void findViews() {
        gridView = (GridView) findViewById(R.id.changyong_lv);
        nameText = (TextView) findViewById(R.id.quyuname_TV);
        arrowImage = (ImageView) findViewById(R.id.jiantou_IV);
        switchButton = (MyButton) findViewById(R.id.Mybutton);
        backLayout = (LinearLayout) findViewById(R.id.backLL);
        controller = ControlManager.getInstance(context);
        dialogManager = new DialogHolder2(context);
        channelStateStore = new RoomManager(context);
        channelRepository = new ChannelManager2(context);
        groupRepository = new SceneManager(context);
        // Tablets get five grid columns; other devices keep the column count from the layout.
        if (DeviceUtils.isTablet(context)) {
            gridView.setNumColumns(5);
        }
    }

    public void bindListeners() {
        // The adapter is created before bindEntity has set items; bindEntity later passes it the
        // filtered list through setItems.
        adapter = new ChangyongListAdapter(context, items);
        adapter.setOnItemActionListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        switchButton.setListener(this);
        backLayout.setOnClickListener(this);
        backLayout.setOnLongClickListener(new DengguangLongClickListener(this));
    }

    public void bindEntity(DengguangEntity map1) {
        entity = map1;
        if (map1 == null) {
            return;
        }
        items = map1.getList();
        boolean showFlag;
        // Collections.sort reorders the list returned by the entity in place, so the area's own
        // list stays sorted too, not just the filtered copy.
        Collections.sort(items, new DengguangNameComparator(this));

        List<changyong_entity> list = new ArrayList<changyong_entity>();
        for (int i = 0; i < items.size(); i++) {
            showFlag = true;
            // shaixuantype 2 keeps only open items, 3 keeps only closed items
            if (map1.shaixuantype == 2) {
                if (!items.get(i).isopen) {
                    showFlag = false;
                }
            } else if (map1.shaixuantype == 3) {
                if (items.get(i).isopen) {
                    showFlag = false;
                } else {
                    showFlag = true;
                }
            }
            // With filtering on and a null keyword, every item is skipped, leaving an empty grid.
            if (map1.isIsshaixuan()) {
                String keyword_in = map1.getShaixuan_S();
                if (keyword_in == null)
                    continue;
                String name = items.get(i).name;
                String addr = items.get(i).addr;
                if (addr == null) {
                    addr = "";
                }
                // Together these two tests keep an item only when its name or address contains the
                // keyword, since a field shorter than the keyword cannot contain it; e.g. keyword
                // "lamp" keeps name "Hall lamp" and drops name "Door" with an empty address. A
                // keyword match never undoes the open/closed filter above.
                if ((name.length() < keyword_in.length() && addr.length() < keyword_in.length()) || (name.length() < keyword_in.length() && !addr.contains(keyword_in)) || (addr.length() < keyword_in.length() && !name.contains(keyword_in))) {
                    showFlag = false;
                } else if (!name.contains(keyword_in) && !addr.contains(keyword_in)) {
                    showFlag = false;
                }
            }
            if (showFlag) {
                LogUtils.logDebug("list.get(i).toString()===" + items.get(i).toString());
                list.add(items.get(i));
            }
        }
        // The filtered copy replaces items, so later clicks index the same list the adapter was
        // given.
        items = list;
        adapter.setItems(items);
        refreshView();
    }

    /**
     * Keeps the area switch in step with one toggled item: closing the last open visible item
     * turns an open area off, and opening any item turns a closed area on. The flag ends true only
     * when the area state changed, and only then is the header redrawn.
     */
    final void updateGroupOpenState(changyong_entity item) {
        boolean showLastItemHiddenTip;
        showLastItemHiddenTip = false;
        if (!item.isopen) {
            showLastItemHiddenTip = true;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isopen) {
                    showLastItemHiddenTip = false;
                    break;
                }
            }
            if (showLastItemHiddenTip&&entity.isIsopen()) {
                entity.setIsopen(false);
            } else {
                showLastItemHiddenTip = false;
            }
        } else {
            if (!entity.isIsopen()) {
                entity.setIsopen(true);
                showLastItemHiddenTip = true;
            }
        }
        if (showLastItemHiddenTip) {
            refreshView();
        }
    }

    private void showWenkongqiDialog(changyong_entity changyongEntity) {
        // State is parsed as hexadecimal, e.g. "1A" gives 26; a null or non-hex state, or a
        // channel not found, is caught and printed, and the dialog still opens.
        Channel channela = channelRepository.findChannelById(changyongEntity.getId());
        try {
            channela.statestr = changyongEntity.state;
            channela.setState(Integer.parseInt(changyongEntity.state, 16));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogHolder2 Dialog1Manager = new DialogHolder2(context);

        WenkongqiDialogViewNew wenkongqiView = new WenkongqiDialogViewNew(context, channela, true);

        wenkongqiView.setWenkongqiListener(new DengguangWenkongqiListener(this, Dialog1Manager));


        // Two listeners: one gets the dialog's own holder, the other gets the item so the sent
        // thermostat state can be applied to it.
        wenkongqiView.setWenkongqiSendListener(new DengguangWenkongqiStateListener(this, changyongEntity));


        Dialog1Manager.show(wenkongqiView);

    }


    @Override
    public void onChannelState(JsonArgsChannelState jsonArgsChannelState, Controller controller, int totalPackage, int currentPackage, JsonResultBase resultBase) {
        try {
            // removeAllStickyEvents clears every sticky event on the default bus, not only earlier
            // results, so only the newest ResultHolder stays for late subscribers; the other three
            // callbacks below do the same.
            EventBus.getDefault().removeAllStickyEvents();
            EventBus.getDefault().postSticky(new ResultHolder(resultBase));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 处理设备打开或关闭操作 本方法所有开明为开或关
     */
    private void sendSwitchCommand(final changyong_entity item, boolean isOpen) {
        // Each branch registers this view with the controller, using the listener type that
        // command replies to, before sending, and then reports the new state through
        // notifyFragment; serials are random in 0 to 999.
        System.out.println("****on switch****");
        if (isOpen) {
            if (item.isGroup()) {
                if (item.isjindutiao) {
                    // Level defaults to 10 and is replaced only by a saved level above zero;
                    // seekBarnum is updated only when a saved entry exists.
                    int level = 10;
                    String saved = null;
                    if (Constants.lastLevels != null) {
                        saved = Constants.lastLevels.get(String.valueOf(item.getId()));
                    }
                    if (saved != null) {
                        if (Integer.parseInt(saved) > 0) {
                            level = Integer.parseInt(saved);
                        }
                        item.seekBarnum = level;
                    }
                    // Address flag 8 is sent as an area command on the absolute id and reported as
                    // type 4; other flags go to the group command and type 0.
                    if (item.getAddressFlag() == 8) {
                        controller.setIntResultCallback(this);
                        controller.sendAreaState(Math.abs(item.getId()), level);
                        notifyFragment(4, item, level);
                    } else {
                        Random r = new Random();
                        int serial = r.nextInt(1000);
                        if (item.getAddressFlag() == 7) {
                            // level is offset by the lower limit; falls back to the lower limit itself
                            int fff = 0;
                            // E.g. lower 20, upper 200, level 10 gives fff 10 and sends 30; if
                            // upper equals lower, fff falls back to 20 and 40 is sent; a lower of
                            // 0 sends 0.
                            if (item.getShangxian() != 0 && item.getXiaxian() != 0 && item.getShangxian() != item.getXiaxian() && level != 0) {
                                fff = level;
                            }
                            if (fff == 0) {
                                fff = item.getXiaxian();
                            }
                            controller.setChannelStateListener(this);
                            controller.setGroupState(item.getId(), fff + item.getXiaxian(), serial);
                        } else {
                            controller.setChannelStateListener(this);
                            controller.setGroupState(item.getId(), level, serial);
                        }
                        notifyFragment(0, item, level);
                        item.seekBarnum = level;
                    }
                } else {
                    Random r = new Random();
                    int serial = r.nextInt(1000);
                    controller.setChannelStateListener(this);
                    // Groups without a level bar are switched fully on with 65535.
                    controller.setGroupState(item.getId(), 65535, serial);
                    notifyFragment(0, item, 65535);
                }
            } else {
                if (item.getAddressFlag() == 1 || item.getAddressFlag() == 2) {
                    Random r = new Random();
                    int serial = r.nextInt(1000);
                    controller.setChannelStateListListener(this);
                    // Items without a level bar are sent 65535 as full on; Passage picks the way,
                    // with 1 used when it is empty, and a non-numeric Passage throws.
                    controller.sendChannelPosition(item.getId(), item.getAddressFlag(), 65535, serial);
                    notifyFragment(0, item, 65535);
                } else {
                    if (item.isjindutiao) {
                        int level;
                        String saved = null;
                        if (Constants.lastLevels != null) {
                            saved = Constants.lastLevels.get(String.valueOf(item.getId()));
                        }
                        // Unlike the group branch, seekBarnum is set to the chosen level here even
                        // when nothing was saved, e.g. 10.
                        if (saved != null && Integer.parseInt(saved) > 0) {
                            level = Integer.parseInt(saved);
                        } else {
                            level = 10;
                        }
                        if (item.getAddressFlag() == 8) {
                            controller.setIntResultCallback(this);
                            controller.sendAreaState(Math.abs(item.getId()), level);
                            notifyFragment(4, item, level);
                        } else {
                            Random r = new Random();
                            int serial = r.nextInt(1000);
                            if (item.getAddressFlag() == 7) {
                                int fff = 0;
                                if (item.getShangxian() != 0 && item.getXiaxian() != 0 && item.getShangxian() != item.getXiaxian() && level != 0) {
                                    fff = level;
                                }
                                if (fff == 0)
                                    fff = item.getXiaxian();
                                controller.setChannelStateListListener(this);
                                controller.setChannelState(item.getId(), fff + item.getXiaxian(), serial);
                            } else {
                                controller.setChannelStateListListener(this);
                                controller.setChannelState(item.getId(), level, serial);
                            }
                            notifyFragment(0, item, level);
                        }
                        item.seekBarnum = level;
                    } else {
                        Random r = new Random();
                        int serial = r.nextInt(1000);
                        controller.setChannelStateListListener(this);
                        controller.sendChannelPosition(item.getId(), StringUtils.isEmpty(item.Passage) ? 1 : Integer.parseInt(item.Passage), 65535, serial);
                        notifyFragment(0, item, 65535);
                    }
                }
            }
        } else {
            if (item.isGroup()) {
                Random r = new Random();
                int serial = r.nextInt(1000);
                controller.setChannelStateListener(this);
                controller.setGroupState(item.getId(), 0, serial);
                notifyFragment(0, item, 0);
            } else {
                if (item.getAddressFlag() == 1 || item.getAddressFlag() == 2) {
                    Random r = new Random();
                    int serial = r.nextInt(1000);
                    controller.setChannelStateListListener(this);
                    // For address flags 1 and 2 the flag itself is passed where other branches
                    // pass the way number, on switch-off as on switch-on.
                    controller.sendChannelPosition(item.getId(), item.getAddressFlag(), 0, serial);
                    notifyFragment(0, item, 0);
                } else {
                    if (item.isjindutiao) {
                        if (Constants.lastLevels == null) {
                            Constants.lastLevels = new HashMap<>();
                            Constants.lastLevels.put(String.valueOf(item.getId()), String.valueOf(item.seekBarnum));
                        } else {
                            Constants.lastLevels.put(String.valueOf(item.getId()), String.valueOf(item.seekBarnum));
                        }
                    }
                    if (item.getAddressFlag() == 8) {
                        controller.setIntResultCallback(this);
                        controller.sendAreaState(Math.abs(item.getId()), 0);
                        notifyFragment(4, item, 0);
                    } else {
                        Random r = new Random();
                        int serial = r.nextInt(1000);
                        controller.setChannelStateListListener(this);
                        controller.sendChannelPosition(item.getId(), StringUtils.isEmpty(item.Passage) ? 1 : Integer.parseInt(item.Passage), 0, serial);
                        notifyFragment(0, item, 0);
                    }
                }
            }

            // Every switch-off ends with a zero level, after any save above.
            item.seekBarnum = 0;
        }
    }

    @Override
    public void onValueResult(Object value) {
        // The value must be a Boolean, the master switch state; any other type throws here.
        boolean set = (boolean) value;
        entity.setIsopen(set);
        Random r = new Random();
        int serial = r.nextInt(1000);
        controller.setChannelStateCallback(this);
        // The whole area is set with one channel level command on the area id, 255 for on and 0
        // for off, and every visible item is marked to match without sending per-item commands.
        controller.setChannelLevel(entity.id, set ? 255 : 0, serial);
        for (changyong_entity item : items) {
            item.isopen = set;
        }
        adapter.notifyDataSetChanged();
        // Type 3 makes notifyFragment look up the area's own shortcut instead of an item's.
        notifyFragment(3, null, !set ? 0 : 255);
    }

    /**
     * Adapter actions: 1 opens the type-specific dialog, 2 the common edit dialog, 3 toggles the
     * item with 255 or 0. Unlike a grid tap, action 3 neither updates the area switch nor notifies
     * the fragment.
     */
    @Override
    public void onAction(changyong_entity item, int action) {
        if (item == null) {
            return;
        }
        switch (action) {
            case 1:
                showDialogByType(item);
                break;
            case 2:
                showCommonDialog(item);
                break;
            case 3:
                item.isopen = !item.isopen;
                // Address flag 8 again goes to the area command with the absolute id; groups and
                // plain channels use their own commands with a random serial.
                if (item.getAddressFlag() == 8) {
                    controller.setIntResultCallback(this);
                    controller.sendAreaState(Math.abs(item.getId()), item.isopen ? 255 : 0);
                } else {
                    Random r = new Random();
                    int serial = r.nextInt(1000);
                    if (item.isGroup()) {
                        controller.setChannelStateListener(this);
                        controller.setGroupState(item.getId(), item.isopen ? 255 : 0, serial);
                    } else {
                        controller.setChannelStateListener(this);
                        controller.setChannelState(item.getId(), item.isopen ? 255 : 0, serial);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChannelStateList(List<JsonArgsChannelState> list, Controller controller, int i, int i1, JsonResultBase jsonResultBase) {
        try {
            EventBus.getDefault().removeAllStickyEvents();
            EventBus.getDefault().postSticky(new ResultHolder(jsonResultBase));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onChannelStateResult(JsonArgsChannelState jsonArgsChannelState, Controller controller, int i, int i1, JsonResultBase jsonResultBase) {
        try {
            EventBus.getDefault().removeAllStickyEvents();
            EventBus.getDefault().postSticky(new ResultHolder(jsonResultBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onIntResult(int i, Controller controller, int i1, int i2, JsonResultBase jsonResultBase) {
        try {
            EventBus.getDefault().removeAllStickyEvents();
            EventBus.getDefault().postSticky(new ResultHolder(jsonResultBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter entity shadows the field; type 3 uses this.entity and the area shortcut type.
     * The fragment is told only when a shortcut with a nonzero object id exists and
     * ChangyongFragment.instance is set; for type 3 the passage sent is null.
     */
    private void notifyFragment(int type, changyong_entity entity, int state) {
        ShortCut shortCut = null;
        int id = 0;
        if (type != 3) {
            // For a null item, with a type other than 3, no shortcut is looked up, so nothing is
            // forwarded.
            if (entity != null) {
                int command = getChannelCommandType(entity);
                shortCut = groupRepository.getByIds(entity.getId(), command);
                id = entity.getId();
            }
        } else {
            shortCut = groupRepository.getByIds(this.entity.getId(), Constants.TYPE_AREA);
            id = this.entity.getId();
        }
        if (shortCut != null && shortCut.getObjectId() != 0 && ChangyongFragment.instance != null) {
            ChangyongFragment.instance.onStatusUpdate(id, entity == null ? null : entity.Passage, state, type);
        }
    }

    /**
     * Maps an item to the shortcut type stored for it: address flags 5, 6 and 8 map to constants,
     * 9 to 12 pass through as-is, and the default branch needs the channel lookup to succeed.
     */
    private int getChannelCommandType(changyong_entity entity) {
        Channel channel = channelRepository.findChannelById(entity.getId());
        int command = 0;
        switch (entity.getAddressFlag()) {
            case 5:
                command = Constants.TYPE_CURTAIN;
                break;
            case 6:
                command = Constants.TYPE_ADDRESS_FLAG_SIX;
                break;
            case 8:
                command = Constants.TYPE_AREA_CHANNEL;
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                command = entity.getAddressFlag();
                break;
            default:
                // Groups of type 4101, 4104 or 8449 count as level groups; any other group is a
                // plain group.
                if (channel instanceof ChannelGroup) {
                    if (channel.getChannelType() == 4101
                            || channel.getChannelType() == 4104
                            || channel.getChannelType() == 8449) {
                        command = Constants.TYPE_LEVEL_GROUP;
                    } else {
                        command = Constants.TYPE_GROUP;
                    }
                } else {
                    // For single channels later checks override earlier ones: e.g. type 4101 is
                    // first set to a plain channel, then to a level channel. A 4612 channel whose
                    // address ends in neither "01" nor "02" stays 0 unless the last check matches.
                    if (channel.getChannelType() == 4612) {
                        if (channel.getAddress().endsWith("01")) {
                            command = Constants.TYPE_CHANNEL_FIRST_WAY;
                        } else if (channel.getAddress().endsWith("02")) {
                            command = Constants.TYPE_CHANNEL_SECOND_WAY;
                        }
                    } else {
                        command = Constants.TYPE_CHANNEL;
                    }
                    if (channel.getChannelType() == 4101 || channel.getChannelType() == 8449) {
                        command = Constants.TYPE_LEVEL_CHANNEL;
                    }
                    if (channel.getChannelType() == 4103 || channel.getChannelType() == 4113) {
                        command = Constants.TYPE_SPECIAL_CHANNEL;
                    }
                    // The type is converted to a hex string for the colour temperature test, and a
                    // match uses the raw channel type itself as the command.
                    if (HexUtils.isColorTemperatureType("" + Integer.toHexString(channel.getChannelType()))) {
                        command = channel.getChannelType();
                    }
                }
                break;
        }
        return command;
    }


}
