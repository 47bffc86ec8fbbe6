/*
 * Shows one KeyEntity key as a row listing its bound channels, groups, areas and scenes as
 * SwitchEntity items, and turns those items into stored links or ControlProgram objects.
 * setAnjian_entity loads the key, setList filters and sizes the items, and setSourceLists picks
 * what the select dialog may offer. Dialog rows run channels, then areas, then scenes. The toggle
 * methods edit the three selection lists by that order, and rebuildItems turns the selections back
 * into items. The save methods and getControlMatches pair items with the key codes and expect
 * buttonEntity to be set first.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.db.dao.DoorChannelDao;
import app.store.ChannelManager2;
import app.store.ItemManager;
import app.store.LinkManager;
import app.store.ProgramStore;

import com.PelmeTec.entity.KeyEntity;
import com.PelmeTec.entity.SwitchEntity;
import com.PelmeTec.shezhi.huilu.circuit.BacklightCircuitSetup;
import com.PelmeTec.shezhi.huilu.circuit.BitmaskUtil;
import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;
import com.PelmeTec.shezhi.huilu.view.BeiguangXuanzeView;
import com.PelmeTec.shezhi.huilu.view.HongwaiDialogView;
import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew;
import com.PelmeTec.shezhi.kaiguan.adapter.KaiguanAdapter;
import com.PelmeTec.shezhi.kaiguan.channel.ChannelProvider;
import com.PelmeTec.view.DialogTiaoshiView;
import com.PelmeTec.view.TianjiahuiluDialogView;
import com.pelmetec.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.DeviceInfo;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.HexUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;

public class JianweiItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Used for inflation, string lookups, every store created in initAdapter and every dialog this
     * row opens.
     */
    private Context context;
    /**
     * Shows the key name given to setName; setLLTop drops its text size to 12.
     */
    private TextView nameView;        //按键名称

    private String itemName;      //按键名称

    private TextView resetView;      //初始值
    /**
     * Visible only while updateResetText finds a qualifying item. setchushizhiUI checks this
     * visibility to decide whether the select dialog gets the reset label and resetValue.
     */
    private TextView resetPercentView;      //初始值
    /**
     * Clicking it opens the select dialog; setLLTop replaces its layout params outright.
     */
    private LinearLayout mainLayout;
    /**
     * Clicking it opens the debug dialog built in openDebugDialog.
     */
    private LinearLayout resetLayout;
    /**
     * Its height is set in setList from the item count. A click on any row opens the whole select
     * dialog rather than acting on that row.
     */
    private ListView listView;
    /**
     * Recreated by every initAdapter call over the current items list. setList switches it to mode
     * 1 for the two special key codes.
     */
    private KaiguanAdapter adapter;
    /**
     * The key's current targets. Each item's flag tells its kind as rebuildItems sets it: 0 plain
     * channel, 1 channel group, 2 scene, 3 area, 4 plain channel whose channel type is 2. setList
     * assigns a new filtered list here, so a reference taken earlier from getList stops tracking
     * this field.
     */
    List<SwitchEntity> items = new ArrayList<SwitchEntity>();
    /**
     * Snapshot of items taken by saveStates for isBacklightSwitch sensors; the next saveStates
     * compares against it to find entries whose stored programs must be deleted.
     */
    List<SwitchEntity> lastItems = new ArrayList<SwitchEntity>();
    /**
     * Candidate lists the select dialog offers. Dialog positions run channels first, then areas,
     * then scenes, so toggleArea and toggleScene subtract the sizes of the earlier lists from a
     * position.
     */
    List<Scene2> sceneList;
    List<Area> areaList;
    List<Channel> channelList;
    /**
     * Every initAdapter call rebuilds the five stores. matchStore serves saveAreaItems,
     * actionStore saveSceneItems, channelStore the two availability filters, controlStore
     * saveChannelRelations and stateStore saveStates.
     */
    private ItemManager matchStore;
    private LinkManager actionStore;
    private ChannelManager2 channelStore;
    private DoorChannelDao controlStore;
    private ProgramStore stateStore;
    /**
     * Working selection while the select dialog is open. The get*CheckedFlags builders clear these
     * lists and refill them from items, the toggle methods add or remove entries, and rebuildItems
     * and ChangyongSelect read them.
     */
    List<Channel> selectedChannels;
    private List<Scene2> selectedScenes;
    private List<Area> selectedAreas;
    /**
     * The key being edited. Most methods dereference it without a null check, so it must be set
     * through setAnjian_entity first.
     */
    KeyEntity buttonEntity;
    /**
     * Optional enclosing ScrollView. When it is given, bindViews installs a touch listener so the
     * nested ListView can scroll.
     */
    ScrollView scrollView;
    ChannelProvider refreshListener;
    /**
     * Shared holder for the select and debug dialogs. The sub-dialogs and the openCongshuDialog
     * dialog each create their own holder.
     */
    DialogHolder2 dialogHelper;
    /**
     * Reset value as a hex string, or null when none applies. updateResetText derives and displays
     * it, the select dialog receives it, and every ControlMatchSensorItem built in
     * getControlMatches carries it as its init value.
     */
    String resetValue;

    /**
     * Inflates the row layout into this view and binds it. With no ScrollView, no touch
     * interception is installed.
     */
    public JianweiItemView(Context context) {
        super(context);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_kaiguan_jianwei, this);
        bindViews(this);
    }

    /**
     * scrollView is assigned before bindViews runs because bindViews installs the nested-scroll
     * touch listener only when this field is non-null.
     */
    public JianweiItemView(Context context, ScrollView scrollView) {
        super(context);
        this.scrollView = scrollView;
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_kaiguan_jianwei, this);
        bindViews(this);
    }

    /**
     * Finds the child views, wires the clicks, and creates dialogHelper and an empty adapter. A
     * null layout returns early and leaves every view field null.
     */
    public void bindViews(final View layout) {

        if (layout == null) {
            return;
        }
        nameView = (TextView) layout.findViewById(R.id.name_TV);
        mainLayout = (LinearLayout) layout.findViewById(R.id.zhuLL);
        resetLayout = (LinearLayout) layout.findViewById(R.id.chushizhi_LL);
        listView = (ListView) layout.findViewById(R.id.ListView);
        resetView = (TextView) layout.findViewById(R.id.chushizhi_TV);
        resetPercentView = (TextView) layout.findViewById(R.id.chushizhi2_TV);
        // On a press the ScrollView is told not to intercept, so drags stay with the ListView; on
        // release interception is allowed again. Returning false lets the ListView still handle
        // the event itself.
        if (scrollView != null) {
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            scrollView.requestDisallowInterceptTouchEvent(false);
                            break;

                    }
                    return false;
                }
            });
        }
        mainLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        // The clicked position is ignored: any row opens the full selection dialog, the same as
        // tapping the main layout.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                openSelectDialog();
            }
        });

        // dialogHelper must exist before any click can open a dialog. initAdapter then creates the
        // stores and an adapter over the still empty items, and skips setItems because
        // buttonEntity is not yet set.
        dialogHelper = new DialogHolder2(context);
        initAdapter();
    }

    /**
     * The dialog gets a label (the adjust-reset string plus the shown percent text) and the raw
     * resetValue only while the percent label is visible. The confirm listener is attached in
     * every case.
     */
    private void setchushizhiUI(TianjiahuiluDialogView view) {
        if (resetPercentView.getVisibility() == View.VISIBLE) {
            String percentText = resetPercentView.getText().toString().trim();
            view.setValue(getResources().getString(R.string.UI_power_tiaozhengchushizhi) + percentText, resetValue);

        }

        view.setConfirmListener(new NameInputListener(this));
    }

    /**
     * -1 is MATCH_PARENT for both sides. The new params replace any width, height or weight the
     * layout had and keep only the given top margin.
     */
    public void setLLTop(int l_top) {
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(-1, -1);
        l.topMargin = l_top;
        mainLayout.setLayoutParams(l);

        nameView.setTextSize(12);
    }

    /**
     * Stores the name and shows it at once.
     */
    public void setName(String s) {
        itemName = s;
        nameView.setText(s);
    }

    public void setShuaxinListener(ChannelProvider channelProvider) {
        refreshListener = channelProvider;
    }

    /**
     * Returns the items field itself, not a copy; a later rebuildItems clears it and setList
     * replaces it.
     */
    public List<SwitchEntity> getList() {

        return items;
    }

    //  设置 listview 高度
    public void setList(List<SwitchEntity> list) {

        // A null list leaves items, the adapter and the list height unchanged.
        if (list == null) {
            return;
        }

        // The model-type filters run only when the key has key codes. Each branch builds a new
        // list and replaces list, so later filters see the result of earlier ones.
        if (buttonEntity != null && buttonEntity.keyCodes != null) {

            // Model 1 drops scenes (flag 2) and keeps any item with a non-null type. Of the
            // typeless items it keeps only areas (flag 3).
            if (buttonEntity.modelType == 1) {
                List<SwitchEntity> items2 = new ArrayList<SwitchEntity>();
                for (SwitchEntity s : list) {

                    if (s.getFlag() == 2) {
                    } else if (s.getType() != null) {
                        items2.add(s);
                    } else if (s.getFlag() == 3) {
                        items2.add(s);
                    }
                }
                list = items2;
            } else if (buttonEntity.modelType == 14) {
                List<SwitchEntity> items2 = new ArrayList<SwitchEntity>();
                for (SwitchEntity s : list) {

                    if (s.getFlag() == 2) {
                    } else if (s.getFlag() == 3) {
                    } else if (s.getFlag() == 4) {
                        items2.add(s);
                    } else if (s.getType() == null) {
                    } else if (HexUtils.isFloorHeatingType(Integer.toHexString(Integer.parseInt(s.getType())))) {
                        items2.add(s);
                    }
                }
                list = items2;
            } else if (buttonEntity.modelType == 4 || buttonEntity.modelType == 16) {

                List<SwitchEntity> items2 = new ArrayList<SwitchEntity>();
                for (SwitchEntity s : list) {

                    if (s.getFlag() == 0) {
                        //  过滤
                    } else if (s.getFlag() == 1) {
                        // 过滤
                    } else if (s.getFlag() == 2) {
                        items2.add(s);
                    } else if (s.getFlag() == 3) {
                        // 过滤
                    }

                }
                list = items2;

            } else if (buttonEntity.modelType == 2 || (buttonEntity.modelType == 15 || buttonEntity.modelType == 3) && buttonEntity.keyCodes.length == 1) {
                List<SwitchEntity> items2 = new ArrayList<SwitchEntity>();
                for (SwitchEntity s : list) {
                    if (s.getFlag() == 0 || s.getFlag() == 1) {
                        try {
                            if (Integer.parseInt(s.getType()) == 4103 || Integer.parseInt(s.getType()) == 4113) {
                            } else {
                                items2.add(s);
                            }

                        } catch (Exception localException) {

                        }

                    } else {
                        items2.add(s);
                    }

                }
                list = items2;
            }
            // For the two-key pairs "10"/"30", "50"/"70" and "90"/"B0", scenes are removed
            // whatever the model type. The comparison ignores case, so "b0" matches too.
            if (buttonEntity.keyCodes.length == 2) {
                if ("10".equalsIgnoreCase(buttonEntity.keyCodes[0]) && "30".equalsIgnoreCase(buttonEntity.keyCodes[1])
                        || "50".equalsIgnoreCase(buttonEntity.keyCodes[0]) && "70".equalsIgnoreCase(buttonEntity.keyCodes[1])
                        || "90".equalsIgnoreCase(buttonEntity.keyCodes[0]) && "B0".equalsIgnoreCase(buttonEntity.keyCodes[1])

                ) {

                    List<SwitchEntity> items2 = new ArrayList<SwitchEntity>();
                    for (SwitchEntity s : list) {
                        if (s.getFlag() == 2) {
                        } else {
                            items2.add(s);
                        }
                    }
                    list = items2;
                }
            }
        }

        // From here on buttonEntity is read without a null check. For sensor type 263, plain
        // channels of type 4103 or 4113 are dropped. This parse has no catch, so a flag-0 item
        // whose type is not a number throws out of setList.
        if (buttonEntity.sensor != null && buttonEntity.sensor.getType() == 263) {
            List<SwitchEntity> items2 = new ArrayList<SwitchEntity>();
            for (SwitchEntity s : list) {
                if (s.getFlag() == 0) {
                    if (Integer.parseInt(s.getType()) == 4103 || Integer.parseInt(s.getType()) == 4113) {
                    } else {
                        items2.add(s);
                    }
                } else {
                    items2.add(s);
                }

            }
            list = items2;
        } else if (buttonEntity.sensor != null && buttonEntity.sensor.getType() == 274) {
            List<SwitchEntity> items2 = new ArrayList<SwitchEntity>();
            for (SwitchEntity s : list) {
                if (s.getFlag() == 0 || s.getFlag() == 1 || s.getFlag() == 4) {
                    items2.add(s);
                }

            }
            list = items2;
        }

        // With model 1, 3 or 15, two key codes and a non-null sensor other than 0x0601, plain
        // channels of type 4105 are dropped; groups and other kinds stay.
        if (buttonEntity.sensor != null && buttonEntity.sensor.getType() != 0x0601) {

            if (buttonEntity.modelType == 1 || buttonEntity.modelType == 3 || buttonEntity.modelType == 15) {
                if (buttonEntity.keyCodes.length == 2) {
                    List<SwitchEntity> items2 = new ArrayList<SwitchEntity>();
                    for (SwitchEntity s : list) {
                        if (s.getFlag() == 0) {
                            if (Integer.parseInt(s.getType()) == 4105) {
                            } else {
                                items2.add(s);
                            }
                        } else {
                            items2.add(s);
                        }

                    }
                    list = items2;
                }

            }
        }

        // 进行筛选操作
        List<SwitchEntity> items2 = filterAvailableItems(list);

        // Sensor type 266 removes scenes unless the model is 16. This matches saveSceneItems,
        // which stores the "FF" key entry for that sensor only under model 16.
        if (buttonEntity.sensor != null && buttonEntity.sensor.getType() == 266 && buttonEntity.modelType != 16) {

            List<SwitchEntity> items3 = new ArrayList<SwitchEntity>();
            for (SwitchEntity s : items2) {
                if (s.getFlag() == 2) {
                } else {
                    items3.add(s);
                }
            }
            items2 = items3;
        }
        // items now points at a new list. The adapter was built over the previous list until
        // initAdapter below rebinds it.
        items = items2;

        // The list shows at most three rows of 30dp: 5 items give 90dp, 2 items give 60dp, and an
        // empty list gives a zero-height ListView.
        int lx = 3;
        if (items.size() < 3) {
            lx = items.size();
        }

        int birdsheigh = lx * 30;


        // WRAP_CONTENT width with weight 1.0 lets the parent LinearLayout hand spare space to the
        // list by weight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, jichuActivity.dip2px(birdsheigh));
        params.weight = 1.0f;
        listView.setLayoutParams(params);
        // initAdapter binds a fresh adapter to the new items and stores them back on buttonEntity.
        // updateResetText then recomputes the reset label from the same items.
        initAdapter();
        updateResetText();

        // The adapter switches to mode 1 as soon as one key code equals "03000035" or "03000036"
        // in any letter case. Otherwise the fresh adapter keeps its own mode.
        for (int i = 0; i < buttonEntity.keyCodes.length; i++) {
            if ("03000035".equalsIgnoreCase(buttonEntity.keyCodes[i])
                    || "03000036".equalsIgnoreCase(buttonEntity.keyCodes[i])) {
                if (adapter != null)
                    adapter.setMode(1);
                break;
            }
        }

    }

    /**
     * Order matters. mergeEntityLists first folds sub-key items into the entity, setList then
     * filters them using modelType, keyCodes and sensor, and setSourceLists last computes the
     * dialog candidates. A null entity is ignored and the previous one stays.
     */
    public void setAnjian_entity(KeyEntity anjian_entity) {

        if (anjian_entity == null) {
            return;
        }
        buttonEntity = anjian_entity;
        setName(anjian_entity.name);
        mergeEntityLists();
        setList(anjian_entity.getItems());
        setSourceLists(anjian_entity.getAllChannels(), anjian_entity.getScenes(), anjian_entity.getAreas());
    }

    /**
     * Recomputes only the candidate lists from the current entity; items and the selection lists
     * stay as they are.
     */
    public void refresh() {
        setSourceLists(buttonEntity.getAllChannels(), buttonEntity.getScenes(), buttonEntity.getAreas());

    }

    /**
     * The main layout opens the select dialog and the reset layout opens the debug dialog; other
     * ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.zhuLL:
                openSelectDialog();
                break;
            case R.id.chushizhi_LL:

                openDebugDialog();

                break;

            default:
                break;
        }

    }

    /**
     * Runs from bindViews and from every setList, so the stores and adapter are recreated each
     * time the list changes. The adapter gets the current items list, and when a key entity is
     * present the same list becomes its items, keeping entity and display in step.
     */
    public void initAdapter() {
        controlStore = new DoorChannelDao(context);
        matchStore = new ItemManager(context);
        actionStore = new LinkManager(context);
        channelStore = new ChannelManager2(context);
        stateStore = new ProgramStore(context);
        adapter = new KaiguanAdapter(context, items);
        listView.setAdapter(adapter);

        if (buttonEntity != null)
            buttonEntity.setItems(items);
    }

    /**
     * Entities with item entries take the openCongshuDialog path with show type 1 instead of the
     * generic dialog. Otherwise the flag builders run before the dialog, because they refill the
     * selection lists from items and may replace the candidate lists with empty ones, and the
     * toggle offsets rely on those sizes.
     */
    final void openSelectDialog() {

        if (buttonEntity.getItemEntries() != null) {
            buttonEntity.setShowType(1);
            openCongshuDialog();
            return;//如果是 灯光从属 设备
        }

        // Example: 4 channels, 2 areas and 3 scenes give positions 0-3 for channels, 4-5 for areas
        // (areaList index is position minus 4) and 6-8 for scenes (sceneList index is position
        // minus 4 minus 2).
        PaiXu_entity[] flags2 = getChannelCheckedFlags();
        PaiXu_entity[] flags1 = getAreaCheckedFlags();
        PaiXu_entity[] flags = concatFlags(flags2, flags1);
        PaiXu_entity[] flags3 = getSceneCheckedFlags();
        flags = concatFlags(flags, flags3);
        final TianjiahuiluDialogView view = new TianjiahuiluDialogView(context, true, flags);
        setchushizhiUI(view);
        // Row clicks go to ItemCheckListener and the final confirm goes to ConfirmRefreshListener,
        // each given this view. The shared dialogHelper shows the dialog.
        view.setitem_onclickListener(new ItemCheckListener(this, view));
        view.setTianjiahuiluListener(new ConfirmRefreshListener(this));

        dialogHelper.show(view);
    }

    /**
     * Shows JianweiCongshuView in its own DialogHolder2. However the dialog closes, items are
     * rebuilt from the selection lists and then saveStates runs, so its deletion check sees the
     * new items.
     */
    private void openCongshuDialog() {

        JianweiCongshuView view = new JianweiCongshuView(context, buttonEntity);
        DialogHolder2 helper = new DialogHolder2(context);
        helper.setDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                rebuildItems();
                saveStates();
            }
        });
        helper.show(view);

    }

    /**
     * Rebuilds items in place from the three selection lists (channels, then areas, then scenes),
     * skipping any list that is null. It finishes with setList so the same filters and the list
     * height apply.
     */
    final void rebuildItems() {

        items.clear();
        if (selectedChannels != null) {
            for (int i = 0; i < selectedChannels.size(); i++) {
                Channel channel = selectedChannels.get(i);
                SwitchEntity item = new SwitchEntity();
                item.name = channel.getName();
                item.id = channel.getChannelId();
                item.setArr(channel.getAddress());
                item.setType("" + channel.getChannelType());
                // States are stored as lowercase hex strings without leading zeros: state 255
                // becomes "ff" and 0 becomes "0". Later code parses them back with radix 16.
                item.state = Integer.toHexString(channel.getState());
                item.stateBuf = Integer.toHexString(channel.getStatebuf());
                item.state2 = Integer.toHexString(channel.getState2());
                item.passage = channel.getPassage();
                // A group takes its group id instead of the channel id and gets flag 1. A plain
                // channel of channel type 2 gets flag 4, and any other plain channel gets flag 0.
                if (channel instanceof ChannelGroup) {
                    ChannelGroup group = (ChannelGroup) channel;
                    item.id = group.getChannelGroupId();
                    item.setFlag(1);
                }
                else {
                    item.imageId = channel.getImageid();//传递图片ID
                    if (channel.getChannelType() == 2) {
                        item.setFlag(4);
                    }
                    else {
                        item.setFlag(0);
                    }
                }
                // A plain isBacklightSwitch channel with a passage is split into one item per '-'
                // separated part. For example, passage "1-3" yields two items named "Name(label)"
                // with passages "1" and "3", each label from
                // BacklightCircuitSetup.getBacklightLabel. Each part must parse as an int or the
                // call throws. An empty passage keeps the single item.
                if (item.getFlag() == 0 && SensorTypes.isBacklightSwitch(channel.getChannelType())) {
                    if (!StringUtils.isEmpty(channel.getPassage())) {
                        String[] split = channel.getPassage().split("-");
                        for (int j = 0; j < split.length; j++) {
                            SwitchEntity subItem = new SwitchEntity();
                            subItem.name = item.getName() + "(" + BacklightCircuitSetup.getBacklightLabel(channel.getChannelType(), Integer.parseInt(split[j])) + ")";
                            subItem.id = item.getId();
                            subItem.setArr(item.getArr());
                            subItem.setType(item.getType());
                            subItem.state = item.state;
                            subItem.stateBuf = item.stateBuf;
                            subItem.state2 = item.state2;
                            subItem.setFlag(item.getFlag());
                            subItem.passage = split[j];
                            items.add(subItem);

                        }
                    }
                    else {
                        items.add(item);
                    }
                }
                else {
                    items.add(item);
                }
            }
        }

        // Areas become flag-3 items with only a name and an id; no type or state is set.
        if (selectedAreas != null) {
            for (int i = 0; i < selectedAreas.size(); i++) {
                Area area = selectedAreas.get(i);
                LogUtils.logDebug("==区域=" + area.toString());

                SwitchEntity item = new SwitchEntity();
                item.name = area.getName();
                item.id = area.getAreaId();
                item.setFlag(3);
                items.add(item);
            }
        }

        // Scenes become flag-2 items with only a name and an id.
        if (selectedScenes != null) {
            for (int i = 0; i < selectedScenes.size(); i++) {
                Scene2 scene = selectedScenes.get(i);
                LogUtils.logDebug("==场景=" + scene.toString());
                SwitchEntity item = new SwitchEntity();
                item.name = scene.getName();
                item.id = scene.getSceneId();
                item.setFlag(2);
                items.add(item);
            }
        }
        // setList filters the rebuilt list, replaces items with the result, and refreshes the
        // adapter and the reset label.
        setList(items);

    }

    /**
     * Runs only for keys whose sensor is an isBacklightSwitch type. An earlier entry is spared
     * only when it is a flag-1 group still present with the same id and flag. For every other
     * earlier entry, including plain channels still present, the programs tied to each key code
     * are looked up and deleted. items is then copied into lastItems, so the first call deletes
     * nothing.
     */
    final void saveStates() {

        if (buttonEntity.sensor != null && SensorTypes.isBacklightSwitch(buttonEntity.sensor.getType())) {
            if (lastItems != null) {

                for (int i = 0; i < lastItems.size(); i++) {
                    boolean isNeedDelete = true;
                    if (items != null) {
                        for (int j = 0; j < items.size(); j++) {
                            if (lastItems.get(i).getId() == items.get(j).getId() && lastItems.get(i).getFlag() == items.get(j).getFlag()) {
                                if (lastItems.get(i).getFlag() == 1) {
                                    isNeedDelete = false;
                                }
                            }
                        }
                    }

                    if (isNeedDelete == false) {
                        continue;
                    }
                    // The sensor's own channel supplies the program owner id.
                    // BitmaskUtil.countForCode on its channel type supplies the count used to
                    // offset program numbers.
                    Channel chanel = SensorLinkHelper.getChannelOfSensor(context, buttonEntity.sensor);
                    int backlightItemCount = BitmaskUtil.countForCode(chanel.getChannelType());
                    String[] lastSceneNames = {"10", "30", "50", "70", "90", "B0"};
                    for (int k = 0; k < buttonEntity.keyCodes.length; k++) {
                        String currentSceneName = buttonEntity.keyCodes[k];

                        // The program number is the key's position plus one plus half the count,
                        // and a count of 7 uses 1 instead of half. A key found in the six-code
                        // table uses its table position instead. With count 6, half is 3, so "50"
                        // at table index 2 maps to 2+1+3 = 6; with count 7, "10" maps to 0+1+1 =
                        // 2.
                        int half = backlightItemCount / 2;
                        if (backlightItemCount == 7)
                            half = 1;
                        int sceneId = k + 1 + half;
                        for (int j = 0; j < lastSceneNames.length; j++) {
                            if (lastSceneNames[j].equalsIgnoreCase(currentSceneName)) {
                                sceneId = j + 1 + half;
                                break;
                            }
                        }
                        // Only a loaded program with a non-zero item id is deleted; a missing one
                        // is skipped.
                        ChannelGroupItem sceneSensorItem = stateStore.loadProgram(chanel.getChannelId(), "" + sceneId);
                        if (sceneSensorItem != null && sceneSensorItem.getItemId() != 0) {
                            stateStore.deleteProgram(sceneSensorItem.getItemId());
                        }
                    }
                }
            }
            // lastItems is a separate list holding the entries items has now, so a later clear or
            // replacement of items does not change it.
            lastItems.clear();
            lastItems.addAll(items);
        }
    }

    /**
     * When sub keys exist, the entity's items are replaced by every sub key's items joined in
     * sub-key order. Each sub key must be a KeyEntity or the cast fails. Without sub keys the
     * items stay untouched.
     */
    final void mergeEntityLists() {

        if (buttonEntity.getSubKeys() != null) {
            List<SwitchEntity> items2 = new ArrayList<SwitchEntity>();
            for (int j = 0; j < buttonEntity.getSubKeys().size(); j++) {
                items2.addAll(((KeyEntity) buttonEntity.getSubKeys().get(j)).getItems());
            }
            buttonEntity.setItems(items2);
        }

    }

    /**
     * Opens DialogTiaoshiView with a fresh changyong_entity whose address flag is 0x07. Its click
     * listener is DismissDialogListener and its update listener is ChangyongSelectListener, both
     * given this view.
     */
    private void openDebugDialog() {

        changyong_entity changyongEntity = new changyong_entity();
        changyongEntity.setAddressFlag(0x07);
        // 调试对话框
        DialogTiaoshiView dialogView = new DialogTiaoshiView(context);
        dialogView.setEntity(changyongEntity);
        dialogView.setTiaoshiclickListener(new DismissDialogListener(this));
        dialogView.setTiaoshiUpdataUIListener(new ChangyongSelectListener(this));
        dialogHelper.show(dialogView);
    }

    /**
     * Passes the sensor, the key codes and the three selection lists to
     * BacklightCircuitSetup.addAnalogModeLinks. When it reports back, whatever the state, items
     * are rebuilt from the selections and then saveStates runs.
     */
    final void ChangyongSelect() {

        BacklightCircuitSetup.addAnalogModeLinks(context, buttonEntity.sensor, buttonEntity.keyCodes, selectedChannels, selectedScenes, selectedAreas, new com.PelmeTec.shezhi.huilu.callback.ResultCallback() {

            @Override
            public void onResult(int state, Object data) {
                rebuildItems();
                saveStates();
            }
        });
    }

    /**
     * Keeps every channel that is not an isBacklightSwitch type. Such a channel stays only when
     * the channel stored at its address has param 4. An empty param counts as 2, and a failed
     * lookup or a non-numeric param removes the channel: param "4" keeps it, while "" or "3" drops
     * it.
     */
    private List<Channel> filterAvailableChannels(List<Channel> list) {

        List<Channel> items2 = new ArrayList<Channel>();
        for (int i = 0; i < list.size(); i++) {
            boolean isDeviceOpenLight = true;
            if (SensorTypes.isBacklightSwitch(list.get(i).getChannelType())) {
                try {
                    Channel channel = channelStore.findChannelByAddress(list.get(i).getAddress());
                    int param = 2;
                    if (!StringUtils.isEmpty(channel.getParam())) {
                        param = Integer.parseInt(channel.getParam());
                    }
                    LogUtils.logInfo(channel.getName() + "=param==" + param);
                    if (param == 4) {
                        isDeviceOpenLight = true;
                    }
                    else {
                        isDeviceOpenLight = false;
                    }

                } catch (Exception e) {
                    isDeviceOpenLight = false;
                }
            }
            if (isDeviceOpenLight) {
                items2.add(list.get(i));
            }
        }
        return items2;
    }

    /**
     * Works like filterAvailableChannels, but only flag-0 items of an isBacklightSwitch type are
     * looked up, by id rather than by address, and kept only with param 4. The type parse sits
     * outside the try, so a flag-0 item with a non-numeric type throws; items with other flags
     * never reach the parse because && short-circuits.
     */
    private List<SwitchEntity> filterAvailableItems(List<SwitchEntity> list) {

        List<SwitchEntity> items2 = new ArrayList<SwitchEntity>();
        for (SwitchEntity s : list) {
            int flag = s.getFlag();
            boolean isDeviceOpenLight = true;
            if (flag == 0 && SensorTypes.isBacklightSwitch(Integer.parseInt(s.getType()))) {
                try {
                    Channel channel = channelStore.findChannelById(s.getId());
                    int param = 2;
                    if (!StringUtils.isEmpty(channel.getParam())) {
                        param = Integer.parseInt(channel.getParam());
                    }
                    if (param != 4) {
                        isDeviceOpenLight = false;
                    }
                } catch (Exception e) {
                    isDeviceOpenLight = false;
                }
            }
            if (isDeviceOpenLight) {
                items2.add(s);
            }
        }
        return items2;
    }

    /**
     * Entry point for a dialog row click on a channel position: sub-dialogs are allowed and no
     * preset state is passed.
     */
    final void toggleChannel(int position, boolean checkOrNo, View view) {
        applyChannel(position, checkOrNo, view, true, null, null);
    }

    /**
     * Same as applyChannelState with no passage, so any passage already on the entity is left
     * alone.
     */
    final void applyChannel(int position, boolean checkOrNo, View view, boolean needDialog, String state, String statebuf) {
        applyChannelState(position, checkOrNo, view, needDialog, state, statebuf, null);
    }

    /**
     * With needDialog set, checking one of the channel types listed below opens a sub-dialog and
     * returns without changing selectedChannels. Otherwise the given state, statebuf and passage
     * are applied to the entity, which is then removed from or appended to selectedChannels.
     */
    final void applyChannelState(int position, boolean checkOrNo, View view, boolean needDialog, String state, String statebuf, String passage) {

        if (selectedChannels == null) {
            selectedChannels = new ArrayList<>();
        }
        // position indexes channelList directly, which works because channels occupy the first
        // positions of the dialog.
        Channel entity = channelList.get(position);
        if (needDialog) {
            // Applies to types 4105, 4106, 4110, 4111, 4112 and isBacklightSwitch types, and only
            // when checking. Unchecking, or any other type, skips this block and reaches the
            // selection loop below with the entity unchanged.
            if ((entity.getChannelType() == 4105
                    || entity.getChannelType() == 4106
                    || entity.getChannelType() == 4110
                    || entity.getChannelType() == 4111
                    || SensorTypes.isBacklightSwitch(entity.getChannelType())
                    || entity.getChannelType() == 4112) && checkOrNo) {
                ((TianjiahuiluDialogView) view).toggleByEntity(position);
                // The entity's state and statebuf are reset to 0, then seeded from the first plain
                // item with the same id by parsing its stored hex ("ff" becomes 255). The
                // sub-dialog therefore opens with the saved value rather than an old one.
                entity.setState(0);
                entity.setStatebuf(0);
                if (items != null && items.size() != 0) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getFlag() == 0 && items.get(i).getId() == entity.getChannelId()) {

                            if (!StringUtils.isEmpty(items.get(i).state)) {
                                entity.setState(Integer.parseInt(items.get(i).state, 16));
                            }
                            if (!StringUtils.isEmpty(items.get(i).stateBuf)) {
                                entity.setStatebuf(Integer.parseInt(items.get(i).stateBuf, 16));
                            }
                            break;
                        }
                    }
                }
                // is2key needs exactly two key codes, with one of them being "03000035" or
                // "03000036", or item entries present while show type is 0.
                boolean is2key = false;
                if (buttonEntity.keyCodes.length == 2) {
                    for (int i = 0; i < buttonEntity.keyCodes.length; i++) {
                        if ("03000035".equalsIgnoreCase(buttonEntity.keyCodes[i])
                                || "03000036".equalsIgnoreCase(buttonEntity.keyCodes[i])) {
                            is2key = true;
                            break;
                        }
                    }
                    if (buttonEntity.getItemEntries() != null && buttonEntity.getShowType() == 0)
                        is2key = true;
                }

                //如果是音量,\插槽,需要重新选择一次进度
                if (is2key && (entity.getChannelType() == 4110
                        || entity.getChannelType() == 4112
                        || entity.getChannelType() == 4111 || entity.getChannelType() == 4106)) {
                    // In these two-key cases with types 4110, 4112, 4111 or 4106, no sub-dialog
                    // opens. The call repeats with needDialog false and applies the passed state
                    // and statebuf directly; toggleByEntity runs again there because checkOrNo is
                    // still true.
                    applyChannel(position, checkOrNo, view, false, state, statebuf);
                    return;
                }
                LogUtils.logInfo(buttonEntity.modelType + "---" + buttonEntity.getItemEntries());
                // Model 1 with a type-4110 channel on a 0x0601 sensor goes to openInfraredDialog
                // instead of openChannelDialog.
                if (buttonEntity.modelType == 1 && entity.getChannelType() == 4110
                        && buttonEntity.sensor != null
                        && buttonEntity.sensor.getType() == 0x0601) {
                    openInfraredDialog(entity, position, checkOrNo, view);
                    return;
                }
                // Dispatch for the remaining checked types: 4106 goes to openWenkongqiDialog,
                // isBacklightSwitch types to openBeiguangDialog, anything else in the list (4105)
                // to openInfraredDialog, and 4110, 4111 and 4112 to openChannelDialog. Each dialog
                // gets the position, checkOrNo and the dialog view so its listener can report
                // back.
                if (entity.getChannelType() != 4111 && entity.getChannelType() != 4110
                        && entity.getChannelType() != 4112) {
                    if (entity.getChannelType() == 4106) {
                        openWenkongqiDialog(entity, position, checkOrNo, view);
                    }
                    else if (SensorTypes.isBacklightSwitch(entity.getChannelType())) {
                        openBeiguangDialog(entity, position, checkOrNo, view);
                    }
                    else {
                        openInfraredDialog(entity, position, checkOrNo, view);
                    }
                }
                else {
                    openChannelDialog(entity, position, checkOrNo, view);
                }
                return;
            }
        }
        else {
            // Direct path: a state string is parsed as hex ("1A" gives 26). If parsing fails the
            // stack trace is printed, yet the finally block still stores the raw string in
            // statestr. The statebuf parse has no catch.
            if (!StringUtils.isEmpty(state)) {
                try {
                    entity.setState(Integer.parseInt(state, 16));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    entity.statestr = state;
                }
            }
            if (!StringUtils.isEmpty(statebuf)) {
                entity.setStatebuf(Integer.parseInt(statebuf, 16));
            }
            // A null passage leaves the entity's passage as it is; an empty string is still
            // written.
            if (passage != null) {
                entity.setPassage(passage);
            }
            // toggleByEntity is called on the dialog only when checking.
            if (checkOrNo) {
                ((TianjiahuiluDialogView) view).toggleByEntity(position);
            }
        }

        // Looks for the entity among the selected channels: groups match only groups, by group id,
        // and plain channels match by channel id. On uncheck the match is removed, and break
        // follows at once, so the index shift from remove never reaches the loop.
        for (int i = 0; i < selectedChannels.size(); i++) {

            Channel entity2 = selectedChannels.get(i);
            if (entity instanceof ChannelGroup) {

                ChannelGroup entityGroup = (ChannelGroup) entity;
                if (entity2 instanceof ChannelGroup) {

                    ChannelGroup entity2Group = (ChannelGroup) entity2;
                    if (entityGroup.getChannelGroupId() == entity2Group.getChannelGroupId()) {
                        if (checkOrNo == false)
                            selectedChannels.remove(i);
                        break;
                    }
                }

            }
            else if (!(entity instanceof ChannelGroup)) {
                if (entity.getChannelId() == entity2.getChannelId()) {
                    if (checkOrNo == false)
                        selectedChannels.remove(i);
                    break;
                }
            }

        }
        // Checking appends the entity after the search; the loop above only ever removes entries.
        if (checkOrNo) {

            selectedChannels.add(entity);


        }

    }

    /**
     * Area rows follow the channel rows, so the area index is position minus channelList.size():
     * position 5 with 4 channels is areaList index 1. An area already selected is removed on
     * uncheck, and del keeps it from being added twice on check.
     */
    final void toggleArea(int position, boolean checkOrNo, View view) {

        if (selectedAreas == null) {
            selectedAreas = new ArrayList<>();
        }
        boolean del = false;
        Area entity = areaList.get(position - channelList.size());
        for (int i = 0; i < selectedAreas.size(); i++) {

            Area entity2 = selectedAreas.get(i);
            if (entity.getAreaId() == entity2.getAreaId()) {
                if (checkOrNo == false)
                    selectedAreas.remove(i);
                del = true;
                break;
            }

        }
        if (checkOrNo && !del) {
            selectedAreas.add(entity);
        }

    }

    /**
     * Scene rows follow channels and areas, so position 8 with 4 channels and 2 areas is sceneList
     * index 2. Matching by scene id removes the scene on uncheck and blocks a second add on check.
     */
    final void toggleScene(int position, boolean checkOrNo, View view) {

        if (selectedScenes == null) {
            selectedScenes = new ArrayList<>();
        }
        boolean del = false;
        Scene2 entity = sceneList.get(position - channelList.size() - areaList.size());

        for (int i = 0; i < selectedScenes.size(); i++) {
            Scene2 entity2 = selectedScenes.get(i);
            if (entity.getSceneId() == entity2.getSceneId()) {

                if (checkOrNo == false) {
                    selectedScenes.remove(i);
                }
                del = true;
                break;
            }

        }
        if (checkOrNo && !del)
            selectedScenes.add(entity);

    }

    /**
     * Builds one dialog row per candidate channel and refills selectedChannels from items. A row
     * is marked open with the item id when an item matches, but the channel is selected only when
     * isHave ends true. A row can therefore show as open while its channel stays unselected, as
     * with a type-4103 channel under sensor type 263.
     */
    private PaiXu_entity[] getChannelCheckedFlags() {

        if (selectedChannels == null) {
            selectedChannels = new ArrayList<>();
        }
        else {
            selectedChannels.clear();
        }

        // Model 4 offers no channels. channelList is emptied too, so the area and scene offsets
        // start at 0.
        if (buttonEntity.modelType == 4) {
            channelList = new ArrayList<Channel>();
            return new PaiXu_entity[0];
        }

        PaiXu_entity[] p = new PaiXu_entity[channelList.size()];
        List<PaiXu_entity> items2 = new ArrayList<PaiXu_entity>();
        for (int i = 0; i < channelList.size(); i++) {
            Channel entity = channelList.get(i);
            PaiXu_entity p1 = new PaiXu_entity();
            p1.name = entity.getName();
            p1.type = entity.getChannelType();
            p[i] = p1;
            boolean isHave = false;
            // Only the first matching item decides each row, because every matching branch ends
            // with break.
            for (SwitchEntity switchEntity2 : items) {
                // A group item (flag 1) matches only a ChannelGroup with the same group id. Under
                // model 14 it is selected only for isFloorHeatingType types. A 0x0601 sensor whose
                // state is "EF" selects it only for type 4105, overriding the earlier result.
                if (switchEntity2.getFlag() == 1) {
                    if (!(entity instanceof ChannelGroup)) {
                        continue;
                    }
                    ChannelGroup entityGroup = (ChannelGroup) entity;
                    if (switchEntity2.id != entityGroup.getChannelGroupId()) {
                        continue;
                    }
                    p[i].isopen = (true);
                    p[i].id = (switchEntity2.id);
                    if (buttonEntity.modelType == 14) {
                        int te = Integer.parseInt(switchEntity2.getType());
                        isHave = HexUtils.isFloorHeatingType(Integer.toHexString(te));
                        if (isHave) {
                            items2.add(p[i]);
                        }
                    }
                    else {
                        isHave = true;
                    }
                    if (buttonEntity.sensor != null && buttonEntity.sensor.getType() == 0x0601
                            && "EF".equalsIgnoreCase(buttonEntity.state)) {
                        isHave = 4105 == Integer.parseInt(switchEntity2.getType());
                    }
                    break;
                }
                else {
                    // Items with id 0 never match. Scenes and areas fall through the checks below
                    // and are skipped.
                    if (switchEntity2.id == 0) {
                        continue;
                    }
                    // A flag-4 item matches the channel whose id equals the negative absolute item
                    // id, so item id 7 or -7 matches channel id -7. Such a row is always selected.
                    if (switchEntity2.getFlag() == 4) {
                        if (-Math.abs(switchEntity2.id) != entity.getChannelId()) {
                            continue;
                        }
                        p[i].isopen = (true);
                        p[i].id = (switchEntity2.id);
                        if (buttonEntity.modelType == 14) {
                            items2.add(p[i]);
                        }
                        isHave = true;
                        break;
                    }
                    // Plain items match by channel id, except channels of type 2, which only
                    // flag-4 items can select. The row takes the item's type, and the channel
                    // entity is seeded with the item's hex state and statebuf; a bad hex string is
                    // silently ignored.
                    if (switchEntity2.getFlag() != 0 || switchEntity2.id != entity.getChannelId() || entity.getChannelType() == 2) {
                        continue;
                    }
                    p[i].isopen = (true);
                    p[i].id = (switchEntity2.id);
                    p[i].type = (Integer.parseInt(switchEntity2.getType()));
                    try {
                        if (!StringUtils.isEmpty(switchEntity2.state)) {
                            entity.setState(Integer.parseInt(switchEntity2.state, 16));
                        }
                        if (!StringUtils.isEmpty(switchEntity2.stateBuf)) {
                            entity.setStatebuf(Integer.parseInt(switchEntity2.stateBuf, 16));
                        }
                    } catch (Exception e) {
                    }
                    // Model 14 decides by isFloorHeatingType alone and stops, so the sensor rules
                    // below do not apply.
                    if (buttonEntity.modelType == 14) {
                        int te = Integer.parseInt(switchEntity2.getType());
                        isHave = HexUtils.isFloorHeatingType(Integer.toHexString(te));
                        if (isHave) {
                            items2.add(p[i]);
                        }
                        break;
                    }
                    // Sensor 263 leaves types 4103 and 4113 unselected. A 0x0601 sensor with state
                    // "EF" then selects only type 4105, whatever was decided before.
                    if (buttonEntity.sensor != null && buttonEntity.sensor.getType() == 263
                            && (Integer.parseInt(switchEntity2.getType()) == 4103 || Integer.parseInt(switchEntity2.getType()) == 4113)) {
                        isHave = false;
                    }
                    else {
                        isHave = true;
                    }
                    if (buttonEntity.sensor != null && buttonEntity.sensor.getType() == 0x0601
                            && "EF".equalsIgnoreCase(buttonEntity.state)) {
                        isHave = 4105 == Integer.parseInt(switchEntity2.getType());
                    }
                    break;
                }
            }
            if (isHave) {
                //类型相同
                selectedChannels.add(entity);
            }

        }
        return p;
    }

    /**
     * Builds area rows, each labelled with the area suffix and given type -1, and refills
     * selectedAreas with the areas a flag-3 item names by id. Models 14 and 4 and sensor type 274
     * offer no areas: areaList is emptied, so scene positions start right after the channels.
     */
    private PaiXu_entity[] getAreaCheckedFlags() {

        if (selectedAreas == null) {
            selectedAreas = new ArrayList<>();
        }
        else {
            selectedAreas.clear();
        }

        if (buttonEntity.modelType == 14) {
            areaList = new ArrayList<Area>();
            return new PaiXu_entity[0];
        }
        if (buttonEntity.modelType == 4) {
            areaList = new ArrayList<Area>();
            return new PaiXu_entity[0];
        }
        if (buttonEntity.sensor != null && buttonEntity.sensor.getType() == 274) {
            areaList = new ArrayList<Area>();
            return new PaiXu_entity[0];
        }

        PaiXu_entity[] p1 = new PaiXu_entity[areaList.size()];
        for (int i = 0; i < areaList.size(); i++) {
            Area entity = areaList.get(i);
            PaiXu_entity p2 = new PaiXu_entity();
            p2.name = entity.getName() + "(" + this.context.getString(R.string.area) + ")";
            p2.type = (-1);
            p1[i] = p2;
            boolean isHave = false;
            for (SwitchEntity switchEntity2 : items) {
                if (switchEntity2.getFlag() != 3) {
                    continue;
                }
                if (switchEntity2.id != entity.getAreaId()) {
                    continue;
                }
                p1[i].isopen = (true);
                p1[i].id = (switchEntity2.id);
                isHave = true;
                break;
            }
            if (isHave) {
                //类型相同
                selectedAreas.add(entity);
            }
        }

        return p1;
    }

    /**
     * Builds scene rows, each labelled with the scene suffix and given type -2, and refills
     * selectedScenes from flag-2 items with a matching id. Models 14 and 1 and sensor type 274
     * empty sceneList and offer no scenes.
     */
    private PaiXu_entity[] getSceneCheckedFlags() {

        if (selectedScenes == null) {
            selectedScenes = new ArrayList<>();
        }
        else {
            selectedScenes.clear();
        }

        if (buttonEntity.modelType == 14 || buttonEntity.modelType == 1) {
            sceneList = new ArrayList<Scene2>();
            return new PaiXu_entity[0];
        }
        if (buttonEntity.sensor != null && buttonEntity.sensor.getType() == 274) {
            sceneList = new ArrayList<Scene2>();
            return new PaiXu_entity[0];
        }
        // For the two-key pairs "10"/"30", "50"/"70" and "90"/"B0" no scene rows are offered,
        // though sceneList keeps its entries. This matches setList, which removes scenes for the
        // same pairs.
        if (buttonEntity.keyCodes.length == 2) {
            if ("10".equalsIgnoreCase(buttonEntity.keyCodes[0]) && "30".equalsIgnoreCase(buttonEntity.keyCodes[1])
                    || "50".equalsIgnoreCase(buttonEntity.keyCodes[0]) && "70".equalsIgnoreCase(buttonEntity.keyCodes[1])
                    || "90".equalsIgnoreCase(buttonEntity.keyCodes[0]) && "B0".equalsIgnoreCase(buttonEntity.keyCodes[1])
                    ) {
                return new PaiXu_entity[0];
            }
        }
        PaiXu_entity[] p2 = new PaiXu_entity[sceneList.size()];
        for (int i = 0; i < sceneList.size(); i++) {

            Scene2 entity = sceneList.get(i);
            PaiXu_entity p1 = new PaiXu_entity();
            p1.name = entity.getName() + "(" + this.context.getString(R.string.act_main_scene) + ")";
            p1.type = (-2);
            p2[i] = p1;
            boolean isHave = false;
            for (SwitchEntity switchEntity2 : items) {
                if (switchEntity2.getFlag() != 2) {
                    continue;
                }
                if (switchEntity2.id != entity.getSceneId()) {
                    continue;
                }
                p2[i].isopen = (true);
                p2[i].id = (switchEntity2.id);
                isHave = true;
                break;
            }

            if (isHave) {
                //类型相同
                selectedScenes.add(entity);
            }
        }
        return p2;
    }

    /**
     * Builds a JianweiCongshuView only to get its controller matches, and caches them on the
     * entity. The log call reads their size, so the view must return a list.
     */
    private void gettControllerMatch() {
        JianweiCongshuView view = new JianweiCongshuView(context, buttonEntity);
        buttonEntity.controlMatches = view.getControllerMatch();
        LogUtils.logInfo("anjian_entity.controlMatchesbuf==" + buttonEntity.controlMatches.size());
    }

    /**
     * Returns a new array holding the first argument's entries followed by the second's. Lengths 3
     * and 2 give a 5-entry array whose second part starts at index 3. Empty inputs are allowed.
     */
    private PaiXu_entity[] concatFlags(PaiXu_entity[] flags2, PaiXu_entity[] flags1) {

        PaiXu_entity[] flags = new PaiXu_entity[flags2.length + flags1.length];
        System.arraycopy(flags2, 0, flags, 0, flags2.length);
        System.arraycopy(flags1, 0, flags, flags2.length, flags1.length);
        return flags;
    }

    /**
     * Uses DialogHolder rather than DialogHolder2 and opens HongwaiNewView with mode 2.
     * ChannelResultCallback receives the holder, position, checkOrNo and the dialog view.
     */
    private void openChannelDialog(Channel entity, final int position, final boolean checkOrNo, final View view) {

        final DialogHolder helper = new DialogHolder(context);
        HongwaiNewView dialogView = new HongwaiNewView(context, entity, 2);
        dialogView.setItemClickListener(new ChannelResultCallback(this, helper, position, checkOrNo, view));
        helper.show(dialogView);
    }

    private void openInfraredDialog(Channel entity, final int position, final boolean checkOrNo, final View view) {

        final DialogHolder2 helper = new DialogHolder2(context);
        // Mode stays 0 unless the sensor is 0x0601 and the model is not 2. In that case state "EF"
        // or "EE" gives 0 and any other state gives 1: model 1 with state "EE" gives 0, and with
        // state "AA" gives 1.
        int mode = 0;
        if (buttonEntity.sensor != null && buttonEntity.sensor.getType() == 0x0601) {
            int off = 1;
            if ("EF".equalsIgnoreCase(buttonEntity.state)
                    || "EE".equalsIgnoreCase(buttonEntity.state)) {
                off = 0;
            }

            if (buttonEntity.modelType != 2) {
                mode = off;
            }
        }

        HongwaiDialogView dialogView = new HongwaiDialogView(context, entity, mode);
        dialogView.setHongwaiListener(new HongwaiResultListener(this, helper, position, checkOrNo, view));
        helper.show(dialogView);
    }

    /**
     * BeiguangXuanzeView gets the channel itself. ChannelSelectCallback gets the same entity along
     * with the position, checkOrNo and the dialog view.
     */
    private void openBeiguangDialog(final Channel entity, final int position, final boolean checkOrNo, final View view) {

        final DialogHolder helper = new DialogHolder(context);

        // 弹出界面对光感通道进行选择
        BeiguangXuanzeView dialogView = new BeiguangXuanzeView(context, entity);
        dialogView.setOnclickQuedingquxiaoListener(new ChannelSelectCallback(this, helper, entity, position, checkOrNo, view));
        helper.show(dialogView);
    }

    /**
     * Opens WenkongqiDialogViewNew with false as its third argument; it reports through
     * WenkongqiResultListener.
     */
    private void openWenkongqiDialog(final Channel entity, final int position, final boolean checkOrNo, final View view) {

        final DialogHolder2 helper = new DialogHolder2(context);
        WenkongqiDialogViewNew dialogView = new WenkongqiDialogViewNew(context, entity, false);
        dialogView.setWenkongqiListener(new WenkongqiResultListener(this, helper, position, checkOrNo, view));
        helper.show(dialogView);
    }

    /**
     * Decides whether the reset percent label shows and what it says, keeping resetValue in step.
     */
    final void updateResetText() {

        // hasDimmer becomes true as soon as one item's type is 4101, 8449 or an isFloorHeatingType
        // type. An item with a bad type prints a stack trace and is skipped.
        boolean hasDimmer = false;
        for (int i = 0; i < items.size(); i++) {
            SwitchEntity item = items.get(i);
            try {
                if (!StringUtils.isEmpty(item.getType()) && (4101 == Integer.parseInt(item.getType()) || 8449 == Integer.parseInt(item.getType())
                        || HexUtils.isFloorHeatingType(Integer.toHexString(Integer.parseInt(item.getType()))))) {
                    hasDimmer = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // isHeating ends true only when some isFloorHeatingType item exists and no type 4101 or
        // 8449 item appears, because the first 4101 or 8449 sets false and stops. So [heating,
        // 4097] gives true, while [heating, 4101] and [4101, heating] give false.
        boolean isHeating = false;
        for (int i = 0; i < items.size(); i++) {
            SwitchEntity item = items.get(i);
            try {
                if (!StringUtils.isEmpty(item.getType())) {
                    if (!HexUtils.isFloorHeatingType(Integer.toHexString(Integer.parseInt(item.getType())))) {
                        if (4101 != Integer.parseInt(item.getType()) && 8449 != Integer.parseInt(item.getType())) {
                            continue;
                        }
                        isHeating = false;
                        break;
                    }
                    isHeating = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The label shows only when such an item exists, and then only for models 1, 2, 3, 14 and
        // 15 or a sensor of type 263. Whenever the label is hidden, resetValue is cleared.
        if (!hasDimmer) {
            resetPercentView.setVisibility(View.GONE);
            resetValue = null;
        } else {
            resetPercentView.setVisibility(View.VISIBLE);
            int modelType = buttonEntity.modelType;
            if (modelType != 1 && modelType != 2 && modelType != 3 && modelType != 14 && modelType != 15) {
                if (buttonEntity.sensor == null || buttonEntity.sensor.getType() != 263) {
                    resetPercentView.setVisibility(View.GONE);
                    resetValue = null;
                }
            }
        }
        if (resetPercentView.getVisibility() == View.VISIBLE) {
            // A missing resetValue is taken from the items' state2. Values that are not empty and
            // not "0" are taken in order, and scanning stops at the first one of three or more
            // characters. "5a" then "1032" gives "1032"; "5a" then "20" gives "20". A value kept
            // from an earlier call is not replaced.
            if (resetValue == null && items != null) {
                for (int i = 0; i < items.size(); i++) {
                    SwitchEntity item = items.get(i);
                    if (!StringUtils.isEmpty(item.state2) && !"0".equals(item.state2)) {
                        resetValue = item.state2;
                        if (resetValue.length() >= 3) {
                            break;
                        }
                    }
                }
            }
            // When nothing is found, the fixed default applies.
            if (resetValue == null) {
                resetValue = "2BC8";
            }
            // For heating lists the raw value is shown in brackets. For others the last two hex
            // digits are shown as a percent.
            if (isHeating) {
                resetPercentView.setText("(" + resetValue + ")");
            } else {
                // The percent starts at 100. A value above 100 loses 100 and is used only if it
                // then fits: "5A" gives 90%, "C8" (200) gives 100%, and "FF" (255) leaves 155, so
                // the label stays at 100%. A one-character value or a parse failure also shows
                // 100%.
                int percent = 100;
                if (resetValue.length() >= 2) {
                    // 取末两位十六进制作为百分比
                    String last = resetValue.substring(resetValue.length() - 2, resetValue.length());
                    try {
                        int value = Integer.parseInt(last, 16);
                        if (value > 100) {
                            value -= 100;
                        }
                        if (value < 0) {
                            value = 1;
                        }
                        if (value <= 100) {
                            percent = value;
                        }
                    } catch (Exception e) {
                    }
                }
                resetPercentView.setText("(" + percent + "%)");
            }
        }
    }

    /**
     * Stores scenes as sceneList. Then, for each key code and each scene named by a flag-2 item,
     * adds a SceneSensorItem unless the scene already has one with the same sensor, key code and
     * scene. Returns true when at least one key-and-scene pair was visited, even if nothing new
     * was saved; null scenes give false.
     */
    public boolean saveSceneItems(Sensor sensor, List<Scene2> scenes, int delay) {
        if (scenes == null) {
            return false;
        }
        this.sceneList = scenes;
        // Scenes are gathered in items order, each item taking the first scene with its id.
        List<Scene2> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFlag() == 2) {
                for (int j = 0; j < scenes.size(); j++) {
                    if (items.get(i).getId() == scenes.get(j).getSceneId()) {
                        list.add(scenes.get(j));
                        break;
                    }
                }
            }
        }
        boolean saved = false;
        for (String keyCode : buttonEntity.keyCodes) {
            for (Scene2 scene : list) {
                boolean found = false;
                for (SceneSensorItem old : scene.getSensorItems()) {
                    if (old.getParam() != null && old.getSensorId() == sensor.getSensorId()
                            && old.getParam().equals(keyCode) && old.getSceneId() == scene.getSceneId()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    SceneSensorItem item = new SceneSensorItem();
                    // The id is one above the store's current maximum, read again for each new
                    // item. Event logic defaults to "01" and group id to 0.
                    item.setItemId(actionStore.getMaxId() + 1);
                    item.setSensorId(sensor.getSensorId());
                    item.setSceneId(scene.getSceneId());
                    item.setParam(keyCode);
                    item.setEventLogic("01");
                    item.setGroupId(0);
                    boolean added;
                    // Sensor 266 saves every key except "FF", which is saved only under model 16,
                    // with the delay and event logic "04".
                    if (sensor.getType() == 266) {
                        if (keyCode.equalsIgnoreCase("FF")) {
                            if (buttonEntity.modelType == 16) {
                                item.setDelay(String.valueOf(delay));
                                item.setEventLogic("04");
                                added = actionStore.save(item);
                                System.out.println(added);
                            }
                        } else {
                            added = actionStore.save(item);
                            System.out.println(added);
                        }
                    } else if ((sensor.getType() == 1282 || sensor.getType() == 1283 || sensor.getType() == 1284
                            || sensor.getType() == 267) && keyCode.equalsIgnoreCase("00")) {
                        // Sensors 1282, 1283, 1284 and 267 with key "00" are saved only under
                        // model 16, again with the delay and logic "04". Their other keys fall
                        // through to the plain save.
                        if (buttonEntity.modelType == 16) {
                            item.setDelay(String.valueOf(delay));
                            item.setEventLogic("04");
                            added = actionStore.save(item);
                            System.out.println(added);
                        }
                    } else {
                        added = actionStore.save(item);
                        System.out.println(added);
                    }
                }
                saved = true;
            }
        }
        return saved;
    }

    /**
     * Stores areas as areaList. Then, for each key code and each area named by a flag-3 item,
     * writes an AreaSensorItem: an existing row for the same sensor, area and key code is reused
     * and updated, and otherwise a new one is saved. Returns true when any key-and-area pair was
     * visited, even a skipped one; null areas give false.
     */
    public boolean saveAreaItems(Sensor sensor, List<Area> areas, int delay) {
        if (areas == null) {
            return false;
        }
        areaList = areas;
        List<Area> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFlag() == 3) {
                for (int j = 0; j < areas.size(); j++) {
                    if (items.get(i).getId() == areas.get(j).getAreaId()) {
                        list.add(areas.get(j));
                        break;
                    }
                }
            }
        }
        boolean saved = false;
        for (String keyCode : buttonEntity.keyCodes) {
            for (Area area : list) {
                AreaSensorItem item = new AreaSensorItem();
                boolean found = false;
                // The loop has no break, so when several old rows match, the last one is reused.
                for (AreaSensorItem old : area.getItems()) {
                    if (old.getSensorId() == sensor.getSensorId() && old.getAreaId() == area.getAreaId()
                            && old.getSpare().equalsIgnoreCase(keyCode)) {
                        item = old;
                        found = true;
                    }
                }
                int modelType = buttonEntity.modelType;
                boolean skip = false;
                // Model 1: the first key code turns the area on and the others turn it off. The
                // dim variants are used when the entity value is negative.
                if (modelType == 1) {
                    item.setPassage("01");
                    if (sensor.getType() == 0x0601) {
                        if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                            if (buttonEntity.getValue() < 0) {
                                item.setName(Constants.STATE_DIM_ON);
                            } else {
                                item.setName(Constants.STATE_ON);
                            }
                        } else if (buttonEntity.getValue() < 0) {
                            item.setName(Constants.STATE_DIM_OFF);
                        } else {
                            item.setName(Constants.STATE_OFF);
                        }
                    } else if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                        if (buttonEntity.getValue() < 0) {
                            item.setName(Constants.STATE_DIM_ON);
                        } else {
                            item.setName(Constants.STATE_ON);
                        }
                    } else if (buttonEntity.getValue() < 0) {
                        item.setName(Constants.STATE_DIM_OFF);
                    } else {
                        item.setName(Constants.STATE_OFF);
                    }
                } else if (modelType == 2) {
                    item.setPassage("01");
                    item.setName(Constants.STATE_TOGGLE);
                } else if (modelType == 3) {
                    // Model 3 maps "10" and "30" to toggle, "50" to on and "70" to off; any other
                    // key leaves the name unset.
                    item.setPassage("01");
                    if (keyCode.equalsIgnoreCase("10") || keyCode.equalsIgnoreCase("30")) {
                        item.setName(Constants.STATE_TOGGLE);
                    }
                    if (keyCode.equalsIgnoreCase("50")) {
                        item.setName(Constants.STATE_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        item.setName(Constants.STATE_OFF);
                    }
                } else if (modelType == 15) {
                    // Model 15 swaps model 3's pairs: "50" and "70" toggle, "10" is on and "30" is
                    // off.
                    item.setPassage("01");
                    if (keyCode.equalsIgnoreCase("50") || keyCode.equalsIgnoreCase("70")) {
                        item.setName(Constants.STATE_TOGGLE);
                    }
                    if (keyCode.equalsIgnoreCase("10")) {
                        item.setName(Constants.STATE_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        item.setName(Constants.STATE_OFF);
                    }
                } else if (modelType == 5) {
                    // Models 5 and 6 use the key code itself as the passage and set no name.
                    item.setPassage(keyCode);
                } else if (modelType == 6) {
                    item.setPassage(keyCode);
                } else if (modelType == 10) {
                    item.setPassage("01");
                } else if (modelType == 11) {
                    item.setPassage("01");
                } else if (modelType == 14) {
                    item.setPassage("01");
                } else if (modelType == 0) {
                    // Model 0 chooses by sensor type. Type 266, and types 267, 276 and 1282-1284,
                    // use passage "04" with opposite meanings for "FF" and "00"; the off key
                    // carries the delay in the description. Type 274 maps "10" to on and "00" to
                    // off, 259-261 toggle, and 263 toggles on "10" and skips every other key.
                    item.setPassage("01");
                    int type = sensor.getType();
                    if (type == 266) {
                        item.setPassage("04");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            item.setName(Constants.STATE_OFF);
                            item.setDescription(String.valueOf(delay));
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            item.setName(Constants.STATE_ON);
                        }
                    } else if (type == 267 || type == 276 || type == 1282 || type == 1283 || type == 1284) {
                        item.setPassage("04");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            item.setName(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            item.setName(Constants.STATE_OFF);
                            item.setDescription(String.valueOf(delay));
                        }
                    } else if (type == 274) {
                        if (keyCode.equalsIgnoreCase("10")) {
                            item.setName(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            item.setName(Constants.STATE_OFF);
                        }
                    } else if (type == 259 || type == 260 || type == 261) {
                        item.setName(Constants.STATE_TOGGLE);
                    } else if (type == 263) {
                        if (keyCode.equalsIgnoreCase("10")) {
                            item.setName(Constants.STATE_TOGGLE);
                        } else {
                            skip = true;
                        }
                    }
                }
                // Skipped pairs are not written, yet they still count toward the return value. A
                // new row gets the sensor, area, key code, type 0 and the next id from matchStore.
                if (!skip) {
                    if (!found) {
                        item.setSensorId(sensor.getSensorId());
                        item.setAreaId(area.getAreaId());
                        item.setSpare(keyCode);
                        item.setType(0);
                        item.setItemId(matchStore.getMaxId() + 1);
                        matchStore.save(item);
                    } else if (item != null) {
                        matchStore.update(item);
                    }
                }
                saved = true;
            }
        }
        return saved;
    }

    /**
     * Writes one DeviceInfo per item and key code, carrying this code's own data in its setters:
     * the next id in setDeviceType, the absolute item id in setDeviceState, and the kind in
     * setSpeed (1 group, 2 flag-4, 0 otherwise). The channel type goes in setBrightness, and the
     * sensor id and address in setDeviceIndex and setVersion.
     */
    public void saveChannelRelations(Sensor sensor, int delay) {
        for (SwitchEntity item : items) {
            for (String keyCode : buttonEntity.keyCodes) {
                DeviceInfo info = new DeviceInfo();
                info.setDeviceType(controlStore.findMaxItemId() + 1);
                info.setDeviceState(Math.abs(item.id));
                if (item.getFlag() == 1) {
                    info.setSpeed(1);
                } else if (item.getFlag() == 4) {
                    info.setSpeed(2);
                } else {
                    info.setSpeed(0);
                }
                int channelType = 0;
                try {
                    // A type that does not parse leaves channelType at 0, which takes the plain
                    // on/off path below.
                    channelType = Integer.parseInt(item.getType());
                } catch (Exception e) {
                }
                // Key "10" gets mode 1; any other key gets mode 0 with the delay as its level. A
                // zero delay becomes 10, and because the parameter itself is reassigned, later
                // iterations also see 10.
                if ("10".equalsIgnoreCase(keyCode)) {
                    info.setMode(1);
                } else {
                    info.setMode(0);
                    if (delay == 0) {
                        delay = 10;
                    }
                    info.setLevel(delay);
                }
                // Types 4103 and 4113 use the CCT on/off states and type 4105 copies the item's
                // own state string. All other types use on for key "10" and off otherwise.
                if (channelType != 4103 && channelType != 4113) {
                    if (channelType == 4105) {
                        info.setModel(item.state);
                    } else if ("10".equalsIgnoreCase(keyCode)) {
                        info.setModel(Constants.STATE_ON);
                    } else {
                        info.setModel(Constants.STATE_OFF);
                    }
                } else if ("10".equalsIgnoreCase(keyCode)) {
                    info.setModel(Constants.STATE_CCT_ON);
                } else {
                    info.setModel(Constants.STATE_CCT_OFF);
                }
                info.setBrightness(channelType);
                info.setDeviceIndex(sensor.getSensorId());
                info.setVersion(sensor.getAddress());
                controlStore.insert(info);
            }
        }
    }

    // 按通道类型分组生成匹配
    public List<ControlProgram> getControlMatches(Sensor sensor, int delay) {
        // Entities with item entries return the matches from JianweiCongshuView, computed through
        // gettControllerMatch only while the cache is null; a null value yields an empty list. A
        // null sensor also yields an empty list.
        if (buttonEntity.getItemEntries() != null) {
            if (buttonEntity.controlMatches == null) {
                gettControllerMatch();
            }
            List<ControlProgram> matches = buttonEntity.controlMatches;
            return matches == null ? new ArrayList<ControlProgram>() : matches;
        }
        if (sensor == null) {
            return new ArrayList<>();
        }
        // Items are sorted into buckets, and each non-empty bucket becomes one ControlProgram. The
        // result order is switchItems, dimItems, colorTempItems, presetItems, positionItems,
        // positionItems2, levelItems, heatingItems, thermostatItems, backlightItems.
        List<ControlProgram> list = new ArrayList<>();
        List<SwitchEntity> switchItems = new ArrayList<>();
        List<SwitchEntity> dimItems = new ArrayList<>();
        List<SwitchEntity> colorTempItems = new ArrayList<>();
        List<SwitchEntity> presetItems = new ArrayList<>();
        List<SwitchEntity> levelItems = new ArrayList<>();
        List<SwitchEntity> heatingItems = new ArrayList<>();
        List<SwitchEntity> thermostatItems = new ArrayList<>();
        List<SwitchEntity> positionItems = new ArrayList<>();
        List<SwitchEntity> positionItems2 = new ArrayList<>();
        List<SwitchEntity> backlightItems = new ArrayList<>();
        for (SwitchEntity item : items) {
            // Scenes and areas are skipped here, since saveSceneItems and saveAreaItems store
            // them. A type that does not parse counts as 0.
            if (item.getFlag() != 2 && item.getFlag() != 3) {
                int t = 0;
                try {
                    t = Integer.parseInt(item.getType());
                } catch (Exception e) {
                }
                // For groups, type 8194 goes to colorTempItems before the switch test, so the 8194
                // in the following list never matches a group. Any other group type defaults to
                // switchItems.
                if (item.getFlag() == 1) {
                    if (t == 8194) {
                        colorTempItems.add(item);
                    } else if (t == 4097 || t == 4612 || t == 12289 || t == 8194 || t == 4354 || t == 4355) {
                        switchItems.add(item);
                    } else if (t == 4101 || t == 4104 || t == 8449) {
                        dimItems.add(item);
                    } else if (HexUtils.isFloorHeatingType(Integer.toHexString(t))) {
                        heatingItems.add(item);
                    } else if (t == 4103 || t == 4113) {
                        colorTempItems.add(item);
                    } else if (t == 4098) {
                        levelItems.add(item);
                    } else if (t == 4106) {
                        thermostatItems.add(item);
                    } else {
                        switchItems.add(item);
                    }
                } else if (t == 4097 || t == 4612 || t == 12289 || t == 8194 || t == 4354 || t == 4355) {
                    // For plain and flag-4 items, 8194 lands in switchItems. dimItems also takes
                    // type 2, which is the type flag-4 items carry from rebuildItems.
                    switchItems.add(item);
                } else if (t == 4101 || t == 4104 || t == 8449 || t == 2) {
                    dimItems.add(item);
                } else if (HexUtils.isFloorHeatingType(Integer.toHexString(t))) {
                    heatingItems.add(item);
                } else if (t == 4103 || t == 4113) {
                    colorTempItems.add(item);
                } else if (t == 4105) {
                    // Type 4105 gets its own state-driven bucket.
                    presetItems.add(item);
                } else if (t == 4110 || t == 4111 || t == 4112) {
                    // Types 4110-4112 split on the hex state. A state of 0 or 255 ("0" or "ff")
                    // treats the item as a switch; other values go to positionItems2 for 4111 and
                    // to positionItems otherwise. An unparsable state prints a stack trace and
                    // drops the item.
                    try {
                        long value = Long.parseLong(item.state, 16);
                        if (value != 255L && value != 0L) {
                            if (t == 4111) {
                                positionItems2.add(item);
                            } else {
                                positionItems.add(item);
                            }
                        } else {
                            switchItems.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (t == 4098) {
                    levelItems.add(item);
                } else if (t == 4106) {
                    thermostatItems.add(item);
                } else if (SensorTypes.isBacklightSwitch(t)) {
                    // isBacklightSwitch types are tested only after all the fixed types.
                    backlightItems.add(item);
                } else {
                    switchItems.add(item);
                }
            }
        }

        // Relation items carry the id, with kind 1 for groups and 0 otherwise. One program per key
        // code follows, defaulting to command "01" with resetValue as its init value.
        if (switchItems.size() > 0) {
            ControlProgram relation = new ControlProgram();
            relation.setName("");
            relation.setType(16385);
            list.add(relation);
            for (SwitchEntity item : switchItems) {
                ChannelRelation matchItem = new ChannelRelation();
                matchItem.setGroupId(item.id);
                if (item.getFlag() == 1) {
                    matchItem.setChannelKind(1);
                } else {
                    matchItem.setChannelKind(0);
                }
                relation.getContent().addItem(matchItem);
            }
            for (String keyCode : buttonEntity.keyCodes) {
                ControlMatchSensorItem program = new ControlMatchSensorItem();
                program.setSensorId(sensor.getSensorId());
                program.setMatchId(relation.getId());
                program.setCommandType("01");
                program.setKeyCode(keyCode);
                program.setInitValue(resetValue);
                int modelType = buttonEntity.modelType;
                boolean skip = false;
                // Model 1 on a 0x0601 sensor: the four long key codes use command "03" unless show
                // type is 1, and only the first array entry goes on. The first key code then means
                // on and the others off, as with other sensors.
                if (modelType == 1) {
                    if (sensor.getType() == 0x0601) {
                        if (("0300002F".equalsIgnoreCase(keyCode) || "03000030".equalsIgnoreCase(keyCode)
                                || "03000035".equalsIgnoreCase(keyCode) || "03000036".equalsIgnoreCase(keyCode))
                                && buttonEntity.getShowType() != 1) {
                            program.setCommandType("03");
                            if (keyCode != buttonEntity.keyCodes[0]) {
                                continue;
                            }
                        }
                        if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                            program.setState(Constants.STATE_ON);
                        } else {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                        program.setState(Constants.STATE_ON);
                    } else {
                        program.setState(Constants.STATE_OFF);
                    }
                } else if (modelType == 2) {
                    // Model 2 toggles, except that a 0x0601 sensor in state "EE" always switches
                    // on.
                    if (sensor.getType() == 0x0601 && "EE".equalsIgnoreCase(buttonEntity.state)) {
                        program.setState(Constants.STATE_ON);
                    } else {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 3) {
                    // Model 3: "50" is on, "70" is off, and "10" and "30" toggle; model 15 below
                    // swaps the pairs.
                    if (keyCode.equalsIgnoreCase("50")) {
                        program.setState(Constants.STATE_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("10") || keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 15) {
                    if (keyCode.equalsIgnoreCase("10")) {
                        program.setState(Constants.STATE_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("50") || keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 5) {
                    // Models 5 and 6 mirror each other: "08" and "09" swap on and off.
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_ON);
                    }
                } else if (modelType == 6) {
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_ON);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_OFF);
                    }
                } else if (modelType == 14) {
                    // Model 14 uses command "02", with dim on/off for "50"/"70" and heat on/off
                    // for "10"/"30".
                    program.setCommandType("02");
                    if (keyCode.equalsIgnoreCase("50")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_DIM_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("10")) {
                        program.setState(Constants.STATE_HEAT_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_HEAT_OFF);
                    }
                } else if (modelType == 0) {
                    // Model 0 chooses by sensor type. Type 266 turns off with the delay on "FF"
                    // and on at "00", while 267, 276 and 1282-1284 do the reverse. Type 274 uses
                    // command "05", 259-261 toggle, and 263 keeps only key "10" as a toggle. A key
                    // matching no case keeps its program with no state set here.
                    int type = sensor.getType();
                    if (type == 266) {
                        LogUtils.logInfo(keyCode + "--" + delay);
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_ON);
                        }
                    } else if (type == 267 || type == 276 || type == 1282 || type == 1283 || type == 1284) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                    } else if (type == 274) {
                        program.setCommandType("05");
                        if (keyCode.equalsIgnoreCase("10")) {
                            program.setState(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (type == 259 || type == 260 || type == 261) {
                        program.setState(Constants.STATE_TOGGLE);
                    } else if (type == 263) {
                        if (keyCode.equalsIgnoreCase("10")) {
                            program.setState(Constants.STATE_TOGGLE);
                            program.setCommandType("01");
                        } else {
                            skip = true;
                        }
                    }
                }
                // Skipped keys add no program, though the relation still exists with its items.
                if (!skip) {
                    program.setFlag(0);
                    relation.getContent().addProgram(program);
                }
            }
        }
        // Dim bucket, type 16388, default command "02". allHeating turns false once a member's hex
        // type fails isFloorHeatingType, and it picks the sensor-263 behaviour for key "10" below.
        if (dimItems.size() > 0) {
            ControlProgram relation = new ControlProgram();
            relation.setName("");
            relation.setType(16388);
            list.add(relation);
            boolean allHeating = true;
            for (SwitchEntity item : dimItems) {
                try {
                    if (!HexUtils.isFloorHeatingType(Integer.toHexString(Integer.parseInt(item.getType())))) {
                        allHeating = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ChannelRelation matchItem = new ChannelRelation();
                matchItem.setGroupId(item.id);
                // Flag-4 items are stored with the negative absolute id and kind 2, matching how
                // getChannelCheckedFlags compares them.
                if (item.getFlag() == 1) {
                    matchItem.setChannelKind(1);
                } else if (item.getFlag() == 4) {
                    matchItem.setGroupId(-Math.abs(item.id));
                    matchItem.setChannelKind(2);
                } else {
                    matchItem.setChannelKind(0);
                }
                relation.getContent().addItem(matchItem);
            }
            for (String keyCode : buttonEntity.keyCodes) {
                ControlMatchSensorItem program = new ControlMatchSensorItem();
                program.setSensorId(sensor.getSensorId());
                program.setMatchId(relation.getId());
                program.setKeyCode(keyCode);
                program.setCommandType("02");
                program.setInitValue(resetValue);
                int modelType = buttonEntity.modelType;
                // Model 1 on a 0x0601 sensor switches to command "01" and uses dim states only
                // when the entity value is negative. Other sensors always use dim on for the first
                // key and dim off for the rest.
                if (modelType == 1) {
                    if (sensor.getType() == 0x0601) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                            if (buttonEntity.getValue() < 0) {
                                program.setState(Constants.STATE_DIM_ON);
                            } else {
                                program.setState(Constants.STATE_ON);
                            }
                        } else if (buttonEntity.getValue() < 0) {
                            program.setState(Constants.STATE_DIM_OFF);
                        } else {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                        program.setState(Constants.STATE_DIM_ON);
                    } else {
                        program.setState(Constants.STATE_DIM_OFF);
                    }
                } else if (modelType == 2) {
                    program.setCommandType("01");
                    if (sensor.getType() == 0x0601 && "EE".equalsIgnoreCase(buttonEntity.state)) {
                        program.setState(Constants.STATE_DIM_ON);
                    } else {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 3) {
                    // Model 3: "50"/"70" dim with command "02" and "10"/"30" toggle with "01";
                    // model 15 swaps the pairs.
                    if (keyCode.equalsIgnoreCase("50") || keyCode.equalsIgnoreCase("70")) {
                        program.setCommandType("02");
                    }
                    if (keyCode.equalsIgnoreCase("50")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_DIM_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("10") || keyCode.equalsIgnoreCase("30")) {
                        program.setCommandType("01");
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 15) {
                    if (keyCode.equalsIgnoreCase("10") || keyCode.equalsIgnoreCase("30")) {
                        program.setCommandType("02");
                    }
                    if (keyCode.equalsIgnoreCase("10")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_DIM_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("50") || keyCode.equalsIgnoreCase("70")) {
                        program.setCommandType("01");
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 5) {
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                } else if (modelType == 6) {
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_OFF);
                    }
                } else if (modelType == 14) {
                    program.setCommandType("02");
                    if (keyCode.equalsIgnoreCase("50")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_DIM_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("10")) {
                        program.setState(Constants.STATE_HEAT_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_HEAT_OFF);
                    }
                } else if (modelType == 0) {
                    int type = sensor.getType();
                    if (type == 266) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_DIM_ON);
                        }
                    } else if (type == 267 || type == 276 || type == 1282 || type == 1283 || type == 1284) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                    } else if (type == 274) {
                        program.setCommandType("05");
                        if (keyCode.equalsIgnoreCase("10")) {
                            program.setState(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (type == 259 || type == 260 || type == 261) {
                        program.setState(Constants.STATE_TOGGLE);
                    } else if (type == 263) {
                        // Sensor 263 defaults to command "10" for "20" (dim on) and "40" (dim
                        // off). Key "10" becomes heat switch with "02" when every item passed
                        // isFloorHeatingType, and toggle with "01" otherwise. Every key adds a
                        // program in this bucket; none is skipped.
                        program.setCommandType("10");
                        if (keyCode.equalsIgnoreCase("10")) {
                            if (allHeating) {
                                program.setState(Constants.STATE_HEAT_SWITCH);
                                program.setCommandType("02");
                            } else {
                                program.setState(Constants.STATE_TOGGLE);
                                program.setCommandType("01");
                            }
                        }
                        if (keyCode.equalsIgnoreCase("20")) {
                            program.setState(Constants.STATE_DIM_ON);
                        }
                        if (keyCode.equalsIgnoreCase("40")) {
                            program.setState(Constants.STATE_DIM_OFF);
                        }
                    }
                }
                program.setFlag(0);
                relation.getContent().addProgram(program);
            }
        }
        // Colour-temperature bucket, type 16387. Plain items store their numeric type (for example
        // 4103) as the channel kind, so a non-numeric type throws. Flag-4 items get kind 2 and no
        // group id.
        if (colorTempItems.size() > 0) {
            ControlProgram relation = new ControlProgram();
            relation.setName("");
            relation.setType(16387);
            list.add(relation);
            for (SwitchEntity item : colorTempItems) {
                ChannelRelation matchItem = new ChannelRelation();
                if (item.getFlag() == 1) {
                    matchItem.setGroupId(item.id);
                    matchItem.setChannelKind(1);
                } else if (item.getFlag() == 4) {
                    matchItem.setChannelKind(2);
                } else {
                    matchItem.setGroupId(item.id);
                    matchItem.setChannelKind(Integer.parseInt(item.getType()));
                }
                relation.getContent().addItem(matchItem);
            }
            for (String keyCode : buttonEntity.keyCodes) {
                ControlMatchSensorItem program = new ControlMatchSensorItem();
                program.setSensorId(sensor.getSensorId());
                program.setMatchId(relation.getId());
                program.setCommandType("01");
                program.setKeyCode(keyCode);
                program.setInitValue(resetValue);
                int modelType = buttonEntity.modelType;
                // Model 1 uses CCT on for the first key and CCT off for the rest on any sensor.
                // Model 3 sets states only for "50"/"70", and model 15 only for "10"/"30".
                if (modelType == 1) {
                    if (sensor.getType() == 0x0601) {
                        if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                            program.setState(Constants.STATE_CCT_ON);
                        } else {
                            program.setState(Constants.STATE_CCT_OFF);
                        }
                    } else if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                        program.setState(Constants.STATE_CCT_ON);
                    } else {
                        program.setState(Constants.STATE_CCT_OFF);
                    }
                } else if (modelType == 2) {
                    if (sensor.getType() == 0x0601 && "EE".equalsIgnoreCase(buttonEntity.state)) {
                        program.setState(Constants.STATE_CCT_ON);
                    } else {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 3) {
                    if (keyCode.equalsIgnoreCase("50")) {
                        program.setState(Constants.STATE_CCT_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_CCT_OFF);
                    }
                } else if (modelType == 15) {
                    if (keyCode.equalsIgnoreCase("10")) {
                        program.setState(Constants.STATE_CCT_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_CCT_OFF);
                    }
                } else if (modelType == 5) {
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_CCT_ON);
                    }
                } else if (modelType == 6) {
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_CCT_ON);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_OFF);
                    }
                } else if (modelType == 14) {
                    program.setCommandType("02");
                    if (keyCode.equalsIgnoreCase("50")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_DIM_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("10")) {
                        program.setState(Constants.STATE_HEAT_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_HEAT_OFF);
                    }
                } else if (modelType == 0) {
                    int type = sensor.getType();
                    if (type == 266) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_CCT_ON);
                        }
                    } else if (type == 267 || type == 276 || type == 1282 || type == 1283 || type == 1284) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                    } else if (type == 274) {
                        program.setCommandType("05");
                        if (keyCode.equalsIgnoreCase("10")) {
                            program.setState(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (type == 259 || type == 260 || type == 261) {
                        program.setState(Constants.STATE_TOGGLE);
                    } else if (type == 263) {
                        // Sensor 263: "10" switches off with command "01", while "20" and "40" set
                        // CCT on and off. No key is skipped.
                        if (keyCode.equalsIgnoreCase("10")) {
                            program.setState(Constants.STATE_OFF);
                            program.setCommandType("01");
                        }
                        if (keyCode.equalsIgnoreCase("20")) {
                            program.setState(Constants.STATE_CCT_ON);
                        }
                        if (keyCode.equalsIgnoreCase("40")) {
                            program.setState(Constants.STATE_CCT_OFF);
                        }
                    }
                }
                program.setFlag(0);
                relation.getContent().addProgram(program);
            }
        }
        // The preset bucket and both position buckets share addStateMatches, each producing its
        // own relation, in this order.
        addStateMatches(list, sensor, delay, presetItems);
        addStateMatches(list, sensor, delay, positionItems);
        addStateMatches(list, sensor, delay, positionItems2);
        // Level bucket, type 16385: every program starts as level-on, and the off side uses the
        // plain off state. Model 14 has no case here, so its programs stay level-on with command
        // "01".
        if (levelItems.size() > 0) {
            ControlProgram relation = new ControlProgram();
            relation.setName("");
            relation.setType(16385);
            list.add(relation);
            for (SwitchEntity item : levelItems) {
                ChannelRelation matchItem = new ChannelRelation();
                matchItem.setGroupId(item.id);
                if (item.getFlag() == 1) {
                    matchItem.setChannelKind(1);
                } else {
                    matchItem.setChannelKind(0);
                }
                relation.getContent().addItem(matchItem);
            }
            for (String keyCode : buttonEntity.keyCodes) {
                ControlMatchSensorItem program = new ControlMatchSensorItem();
                program.setSensorId(sensor.getSensorId());
                program.setMatchId(relation.getId());
                program.setCommandType("01");
                program.setKeyCode(keyCode);
                program.setInitValue(resetValue);
                program.setState(Constants.STATE_LEVEL_ON);
                int modelType = buttonEntity.modelType;
                boolean skip = false;
                // Model 1: the first key is level-on and the others off, on any sensor.
                if (modelType == 1) {
                    if (sensor.getType() == 0x0601) {
                        if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                            program.setState(Constants.STATE_LEVEL_ON);
                        } else {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                        program.setState(Constants.STATE_LEVEL_ON);
                    } else {
                        program.setState(Constants.STATE_OFF);
                    }
                } else if (modelType == 2) {
                    if (sensor.getType() == 0x0601 && "EE".equalsIgnoreCase(buttonEntity.state)) {
                        program.setState(Constants.STATE_LEVEL_ON);
                    } else {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 3) {
                    if (keyCode.equalsIgnoreCase("50")) {
                        program.setState(Constants.STATE_LEVEL_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("10") || keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 15) {
                    if (keyCode.equalsIgnoreCase("10")) {
                        program.setState(Constants.STATE_LEVEL_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("50") || keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 5) {
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_LEVEL_ON);
                    }
                } else if (modelType == 6) {
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_LEVEL_ON);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_OFF);
                    }
                } else if (modelType == 0) {
                    int type = sensor.getType();
                    if (type == 266) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_LEVEL_ON);
                        }
                    } else if (type == 267 || type == 276 || type == 1282 || type == 1283 || type == 1284) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_LEVEL_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                    } else if (type == 274) {
                        program.setCommandType("05");
                        if (keyCode.equalsIgnoreCase("10")) {
                            program.setState(Constants.STATE_LEVEL_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (type == 259 || type == 260 || type == 261) {
                        program.setState(Constants.STATE_TOGGLE);
                    } else if (type == 263) {
                        // Sensor 263 keeps only key "10", as a toggle; the other keys are skipped.
                        if (keyCode.equalsIgnoreCase("10")) {
                            program.setState(Constants.STATE_TOGGLE);
                            program.setCommandType("01");
                        } else {
                            skip = true;
                        }
                    }
                }
                if (!skip) {
                    program.setFlag(0);
                    relation.getContent().addProgram(program);
                }
            }
        }
        // Heating bucket, built like the dim bucket and also of type 16388; allHeating is
        // recomputed over these items.
        if (heatingItems.size() > 0) {
            ControlProgram relation = new ControlProgram();
            relation.setName("");
            relation.setType(16388);
            list.add(relation);
            boolean allHeating = true;
            for (SwitchEntity item : heatingItems) {
                try {
                    if (!HexUtils.isFloorHeatingType(Integer.toHexString(Integer.parseInt(item.getType())))) {
                        allHeating = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ChannelRelation matchItem = new ChannelRelation();
                matchItem.setGroupId(item.id);
                if (item.getFlag() == 1) {
                    matchItem.setChannelKind(1);
                } else if (item.getFlag() == 4) {
                    matchItem.setGroupId(-Math.abs(item.id));
                    matchItem.setChannelKind(2);
                } else {
                    matchItem.setChannelKind(0);
                }
                relation.getContent().addItem(matchItem);
            }
            for (String keyCode : buttonEntity.keyCodes) {
                ControlMatchSensorItem program = new ControlMatchSensorItem();
                program.setSensorId(sensor.getSensorId());
                program.setMatchId(relation.getId());
                program.setKeyCode(keyCode);
                program.setCommandType("02");
                program.setInitValue(resetValue);
                int modelType = buttonEntity.modelType;
                if (modelType == 1) {
                    if (sensor.getType() == 0x0601) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                            if (buttonEntity.getValue() < 0) {
                                program.setState(Constants.STATE_DIM_ON);
                            } else {
                                program.setState(Constants.STATE_ON);
                            }
                        } else if (buttonEntity.getValue() < 0) {
                            program.setState(Constants.STATE_DIM_OFF);
                        } else {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                        program.setState(Constants.STATE_DIM_ON);
                    } else {
                        program.setState(Constants.STATE_DIM_OFF);
                    }
                } else if (modelType == 2) {
                    program.setCommandType("01");
                    if (sensor.getType() == 0x0601 && "EE".equalsIgnoreCase(buttonEntity.state)) {
                        program.setState(Constants.STATE_DIM_ON);
                    } else {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 3) {
                    if (keyCode.equalsIgnoreCase("50") || keyCode.equalsIgnoreCase("70")) {
                        program.setCommandType("02");
                    }
                    if (keyCode.equalsIgnoreCase("50")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_DIM_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("10") || keyCode.equalsIgnoreCase("30")) {
                        program.setCommandType("01");
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 15) {
                    if (keyCode.equalsIgnoreCase("10") || keyCode.equalsIgnoreCase("30")) {
                        program.setCommandType("02");
                    }
                    if (keyCode.equalsIgnoreCase("10")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_DIM_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("50") || keyCode.equalsIgnoreCase("70")) {
                        program.setCommandType("01");
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 5) {
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                } else if (modelType == 6) {
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_OFF);
                    }
                } else if (modelType == 14) {
                    program.setCommandType("02");
                    if (keyCode.equalsIgnoreCase("50")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_DIM_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("10")) {
                        program.setState(Constants.STATE_HEAT_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_HEAT_OFF);
                    }
                } else if (modelType == 0) {
                    int type = sensor.getType();
                    if (type == 266) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                        // Unlike the dim bucket, key "00" for sensor 266 here switches plainly on.
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_ON);
                        }
                    } else if (type == 267 || type == 276 || type == 1282 || type == 1283 || type == 1284) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                    } else if (type == 274) {
                        program.setCommandType("05");
                        if (keyCode.equalsIgnoreCase("10")) {
                            program.setState(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (type == 259 || type == 260 || type == 261) {
                        program.setState(Constants.STATE_TOGGLE);
                    } else if (type == 263) {
                        // Same rule as the dim bucket for sensor 263, but based on this bucket's
                        // allHeating.
                        program.setCommandType("10");
                        if (keyCode.equalsIgnoreCase("10")) {
                            if (allHeating) {
                                program.setState(Constants.STATE_HEAT_SWITCH);
                                program.setCommandType("02");
                            } else {
                                program.setState(Constants.STATE_TOGGLE);
                                program.setCommandType("01");
                            }
                        }
                        if (keyCode.equalsIgnoreCase("20")) {
                            program.setState(Constants.STATE_DIM_ON);
                        }
                        if (keyCode.equalsIgnoreCase("40")) {
                            program.setState(Constants.STATE_DIM_OFF);
                        }
                    }
                }
                program.setFlag(0);
                relation.getContent().addProgram(program);
            }
        }
        // Thermostat bucket: programs are built inside the per-item loop, so each item adds its
        // own program per key code to the shared relation; 2 items and 2 keys give 4 programs.
        // States come from each item's own state strings.
        if (thermostatItems.size() > 0) {
            ControlProgram relation = new ControlProgram();
            relation.setName("");
            relation.setType(16385);
            list.add(relation);
            for (SwitchEntity item : thermostatItems) {
                ChannelRelation matchItem = new ChannelRelation();
                if (item.getFlag() == 1) {
                    matchItem.setGroupId(item.id);
                    matchItem.setChannelKind(1);
                } else if (item.getFlag() == 4) {
                    matchItem.setChannelKind(2);
                } else {
                    matchItem.setGroupId(item.id);
                    matchItem.setChannelKind(Integer.parseInt(item.getType()));
                }
                relation.getContent().addItem(matchItem);
                for (String keyCode : buttonEntity.keyCodes) {
                    ControlMatchSensorItem program = new ControlMatchSensorItem();
                    program.setSensorId(sensor.getSensorId());
                    program.setMatchId(relation.getId());
                    program.setCommandType("01");
                    program.setKeyCode(keyCode);
                    program.setInitValue(resetValue);
                    int modelType = buttonEntity.modelType;
                    if (modelType == 1) {
                        // Model 1 on a 0x0601 sensor uses state for the first key, and stateBuf
                        // for the other keys whenever stateBuf is not empty.
                        if (sensor.getType() == 0x0601) {
                            if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                                program.setState(item.state);
                            } else if (!StringUtils.isEmpty(item.stateBuf)) {
                                program.setState(item.stateBuf);
                            } else {
                                program.setState(item.state);
                            }
                        } else {
                            program.setState(item.state);
                        }
                    } else if (modelType == 2) {
                        program.setState(item.state);
                    } else if (modelType == 3 || modelType == 15) {
                        program.setState(item.state);
                    } else if (modelType == 5) {
                        if (keyCode.equalsIgnoreCase("09")) {
                            program.setState(Constants.STATE_OFF);
                        }
                        if (keyCode.equalsIgnoreCase("08")) {
                            program.setState(item.state);
                        }
                    } else if (modelType == 6) {
                        if (keyCode.equalsIgnoreCase("09")) {
                            program.setState(item.state);
                        }
                        if (keyCode.equalsIgnoreCase("08")) {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (modelType == 14) {
                        program.setCommandType("01");
                        program.setState(item.state);
                    } else if (modelType == 0) {
                        int type = sensor.getType();
                        if (type == 266) {
                            program.setCommandType("01");
                            if (keyCode.equalsIgnoreCase("FF")) {
                                program.setState(Constants.STATE_OFF);
                                program.setDelay(String.valueOf(delay));
                            }
                            if (keyCode.equalsIgnoreCase("00")) {
                                program.setState(item.state);
                            }
                        } else if (type == 267 || type == 276 || type == 1282 || type == 1283 || type == 1284) {
                            program.setCommandType("01");
                            if (keyCode.equalsIgnoreCase("FF")) {
                                program.setState(item.state);
                            }
                            if (keyCode.equalsIgnoreCase("00")) {
                                program.setState(Constants.STATE_OFF);
                                program.setDelay(String.valueOf(delay));
                            }
                        } else if (type == 274) {
                            program.setCommandType("05");
                            program.setState(item.state);
                        } else if (type == 259 || type == 260 || type == 261) {
                            program.setState(item.state);
                        } else if (type == 263) {
                            // Sensor 263 keeps only key "10"; continue skips the other keys before
                            // their program is added.
                            if (keyCode.equalsIgnoreCase("10")) {
                                program.setState(item.state);
                                program.setCommandType("01");
                            } else {
                                continue;
                            }
                        }
                    }
                    program.setFlag(0);
                    relation.getContent().addProgram(program);
                }
            }
        }
        // Backlight bucket: like the switch bucket, except that each relation item also carries
        // the item's passage, which rebuildItems split per passage part.
        if (backlightItems.size() > 0) {
            ControlProgram relation = new ControlProgram();
            relation.setName("");
            relation.setType(16385);
            list.add(relation);
            for (SwitchEntity item : backlightItems) {
                ChannelRelation matchItem = new ChannelRelation();
                matchItem.setGroupId(item.id);
                if (item.getFlag() == 1) {
                    matchItem.setChannelKind(1);
                } else {
                    matchItem.setChannelKind(0);
                }
                matchItem.setPassage(item.passage);
                relation.getContent().addItem(matchItem);
            }
            for (String keyCode : buttonEntity.keyCodes) {
                ControlMatchSensorItem program = new ControlMatchSensorItem();
                program.setSensorId(sensor.getSensorId());
                program.setMatchId(relation.getId());
                program.setCommandType("01");
                program.setKeyCode(keyCode);
                program.setInitValue(resetValue);
                int modelType = buttonEntity.modelType;
                boolean skip = false;
                if (modelType == 1) {
                    if (sensor.getType() == 0x0601) {
                        // Same long-key rule as the switch bucket: command "03", and only the
                        // first array entry continues.
                        if (("0300002F".equalsIgnoreCase(keyCode) || "03000030".equalsIgnoreCase(keyCode)
                                || "03000035".equalsIgnoreCase(keyCode) || "03000036".equalsIgnoreCase(keyCode))
                                && buttonEntity.getShowType() != 1) {
                            program.setCommandType("03");
                            if (keyCode != buttonEntity.keyCodes[0]) {
                                continue;
                            }
                        }
                        if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                            program.setState(Constants.STATE_ON);
                        } else {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                        program.setState(Constants.STATE_ON);
                    } else {
                        program.setState(Constants.STATE_OFF);
                    }
                } else if (modelType == 2) {
                    if (sensor.getType() == 0x0601 && "EE".equalsIgnoreCase(buttonEntity.state)) {
                        program.setState(Constants.STATE_ON);
                    } else {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 3) {
                    if (keyCode.equalsIgnoreCase("50")) {
                        program.setState(Constants.STATE_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("10") || keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 15) {
                    if (keyCode.equalsIgnoreCase("10")) {
                        program.setState(Constants.STATE_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("50") || keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_TOGGLE);
                    }
                } else if (modelType == 5) {
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_ON);
                    }
                } else if (modelType == 6) {
                    if (keyCode.equalsIgnoreCase("09")) {
                        program.setState(Constants.STATE_ON);
                    }
                    if (keyCode.equalsIgnoreCase("08")) {
                        program.setState(Constants.STATE_OFF);
                    }
                } else if (modelType == 14) {
                    program.setCommandType("02");
                    if (keyCode.equalsIgnoreCase("50")) {
                        program.setState(Constants.STATE_DIM_ON);
                    }
                    if (keyCode.equalsIgnoreCase("70")) {
                        program.setState(Constants.STATE_DIM_OFF);
                    }
                    if (keyCode.equalsIgnoreCase("10")) {
                        program.setState(Constants.STATE_HEAT_ON);
                    }
                    if (keyCode.equalsIgnoreCase("30")) {
                        program.setState(Constants.STATE_HEAT_OFF);
                    }
                } else if (modelType == 0) {
                    int type = sensor.getType();
                    if (type == 266) {
                        LogUtils.logInfo(keyCode + "--" + delay);
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_ON);
                        }
                    } else if (type == 267 || type == 276 || type == 1282 || type == 1283 || type == 1284) {
                        program.setCommandType("01");
                        if (keyCode.equalsIgnoreCase("FF")) {
                            program.setState(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                            program.setDelay(String.valueOf(delay));
                        }
                    } else if (type == 274) {
                        program.setCommandType("05");
                        if (keyCode.equalsIgnoreCase("10")) {
                            program.setState(Constants.STATE_ON);
                        }
                        if (keyCode.equalsIgnoreCase("00")) {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (type == 259 || type == 260 || type == 261) {
                        program.setState(Constants.STATE_TOGGLE);
                    } else if (type == 263) {
                        if (keyCode.equalsIgnoreCase("10")) {
                            program.setState(Constants.STATE_TOGGLE);
                            program.setCommandType("01");
                        } else {
                            skip = true;
                        }
                    }
                }
                if (!skip) {
                    program.setFlag(0);
                    relation.getContent().addProgram(program);
                }
            }
        }
        return list;
    }

    /**
     * Shared builder for the preset and position buckets: one relation of type 16385 whose
     * programs are built per item and per key code from the item's state strings, with the same
     * key rules as the thermostat bucket. A null sensor or an empty list adds nothing.
     */
    private void addStateMatches(List<ControlProgram> list, Sensor sensor, int delay,
                                 List<SwitchEntity> stateItems) {
        if (sensor == null) {
            return;
        }
        if (stateItems.size() > 0) {
            ControlProgram relation = new ControlProgram();
            relation.setName("");
            relation.setType(16385);
            list.add(relation);
            for (SwitchEntity item : stateItems) {
                ChannelRelation matchItem = new ChannelRelation();
                // Groups keep their id with kind 1, flag-4 items get kind 2 without an id, and
                // plain items use their numeric type as the kind.
                if (item.getFlag() == 1) {
                    matchItem.setGroupId(item.id);
                    matchItem.setChannelKind(1);
                } else if (item.getFlag() == 4) {
                    matchItem.setChannelKind(2);
                } else {
                    matchItem.setGroupId(item.id);
                    matchItem.setChannelKind(Integer.parseInt(item.getType()));
                }
                relation.getContent().addItem(matchItem);
                for (String keyCode : buttonEntity.keyCodes) {
                    ControlMatchSensorItem program = new ControlMatchSensorItem();
                    program.setSensorId(sensor.getSensorId());
                    program.setMatchId(relation.getId());
                    program.setCommandType("01");
                    program.setKeyCode(keyCode);
                    program.setInitValue(resetValue);
                    int modelType = buttonEntity.modelType;
                    if (modelType == 1) {
                        if (sensor.getType() == 0x0601) {
                            if (keyCode.equalsIgnoreCase(buttonEntity.keyCodes[0])) {
                                program.setState(item.state);
                            } else if (!StringUtils.isEmpty(item.stateBuf)) {
                                program.setState(item.stateBuf);
                            } else {
                                program.setState(item.state);
                            }
                        } else {
                            program.setState(item.state);
                        }
                    } else if (modelType == 2) {
                        program.setState(item.state);
                    } else if (modelType == 3 || modelType == 15) {
                        program.setState(item.state);
                    } else if (modelType == 5) {
                        if (keyCode.equalsIgnoreCase("09")) {
                            program.setState(Constants.STATE_OFF);
                        }
                        if (keyCode.equalsIgnoreCase("08")) {
                            program.setState(item.state);
                        }
                    } else if (modelType == 6) {
                        if (keyCode.equalsIgnoreCase("09")) {
                            program.setState(item.state);
                        }
                        if (keyCode.equalsIgnoreCase("08")) {
                            program.setState(Constants.STATE_OFF);
                        }
                    } else if (modelType == 14) {
                        program.setCommandType("01");
                        program.setState(item.state);
                    } else if (modelType == 0) {
                        int type = sensor.getType();
                        if (type == 266) {
                            program.setCommandType("01");
                            if (keyCode.equalsIgnoreCase("FF")) {
                                program.setState(Constants.STATE_OFF);
                                program.setDelay(String.valueOf(delay));
                            }
                            if (keyCode.equalsIgnoreCase("00")) {
                                program.setState(item.state);
                            }
                        } else if (type == 274) {
                            // Sensor 274 uses command "05" and the item's state for every key.
                            program.setCommandType("05");
                            program.setState(item.state);
                        } else if (type == 267 || type == 276 || type == 1282 || type == 1283 || type == 1284) {
                            program.setCommandType("01");
                            if (keyCode.equalsIgnoreCase("FF")) {
                                program.setState(item.state);
                            }
                            if (keyCode.equalsIgnoreCase("00")) {
                                program.setState(Constants.STATE_OFF);
                                program.setDelay(String.valueOf(delay));
                            }
                        } else if (type == 259 || type == 260 || type == 261) {
                            program.setState(item.state);
                        } else if (type == 263) {
                            if (keyCode.equalsIgnoreCase("10")) {
                                program.setState(item.state);
                                program.setCommandType("01");
                            } else {
                                continue;
                            }
                        }
                    }
                    program.setFlag(0);
                    relation.getContent().addProgram(program);
                }
            }
        }
    }

    /**
     * 重新设置区域和场景及其他设备列表
     */
    final void setSourceLists(final List<Channel> chanels, List<Scene2> scenes, List<Area> areas) {

        // For every model other than 4 and 16, channelList is derived from the full chanels
        // argument by the rules below, and sceneList and areaList come from the arguments. The
        // channel result then passes through filterAvailableChannels.
        if (buttonEntity.modelType != 4 && buttonEntity.modelType != 16) {

            channelList = chanels;
            // Model 14 offers only channels of type 2 or of an isFloorHeatingType type; type 4101
            // is tested as "1005".
            if (buttonEntity.modelType == 14) {
                List<Channel> chadinuan = new ArrayList<>();
                for (int i = 0; i < chanels.size(); i++) {
                    if (chanels.get(i).getChannelType() == 2) {
                        chadinuan.add(chanels.get(i));
                    } else if (HexUtils.isFloorHeatingType(Integer.toHexString(chanels.get(i).getChannelType()))) {
                        chadinuan.add(chanels.get(i));
                    }
                }
                channelList = chadinuan;
            }
            else if (buttonEntity.modelType == 2 || (buttonEntity.modelType == 15 || buttonEntity.modelType == 3) && buttonEntity.keyCodes.length == 1) {
                // Model 2, and model 15 or 3 with one key code, hide types 4103 and 4113, matching
                // setList.
                List<Channel> chanels2 = new ArrayList<Channel>();
                for (int i = 0; i < chanels.size(); i++) {
                    if (chanels.get(i).getChannelType() == 4103 || chanels.get(i).getChannelType() == 4113) {
                    }
                    else {
                        chanels2.add(chanels.get(i));
                    }
                }
                channelList = chanels2;
            }
            // Each later rule rebuilds from the full chanels argument, not from the list just
            // built, so a matching later rule replaces the earlier result. Model 14 with sensor
            // 263 therefore ends up with all channels except types 4103 and 4113.
            if (buttonEntity.sensor != null && buttonEntity.sensor.getType() == 263) {
                List<Channel> chanels2 = new ArrayList<Channel>();
                for (int i = 0; i < chanels.size(); i++) {
                    Channel entity = chanels.get(i);
                    int channelType = entity.getChannelType();
                    if (channelType == 4103 || channelType == 4113) {
                    }
                    else {
                        chanels2.add(entity);
                    }
                }
                channelList = chanels2;
            }

            // With model 1, 3 or 15 and two key codes, a non-null sensor other than 0x0601 hides
            // types 4105, 4106, 4110, 4111 and 4112.
            if (buttonEntity.sensor != null && buttonEntity.sensor.getType() != 0x0601
                    && (buttonEntity.modelType == 1 || buttonEntity.modelType == 3 || buttonEntity.modelType == 15)
                    && buttonEntity.keyCodes.length == 2) {
                List<Channel> chanels2 = new ArrayList<Channel>();
                for (int i = 0; i < chanels.size(); i++) {
                    Channel entity = chanels.get(i);
                    int channelType = entity.getChannelType();
                    if (channelType == 4105 || channelType == 4106 || channelType == 4111 || channelType == 4110
                            || channelType == 4112) {
                    }
                    else {
                        chanels2.add(entity);
                    }
                }
                channelList = chanels2;

            } else if (buttonEntity.sensor != null
                    && (buttonEntity.modelType == 1 || buttonEntity.modelType == 3 || buttonEntity.modelType == 15)
                    && buttonEntity.keyCodes.length == 2) {
                // Only a 0x0601 sensor reaches here. The first long key code found decides:
                // "03000035" or "03000036", or any long key when item entries exist, keeps every
                // channel. Otherwise, including when no long key code is present, types 4106, 4111
                // and 4112 are hidden.
                boolean keepAll = false;
                for (int i = 0; i < buttonEntity.keyCodes.length; i++) {
                    if ("0300002F".equalsIgnoreCase(buttonEntity.keyCodes[i])
                            || "03000030".equalsIgnoreCase(buttonEntity.keyCodes[i])
                            || "03000035".equalsIgnoreCase(buttonEntity.keyCodes[i])
                            || "03000036".equalsIgnoreCase(buttonEntity.keyCodes[i])
                    ) {
                        if (!"0300002F".equalsIgnoreCase(buttonEntity.keyCodes[i])
                                && !"03000030".equalsIgnoreCase(buttonEntity.keyCodes[i])
                                || buttonEntity.getItemEntries() != null) {
                            keepAll = true;
                        }
                        break;
                    }
                }
                List<Channel> chanels2 = new ArrayList<Channel>();
                for (int i = 0; i < chanels.size(); i++) {
                    Channel entity = chanels.get(i);
                    int channelType = entity.getChannelType();
                    if (keepAll) {
                        chanels2.add(entity);
                    }
                    else if (channelType != 4106 && channelType != 4111 && channelType != 4112) {
                        chanels2.add(entity);
                    }
                }
                channelList = chanels2;
            }
            sceneList = scenes;
            areaList = areas;
            // Sensor 266 offers no scenes.
            if (buttonEntity.sensor != null && buttonEntity.sensor.getType() == 266) {
                sceneList = new ArrayList<Scene2>();
            }

            // A 0x0601 sensor in state "EF" offers only type-4105 channels, taken from the full
            // list, and no areas. State "EE" only removes the areas.
            if (buttonEntity.sensor != null && (buttonEntity.sensor.getType() == 0x0601)) {
                if ("EF".equalsIgnoreCase(buttonEntity.state)) {
                    List<Channel> chanels2 = new ArrayList<Channel>();
                    for (int i = 0; i < chanels.size(); i++) {
                        Channel entity = chanels.get(i);
                        if (entity.getChannelType() == 4105) {
                            chanels2.add(entity);
                        }
                    }
                    channelList = chanels2;
                    areaList = new ArrayList<Area>();

                }
                else if ("EE".equalsIgnoreCase(buttonEntity.state)) {

                    areaList = new ArrayList<Area>();
                }
            }
            // Applied last, so isBacklightSwitch channels without param 4 never appear, whichever
            // rule built the list.
            channelList = filterAvailableChannels(channelList);
            return;
        }
        // Models 4 and 16 offer scenes only, which matches setList keeping only flag-2 items for
        // these models.
        channelList = new ArrayList<Channel>();
        areaList = new ArrayList<Area>();
        sceneList = scenes;

    }


}
