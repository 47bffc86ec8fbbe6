/*
 * Shows a grid of shortcut entries built from stored ShortCut records and turns taps on them into
 * device commands. refreshList reads every shortcut, maps its object type to an address flag,
 * fills in the name, image and colour-temperature range from the matching channel, group, area or
 * scene, sorts the list by flag and binds a new ChangyongListAdapter. Grid clicks, long clicks and
 * adapter actions all dispatch on that flag: some flags open a device dialog, and the rest flip
 * isopen and send channel, passage, group, area, CT-area or scene commands through the shared
 * ControlManager. Slider levels survive an off/on cycle in the static Constants.channelLevels map.
 * Area changes are copied into the other entries and, when it exists, into
 * DengguangFragment.instance.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.PelmeTec.adapter.ChangyongListAdapter;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.shezhi.huilu.view.HongwaiDialogView;
import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.PelmeTec.shezhi.huilu.view.MenjinDialogView;
import com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.HexUtils;
import com.belvira.tools.VersionUtil;

import app.store.AreaStore;
import app.store.ChannelGroupStore;
import app.store.ChannelManager;
import app.store.ChannelManager2;
import app.store.ControlManager;
import app.store.DeviceStore;
import app.store.EntityManager;
import app.store.RoomManager;
import app.store.SceneManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ChangyongView extends FrameLayout implements AdapterView.OnItemClickListener,
        ChangyongListAdapter.OnItemActionListener, AdapterView.OnItemLongClickListener {

    /**
     * Points at the most recently constructed view, because the constructor overwrites it every
     * time.
     */
    public static ChangyongView instance = null;

    /**
     * Rebuilt in place by refreshList, so its indexes match the adapter positions that onItemClick
     * and onItemLongClick receive.
     */
    public ArrayList<changyong_entity> entities = new ArrayList<>();

    /**
     * Supplies the full ShortCut list that refreshList turns into entries.
     */
    private SceneManager shortcutDao;
    private ChannelManager2 channelDao;
    /**
     * Loads an area with its channels, used only for CT-area shortcuts to take the name and the
     * first channel's type.
     */
    private AreaStore scenarioDao;
    private ChannelGroupStore channelGroupDao;
    /**
     * Gives AreaChannelItem links both by owner (setAreaOpen) and by area (updateAreaState).
     */
    private ChannelManager areaDao;
    private EntityManager deviceDao;
    /**
     * Loads plain areas (flag 3) to take their display name.
     */
    private RoomManager sceneDao;
    /**
     * Finds the CT-area links for a channel id in setCTAreaOpen.
     */
    private DeviceStore ctAreaDao;

    private ControlManager channelController;
    /**
     * Holds the last list read from shortcutDao; refreshList replaces it on every call.
     */
    private List<ShortCut> shortcuts;

    /**
     * Checked first by refreshList to detect that initViews has not yet run.
     */
    private LinearLayout emptyLayout;
    /**
     * 对话框
     */
    DialogHolder2 popupDialog;

    private GridView gridView;
    ChangyongListAdapter adapter;
    private Context context;
    public int count = 0;

    /**
     * The layout must be inflated before initViews can find the grid and the empty layout.
     * initViews must run before refreshList, which returns early while emptyLayout or shortcutDao
     * is still null.
     */
    public ChangyongView(Context context) {
        super(context);
        this.context = context;
        instance = this;
        LayoutInflater.from(context).inflate(R.layout.view_changyong, this);
        initViews();
        refreshList();
    }

    /**
     * Sends the on or off command for a channel, passage or group entry and keeps seekBarnum in
     * step with the level sent. Each command carries a fresh random value in 0–999. When opening,
     * the level comes from a stored string or falls back to a default. When closing, the current
     * slider value is stored first, so the next open can restore it.
     */
    private void sendSwitchState(changyong_entity entity, boolean open) {

        if (open) {
            // 开启
            int channelLevel = 10;
            // Group levels are read from Constants.brightnessMap, which this class only reads and
            // never writes.
            if (entity.isGroup()) {
                // 组
                if (entity.isjindutiao) {
                    // 存在亮度 读取亮度
                    String dianliang = null;
                    if (Constants.brightnessMap != null) {
                        dianliang = Constants.brightnessMap.get(String.valueOf(entity.getId()));
                    }
                    if (dianliang != null) {
                        // Only a stored level above zero replaces the default of 10. For example,
                        // "0" still sends 10, while "40" sends 40.
                        if (Integer.parseInt(dianliang) > 0) {
                            channelLevel = Integer.parseInt(dianliang);
                        }
                        entity.seekBarnum = channelLevel;
                    }
                    // 发送开启指令
                    int ran = new Random().nextInt(1000);
                    entity.seekBarnum = channelLevel;
                    // A group with flag 7 is a colour-temperature group marked by refreshList, so
                    // its lower bound is added. For example, with xiaxian 20 and stored "40", the
                    // command carries 60 while seekBarnum stays 40.
                    if (entity.getAddressFlag() == 7) {
                        channelController.controlGroup(entity.getId(), channelLevel + entity.getXiaxian(), ran);
                    } else {
                        channelController.controlGroup(entity.getId(), channelLevel, ran);
                    }
                } else {
                    //不存在亮度 默认最亮
                    int ran = new Random().nextInt(1000);
                    // Without a slider, the group is always sent 65535.
                    channelController.controlGroup(entity.getId(), 65535, ran);
                }
            } else {
                // 单灯
                if (entity.getAddressFlag() == 1 || entity.getAddressFlag() == 2) {
                    // 1ch 2ch
                    int ran = new Random().nextInt(1000);
                    // Opening and closing both use the address flag (1 or 2) as the passage.
                    channelController.controlPassage(entity.getId(), entity.getAddressFlag(), 0xFFFF, ran);
                } else if (entity.getAddressFlag() == 7) {
                    // 光源
                    int channelLevel2 = entity.getXiaxian() + 10;
                    if (Constants.channelLevels != null) {
                        String dianliang = Constants.channelLevels.get(String.valueOf(entity.getId()));
                        if (!VersionUtil.isBlank(dianliang)) {
                            // The stored level is the slider value saved on close. The lower
                            // bound is then added, so the value sent is always offset by xiaxian.
                            int diming = Integer.parseInt(dianliang);
                            channelLevel2 = diming + entity.getXiaxian();
                        }
                    }
                    int ran = new Random().nextInt(1000);
                    channelController.controlPassage(entity.getId(), 1, channelLevel2, ran);
                    // seekBarnum is kept without the offset. In the default example it becomes 10,
                    // and closing later stores that 10 rather than 30.
                    entity.seekBarnum = channelLevel2 - entity.getXiaxian();
                } else {

                    // Plain slider channels follow the same rule as groups: a stored level above
                    // zero replaces 10, and no lower bound is added.
                    if (entity.isjindutiao) {
                        // 存在亮度 读取亮度
                        String dianliang = null;
                        if (Constants.channelLevels != null) {
                            dianliang = Constants.channelLevels.get(String.valueOf(entity.getId()));
                        }
                        if (dianliang != null) {
                            if (Integer.parseInt(dianliang) > 0) {
                                channelLevel = Integer.parseInt(dianliang);
                            }
                        }
                        int ran = new Random().nextInt(1000);
                        channelController.controlChannel(entity.getId(), channelLevel, ran);
                        entity.seekBarnum = channelLevel;
                    } else {
                        //不存在亮度 默认最亮
                        int ran = new Random().nextInt(1000);
                        channelController.controlChannel(entity.getId(), 65535, ran);
                    }

                }
            }
        } else {
            // 关闭
            if (entity.isGroup()) {
                // 组灯
                int ran = new Random().nextInt(1000);
                // Group close does not save any level, so a group reopens from brightnessMap or
                // the default.
                channelController.controlGroup(entity.getId(), 0, ran);
            } else {
                // 单灯
                if (entity.getAddressFlag() == 1 || entity.getAddressFlag() == 2) {
                    // 1ch 2ch
                    int ran = new Random().nextInt(1000);
                    channelController.controlPassage(entity.getId(), entity.getAddressFlag(), 0, ran);
                } else {

                    // Flag 7 entries always have isjindutiao set, so their slider value is saved
                    // here without the xiaxian offset. That is why the open path adds the offset
                    // back.
                    if (entity.isjindutiao) {
                        // 存在亮度时记录亮度 再次开启时发送该亮度
                        if (Constants.channelLevels == null) {
                            // The map is created on the first save, keyed by the entity id as a
                            // string.
                            Constants.channelLevels = new HashMap<String, String>();
                            Constants.channelLevels.put(String.valueOf(entity.getId()),
                                    String.valueOf(entity.seekBarnum));

                        } else {

                            Constants.channelLevels.put(String.valueOf(entity.getId()),
                                    String.valueOf(entity.seekBarnum));
                        }
                    }

                    int ran = new Random().nextInt(1000);
                    channelController.controlChannel(entity.getId(), 0, ran);

                }
            }
            // The reset comes after the save above. Resetting first would store 0, and the next
            // open would fall back to the default level.
            entity.seekBarnum = 0;

        }

    }

    /**
     * Opens a fresh DialogHolder2 for flag 10 entries, built around the Channel found by id, which
     * may be null if no channel matches.
     */
    private void openHongwaiDialog(changyong_entity entity) {
        Channel channel = channelDao.findChannelById(entity.getId());
        DialogHolder2 dialog = new DialogHolder2(context);
        dialog.show(new HongwaiDialogView(context,channel,true));
    }

    /**
     * Reuses the shared popupDialog rather than creating a holder per call.
     */
    private void openMenjinDialog(changyong_entity entity) {
        MenjinDialogView mdv = new MenjinDialogView(context);
        mdv.setEntity(entity);
        popupDialog.show(mdv);
    }

    /**
     * Uses a fresh holder that closes itself as soon as the view reports a selection. The lambda
     * captures the local dialog, not popupDialog.
     */
    private void openHongwaiNewDialog(changyong_entity entity) {
        Channel channel = channelDao.findChannelById(entity.getId());
        DialogHolder2 dialog = new DialogHolder2(context);
        HongwaiNewView hwv = new HongwaiNewView(context,channel,1);
        hwv.setItemClickListener(new HongwaiNewView.SelectionListener() {
            @Override
            public void onSelected(Object obj) {
                dialog.dismiss();
            }
        });
        dialog.show(hwv);
    }

    /**
     * Picks a dialog by address flag. Flag 4 scenes get none; flags 5 and 10–13 reuse the
     * single-click dialogs; every other flag gets a DialogTiaoshiView in popupDialog.
     */
    private void openDeviceDialog(changyong_entity entity) {
        if (entity.getAddressFlag() == 4) {
            // 点击情景灯 屏蔽弹窗
            return;
        }
        if (entity.getAddressFlag() == 5) {
            // 窗帘
            openChuanglianDialog(entity);
            return;
        }
        if (entity.getAddressFlag() == 10) {
            // 红外
            openHongwaiDialog(entity);
            return;
        }
        if (entity.getAddressFlag() == 11) {
            openMenjinDialog(entity);
            return;
        }
        if (entity.getAddressFlag() == 12) {
            openWenkongqiDialog(entity);
            return;
        }
        if (entity.getAddressFlag() == 13) {
            openHongwaiNewDialog(entity);
            return;
        }
        // Both listeners are registered with empty bodies, so closing or updating inside this
        // dialog does not refresh the grid from here.
        DialogTiaoshiView dialogTiaoshi = new DialogTiaoshiView(context);
        dialogTiaoshi.setEntity(entity);
        dialogTiaoshi.setTiaoshiclickListener(new DialogTiaoshiView.ExitListener() {

            @Override
            public void onExit() {
            }
        });
        dialogTiaoshi.setTiaoshiUpdataUIListener(new DialogTiaoshiView.EntityUpdateListener() {
            @Override
            public void onEntityUpdated(changyong_entity entity) {

            }
        });
        popupDialog.show(dialogTiaoshi);
    }

    /**
     * 区域开
     * @param id
     */
    private void setAreaOpen(int id) {
        // Looks up the links owned by the channel id, then uses only the first link's area id.
        // Only the first flag 3 entry with that id is marked open, because of the break.
        List<AreaChannelItem> cs = areaDao.listByOwner(id);
        if (cs != null && cs.size() > 0) {
            for (changyong_entity entity : this.entities) {
                if (entity.getAddressFlag() == 3 && entity.getId() == cs.get(0).getAreaId()) {
                    // 说明是区域里的灯
                    entity.setIsopen(true);
                    if (DengguangFragment.instance != null) {
                        // Reports the area as switched on, with value 1 and type 3, to the light
                        // fragment when it is alive.
                        DengguangFragment.instance.updateChannelState(entity.getId(), entity.Passage, 1,
                                3);
                    }
                    break;
                }
            }
        }
    }

    /**
     * CT区域开
     * @param id
     */
    private void setCTAreaOpen(int id) {
        // Works like setAreaOpen but matches flag 8 CT-area entries. It does not notify
        // DengguangFragment.
        List<AreaChannelItem> cs = ctAreaDao.loadDevicesByPassage(id);
        if (cs != null && cs.size() > 0) {
            for (changyong_entity entity : this.entities) {
                if (entity.getAddressFlag() == 8 && entity.getId() == cs.get(0).getAreaId()) {
                    // 说明是区域里的灯
                    entity.setIsopen(true);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

        try {
            // The position indexes entities directly. Any exception, such as a
            // NumberFormatException from parsing a stored level, is caught and logged below, so a
            // bad tap never propagates.
            changyong_entity entity = entities.get(position);

            if (entity != null) {
                // These dialog-backed flags return before isopen is flipped, so opening a dialog
                // never changes the on/off state shown.
                if (entity.getAddressFlag() == 5
                        || entity.getAddressFlag() == 10
                        || entity.getAddressFlag() == 11
                        || entity.getAddressFlag() == 12
                        || entity.getAddressFlag() == 13) {
                    // 单击弹出对话框
                    if (entity.getAddressFlag() == 5) {
                        openChuanglianDialog(entity);
                    } else if (entity.getAddressFlag() == 10) {
                        openHongwaiDialog(entity);
                    } else if (entity.getAddressFlag() == 11) {
                        openMenjinDialog(entity);
                    } else if (entity.getAddressFlag() == 12) {
                        openWenkongqiDialog(entity);
                    } else if (entity.getAddressFlag() == 13) {
                        openHongwaiNewDialog(entity);
                    }
                    return;
                }
                // The state is flipped before dispatch, so each branch receives the new state.
                // Scenes (flag 4) are flipped too, even though triggering a scene sends no on/off
                // value.
                entity.isopen = !entity.isopen;
                if (entity.getAddressFlag() == 3) {
                    // 区域
                    toggleDevice(entity, entity.isopen);
                    updateAreaState(entity.getId(), entity.isopen);
                } else if (entity.getAddressFlag() == 4) {
                    // 情景
                    sendStop(entity);
                } else if (entity.getAddressFlag() == 8) {
                    // CT区域
                    sendCtState(entity, entity.isopen);
                } else {
                    sendSwitchState(entity, entity.isopen);

                    // Only switching on marks the enclosing area entry open. Switching a channel
                    // off leaves its area entry as it was.
                    if (entity.isopen) {
                        if (entity.getAddressFlag() == 7) {
                            // CT区域开
                            setCTAreaOpen(entity.getId());
                        } else {
                            // 普通区域开
                            setAreaOpen(entity.getId());
                        }
                    }
                }
                // One notify after all branches redraws every entry whose state changed, including
                // area entries updated by the helpers.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
           LogUtils.logError("=适配器 catch="+e.getMessage());
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            changyong_entity entity = entities.get(position);

            if (entity != null) {
                // Entries with flag 6, flag 7 or a slider keep their current longflag. All others
                // are forced to 0, so they never open the long-press dialog.
                if (entity.getAddressFlag() != 6
                        && entity.getAddressFlag() != 7 && !entity.isjindutiao) {
                    entity.longflag = 0;
                }
                if (entity.longflag == 1) {
                    openDeviceDialog(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the long press, so Android does not also fire onItemClick for
        // it.
        return true;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Each store and manager is built once per view from the same context. ControlManager is
        // the shared instance from getInstance.
        shortcutDao = new SceneManager(context);
        channelController = ControlManager.getInstance(context);
        channelDao = new ChannelManager2(context);
        scenarioDao = new AreaStore(context);
        channelGroupDao = new ChannelGroupStore(context);
        areaDao = new ChannelManager(context);
        ctAreaDao = new DeviceStore(context);
        sceneDao = new RoomManager(context);
        deviceDao = new EntityManager(context);

        popupDialog = new DialogHolder2(context);

        // These lookups need the layout already inflated by the constructor.
        gridView =  findViewById(R.id.changyong_lv);
        emptyLayout =  findViewById(R.id.null_zhuLL);

    }

    /**
     * 刷新常用列表
     */
    public void refreshList() {
        // Returns without changes until initViews has run. After that guard, the list is cleared
        // before the shortcutDao check, so a missing store leaves an empty list without rebinding
        // the grid.
        if (emptyLayout == null) {
            return;
        }
        if (entities == null) {
            entities = new ArrayList<changyong_entity>();
        } else {
            entities.clear();
        }
        if (shortcutDao == null) {
            return;
        }
        this.shortcuts = shortcutDao.listAll();
        if (this.shortcuts != null && this.shortcuts.size() > 0) {
            for (ShortCut shortcut : this.shortcuts) {
                LogUtils.logDebug("shortcut.toString()====="+shortcut.toString());
                // The shortcut's object name is the fallback name, kept when every later lookup
                // fails.
                changyong_entity entity = new changyong_entity(shortcut.getObjectName());
                entity.setId(shortcut.getObjectId());
                entity.objectType = shortcut.getObjectType();

                // These three types get a slider. TYPE_SEEK_GROUP is also a group in the next
                // check.
                if (shortcut.getObjectType() == Constants.TYPE_SEEK_A || shortcut.getObjectType() == Constants.TYPE_SEEK_B  || shortcut.getObjectType() == Constants.TYPE_SEEK_GROUP ) {
                    entity.isjindutiao = true;
                }
                if (shortcut.getObjectType() == Constants.TYPE_SEEK_GROUP || shortcut.getObjectType() == Constants.TYPE_GROUP) {
                    entity.setGroup(true);
                    ChannelGroup group = channelGroupDao.loadGroup(shortcut.getObjectId());
                    if (group != null) {
                        // A group whose channel type, written in hex, is a colour-temperature type
                        // becomes flag 7 with the parsed lower and upper bounds. It stays a group,
                        // so sendSwitchState takes the group path with the offset.
                        if (HexUtils.isColorTemperatureType(Integer.toHexString(group.getChannelType()))) {
                            entity.setSe_guang_Type(group.getChannelType());
                            int[] range = HexUtils.parseColorTemperatureRange(Integer.toHexString(group.getChannelType()));
                            if (range != null) {
                                entity.setXiaxian(range[0]);
                                entity.setShangxian(range[1]);
                            }
                            entity.setAddressFlag(7);
                            entity.isjindutiao = true;
                        }
                    }
                }

                if (shortcut.getObjectType() == Constants.TYPE_CHANNEL_1) {
                    entity.setAddressFlag(1);
                }

                if (shortcut.getObjectType() == Constants.TYPE_CHANNEL_2) {
                    entity.setAddressFlag(2);
                }

                if (shortcut.getObjectType() == Constants.TYPE_AREA) {
                    entity.setAddressFlag(3);
                }
                if (shortcut.getObjectType() == Constants.TYPE_SCENE) {
                    entity.setAddressFlag(4);
                }
                if (shortcut.getObjectType() == Constants.TYPE_CHUANGLIAN) {
                    entity.setAddressFlag(5);
                }
                if (shortcut.getObjectType() == Constants.TYPE_SEEK_E) {
                    entity.setAddressFlag(6);
                    entity.isjindutiao = true;
                }
                // Object types 9 to 13 are copied straight across as the same address flag
                // numbers.
                if(shortcut.getObjectType()==9){
                    entity.setAddressFlag(9);
                }
                if(shortcut.getObjectType()==10){
                    entity.setAddressFlag(10);
                }
                if(shortcut.getObjectType()==11){
                    entity.setAddressFlag(11);
                }
                if(shortcut.getObjectType()==12){
                    entity.setAddressFlag(12);
                }
                if(shortcut.getObjectType()==13){
                    entity.setAddressFlag(13);
                }
                // CT areas take their name from scenarioDao when the area exists with a non-zero
                // id, and take their type from the first channel.
                if (shortcut.getObjectType() == Constants.TYPE_CT_AREA) {
                    entity.setAddressFlag(8);

                    Area scenario = scenarioDao.loadAreaWithChannels(entity.getId());
                    if (scenario != null && scenario.getAreaId() != 0) {
                        entity.name = scenario.getAreaName();

                        List<Channel> cs = scenario.getChannels();
                        if (cs != null && cs.size() > 0) {
                            // 最大色温和最小色温
                            entity.setSe_guang_Type(cs.get(0).getChannelType());
                            entity.setChannels(cs);
                        }
                    }
                    // Without channels, the type falls back to the shortcut's own object type. The
                    // range is always parsed from that object type in hex, never from the channel
                    // type.
                    if (entity.getSe_guang_Type() == 0) {
                        entity.setSe_guang_Type(shortcut.getObjectType());
                    }
                    int[] range = HexUtils.parseColorTemperatureRange(Integer.toHexString(shortcut.getObjectType()));
                    if (range != null) {
                        entity.setXiaxian(range[0]);
                        entity.setShangxian(range[1]);
                    }
                }

                // 判断是不是色温的范围
                if (HexUtils.isColorTemperatureType(Integer.toHexString(shortcut.getObjectType()))) {

                    entity.setSe_guang_Type(shortcut.getObjectType());
                    int[] range = HexUtils.parseColorTemperatureRange(Integer.toHexString(shortcut.getObjectType()));
                    if (range != null) {
                        entity.setXiaxian(range[0]);
                        entity.setShangxian(range[1]);
                    }
                    entity.setAddressFlag(7);

                    entity.isjindutiao = true;
                }

                // Areas and scenes are named from their own stores; scenes also take their image
                // from getPassage and their uuid from the description. Every other flag is filled
                // from the group or channel store, depending on isGroup.
                if (entity.getAddressFlag() == 3 || entity.getAddressFlag() == 4
                        || entity.getAddressFlag() == 8) {
                    if (entity.getAddressFlag() == 3) {
                        Area area = sceneDao.getWithChannels(entity.getId());
                        if (area != null && area.getAreaId() != 0) {
                            entity.name = area.getAreaName();
                        }
                    } else if (entity.getAddressFlag() == 4) {
                        Scene2 sceneObj = deviceDao.getWithDetails(entity.getId());
                        if (sceneObj != null && sceneObj.getSceneId() != 0) {
                            entity.name = sceneObj.getName();
                            entity.imageid = sceneObj.getPassage();
                            entity.uuidstr = sceneObj.getDescription();
                        }
                    }
                } else {
                    if (entity.isGroup()) {
                        ChannelGroup group = channelGroupDao.loadGroup(entity.getId());
                        if (null != group) {
                            entity.name = group.getName();
                            entity.imageid = group.getImageid();
                            entity.uuidstr = group.getDescription();
                        }
                    } else {
                        Channel channel = channelDao.findChannelById(entity.getId());
                        if (channel != null) {
                            entity.name = channel.getName();
                            entity.imageid = channel.getImageid();
                            entity.uuidstr = channel.getDescription();
                        }
                    }
                }
                entities.add(entity);
            }
        }

        // Ascending address flag groups the grid by kind. For example, a flag 1 channel is placed
        // before a flag 3 area, which is placed before a flag 4 scene.
        Collections.sort(entities, new Comparator<changyong_entity>() {
            @Override
            public int compare(changyong_entity lhs, changyong_entity rhs) {
                int lhsid = lhs.getAddressFlag();
                int rhsid = rhs.getAddressFlag();

                if (lhsid > rhsid) {
                    return 1;
                } else if (lhsid < rhsid) {
                    return -1;
                }
                return 1;
            }
        });

        // A new adapter is built on every refresh around the same entities list, with this view
        // receiving its onAction callbacks.
        adapter = new ChangyongListAdapter(context, entities, 1);

        adapter.setOnItemActionListener(this);

        gridView.setAdapter(adapter);

        gridView.setOnItemLongClickListener(this);

        gridView.setOnItemClickListener(this);
        gridView.setVisibility(VISIBLE);
        emptyLayout.setVisibility(GONE);
    }

    /**
     * CT areas are sent 255 or 0 with no random value, unlike the other commands.
     */
    private void sendCtState(changyong_entity entity, boolean open) {
        if (open) {
            // 全亮
            channelController.controlCtArea(entity.getId(), 255);
        } else {
            // 全灭
            channelController.controlCtArea(entity.getId(), 0);
        }
    }

    private void openWenkongqiDialog(changyong_entity entity) {
        Channel channel = channelDao.findChannelById(entity.getId());
        DialogHolder2 dialog = new DialogHolder2(context);
        WenkongqiDialogViewNew wdvn = new WenkongqiDialogViewNew(context,channel,true);
        wdvn.setWenkongqiListener(new WenkongqiDialogViewNew.ConfirmListener() {
            @Override
            public void onConfirm(Channel ch) {
                dialog.dismiss();
            }
        });
        dialog.show(wdvn);
    }

    private void openChuanglianDialog(changyong_entity entity) {
        DialogChuanglian tiaoshi = new DialogChuanglian(context);
        tiaoshi.setEntity(entity);
        popupDialog.show(tiaoshi);
    }

    /**
     * Triggers the scene by id with a random value in 0–999; nothing is stopped or reversed,
     * whatever the entry's isopen state.
     */
    private void sendStop(changyong_entity entity) {
        int ran = new Random().nextInt(1000);
        channelController.triggerScene(entity.getId(), ran);
    }

    /**
     * 更新区域状态
     */
    private void updateAreaState(int id, boolean isopen) {

        // For each channel linked to the area, only the first non-area, non-scene entry with that
        // id is updated, because of the break.
        List<AreaChannelItem> cs = areaDao.listByArea(id);
        if (cs != null && cs.size() > 0) {
            for (int i = 0; i < cs.size(); i++) {
                int chid = cs.get(i).getChannelId();

                for (int j = 0; j < entities.size(); j++) {
                    if (entities.get(j).getId() == chid
                            && entities.get(j).getAddressFlag() != 3
                            && entities.get(j).getAddressFlag() != 4) {
                        entities.get(j).setIsopen(isopen);

                        if (isopen) {

                            // On open, the slider shows the stored level, or 10 when no level is
                            // stored or the map is missing. On close it shows 0.
                            if (Constants.channelLevels != null) {
                                String dianliang = Constants.channelLevels.get(String.valueOf(entities.get(j).getId()));
                                if (dianliang != null) {
                                    // As in sendSwitchState, the stored string is used as it is.
                                    int diming = Integer.parseInt(dianliang);
                                    entities.get(j).seekBarnum = diming;
                                } else {
                                    entities.get(j).seekBarnum = 10;
                                }
                            } else {
                                entities.get(j).seekBarnum = 10;
                            }
                        } else {
                            entities.get(j).seekBarnum = 0;
                        }
                        break;
                    }
                }

            }
        } else {
            System.out.println("^^^^ channels is null:");
        }
    }

    /**
     * Sends 0xFF<<8|0xFF to open. Shift binds tighter than OR, so this is 0xFF00|0xFF = 65535.
     * Closing sends 0.
     */
    private void toggleDevice(changyong_entity entity, boolean isopen) {
        // send msg
        int valueInt = 0;
        if (isopen) {
            int ran = new Random().nextInt(1000);
            channelController.controlArea(entity.getId(), 0xFF<<8|0xFF, ran);
            valueInt = 1;
        } else {
            int ran = new Random().nextInt(1000);
            channelController.controlArea(entity.getId(), 0, ran);
        }

        // 更新通道状态
        if (DengguangFragment.instance != null) {
            // Mirrors the new state into the light fragment as value 1 or 0 with type 3, matching
            // setAreaOpen.
            DengguangFragment.instance.updateChannelState(entity.getId(), entity.Passage, valueInt,
                    3);
        }

    }

    /**
     * Handles callbacks from the adapter. Action 3 flips and sends the state, action 1 opens the
     * device dialog, and every other action code is ignored.
     */
    @Override
    public void onAction(changyong_entity entity, int action) {
        if (entity == null) {
            return;
        }
        switch (action) {
            case 3:
                entity.isopen = !entity.isopen;
                // CT areas are addressed with the absolute value of the id. On/off here sends 255
                // or 0 for CT areas, groups and channels alike, and does not use the passage
                // commands.
                if (entity.getAddressFlag() == 8) {
                    // ct 的区域控制
                    channelController.controlCtArea(Math.abs(entity.getId()),
                            entity.isopen ? 255 : 0);
                } else {
                    int ran = new Random().nextInt(1000);
                    if (entity.isGroup()) {
                        // 组
                        channelController.controlGroup(entity.getId(), entity.isopen ? 255
                                : 0, ran);
                    } else {
                        // 开关控制
                        channelController.controlChannel(entity.getId(), entity.isopen ? 255
                                : 0, ran);
                    }
                }

                // Redraws only for action 3. Action 1 leaves the list unchanged.
                adapter.notifyDataSetChanged();
                break;
            case 1:
                // 弹出
                openDeviceDialog(entity);
                break;

            default:
                break;
        }
    }

}
