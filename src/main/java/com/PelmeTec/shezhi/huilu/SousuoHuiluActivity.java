/*
 * Scans a controller for devices, lists the results with checkboxes, and writes the checked ones
 * to local storage as channels, forwarders or sensors, depending on flags in the launch intent.
 * onCreate builds the views and stores, reads the intent, creates the list adapter and then starts
 * a scan. Scan results come back through onScanComplete and are posted to the UI thread. The
 * entities list is shared by the adapter, the selection callbacks and every save path, and each
 * save path skips its select-all row. The confirm button picks one save path, which numbers new
 * records after the current maximum or count, triggers a sync and closes the screen, or shows a
 * toast when nothing new was chosen.
 */
package com.PelmeTec.shezhi.huilu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.huilu.adapter.SearchHuiluAdapter;
import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;
import com.PelmeTec.sync.ChannelScanner;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.SousuohuiluItemView;
import com.PelmeTec.view.SwipeListView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.PelmeTec.view.XListView;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelTypes;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.HexUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;
import app.dao.HongwaiDao;
import app.store.ChannelManager;
import app.store.ChannelManager2;
import app.store.CommonItemManager;
import app.store.RoomManager;
import app.store.SceneManager2;
import app.store.SensorManager;
import app.state.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索回路页面。
 * <p>
 * 通过 {@link ChannelScanner} 搜索设备并将结果显示在列表里，用户可勾选、替换回路或修改名称，
 * 最后批量写入数据库。
 * <p>
 * 入口模式由 Intent extra 控制：
 * <ul>
 *   <li>{@code istihuan} — 替换回路</li>
 *   <li>{@code isZhuanfaqi} — 搜索转发器，保存为 {@link Forwarder}</li>
 *   <li>{@code sousuoSmartSwitchflag} — 搜索多合一设备，保存为 {@link Sensor}</li>
 *   <li>普通模式 — 保存为 {@link Channel}</li>
 * </ul>
 */
public class SousuoHuiluActivity extends jichuActivity implements View.OnClickListener, ValueListener,
        ChannelScanner.ChannelListener, XListView.XListViewListener, SousuohuiluItemView.XuanzhongListener,
        SousuohuiluItemView.TihuanListener, SousuohuiluItemView.XiugaiMingchengListener {

    private TitleBarUI titleBar;
    SwipeListView listView;
    private TextView timeModeText;
    private ImageView timeModeIcon;
    private LinearLayout searchLayout;
    private LinearLayout operationLayout;
    private SearchHuiluAdapter adapter;
    /**
     * Scan results shown in the list. An entry with isquanxuan == 1 acts as the select-all row:
     * every save path skips it, and onSelected uses it to check or uncheck all entries. reloadData
     * swaps in a new list, so references taken earlier go stale.
     */
    List<changyong_entity> entities;
    private ChannelScanner progressHelper;
    private SceneManager2 controllerDao;
    private Controller controller;
    private int controllerId;
    ChannelManager2 channelDao;
    private RoomManager timerDao;
    private ChannelManager relationDao;
    private HongwaiDao deviceHelper;
    CommonItemManager commonDao;
    SensorManager sensorDao;
    private List<Area> timers;
    private DropDownHelper timerPopup;
    /**
     * Area chosen from the drop-down. Null means the unassigned option, and then
     * saveTimerRelations writes nothing.
     */
    private Area selectedTimer = null;
    /**
     * Type passed as the channeltype extra, or -1 when it is absent. onReplace acts only when it
     * was given, and only accepts entries of exactly this type.
     */
    int channelType;
    /** 是否为"替换回路"模式。 */
    boolean replacing = false;
    /** 是否为"搜索多合一设备"模式。 */
    boolean smartSwitchMode = false;
    /** 是否为"搜索转发器"模式。 */
    boolean forwarderMode = false;
    /**
     * Suffix counter for generateActuatorName. It keeps its value between calls, so later names
     * continue from the last free number.
     */
    int actuatorNameIndex = 0;
    /**
     * Suffix counter shared by generateSmartSwitchName and generateForwarderName, so whichever
     * runs later starts from where the other stopped.
     */
    int nameIndex = 0;

    /**
     * Order matters. initViews creates the stores, reads the intent and creates the scanner.
     * refreshListView creates the adapter that reloadData immediately hands the empty list to, so
     * swapping those two calls would reach a null adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sousuohuilu);
        initViews();
        refreshListView();
        reloadData();
        bindClickListeners();
    }

    /**
     * qiyong_TV confirms and saves, save_TV closes without saving, and the time-mode row opens the
     * area drop-down.
     */
    private void bindClickListeners() {
        findViewById(R.id.qiyong_TV).setOnClickListener(this);
        findViewById(R.id.save_TV).setOnClickListener(this);
        findViewById(R.id.shezhi_dingshi_fangshiLL).setOnClickListener(this);
    }

    /**
     * 根据当前模式更新列表与标题文字。
     * <p>
     * 替换模式下隐藏搜索区与操作区，并用 {@link SousuoHuiluTypeComparator} 对列表排序。
     */
    final void refreshListView() {
        // The blocks below run in order, and later ones override earlier visibility. With
        // replacing and forwarderMode both set, the search area ends hidden and the operation area
        // visible. Sorting happens only in replace mode, and only once entities exist.
        if (replacing) {
            searchLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            if (entities != null) {
                Collections.sort(entities, new SousuoHuiluTypeComparator(
                        SousuoHuiluActivity.this));
            }
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
        }

        if (forwarderMode) {
            searchLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.VISIBLE);
        }

        if (smartSwitchMode) {
            searchLayout.setVisibility(View.GONE);
        }

        // The title is left untouched while entities is null. An empty list gets the nothing-found
        // title, and a non-empty one gets the replace or add title.
        if (entities != null) {
            if (entities.size() > 0) {
                if (replacing)
                    titleBar.setZhongjianText(getString(R.string.UI_title_tihuanQijian));
                else
                    titleBar.setZhongjianText(getString(R.string.UI_title_AddQijian));
            } else
                titleBar.setZhongjianText(getString(R.string.UI_huilu_sousuo_title_wei));
        }
        // A new adapter is built on every call, wired to this activity for the check, replace and
        // rename callbacks, and given the current controller.
        adapter = new SearchHuiluAdapter(this, entities);
        adapter.setXuanzhongListener((SousuohuiluItemView.XuanzhongListener) this);
        adapter.setTihuanListener((SousuohuiluItemView.TihuanListener) this);
        adapter.setXiugaiMingchengListener((SousuohuiluItemView.XiugaiMingchengListener) this);
        adapter.setController(controller);
        listView.setAdapter(adapter);
    }

    /** 从启动 Intent 中读取入口模式与目标控制器。 */
    private void readIntent() {
        Intent i = getIntent();
        // -1 means no controller was passed. The current scene's controller is used instead and
        // its id replaces the -1, so every later scan and save uses a real id.
        controllerId = i.getIntExtra("controllerId", -1);
        replacing = i.getBooleanExtra("istihuan", false);
        channelType = i.getIntExtra("channeltype",-1);
        smartSwitchMode = i.getBooleanExtra("sousuoSmartSwitchflag", false);
        if (controllerId == -1) {
            controller = controllerDao.getCurrentScene();
            controllerId = controller.getControllerId();
        } else {
            controller = controllerDao.getSceneById(controllerId);
        }
        // Forwarder and smart-switch modes replace the right title text set in initTitleBar, which
        // is why initTitleBar must run before this method.
        forwarderMode = i.getBooleanExtra("isZhuanfaqi", false);
        if (forwarderMode || smartSwitchMode) {
            titleBar.setRightTextcolor(getResources().getString(R.string.search_channel),
                    getResources().getColor(R.color.basestyle), 16f);
        }
        // Smart-switch mode also hides the area row, so no area can be picked in that mode.
        if (smartSwitchMode) {
            searchLayout.setVisibility(View.GONE);
            findViewById(R.id.shezhi_dingshi_fangshiLL).setVisibility(View.GONE);
        }

    }

    /**
     * 保存"搜索多合一设备"模式：将选中且地址尚未保存的条目转为 {@link Sensor} 写入数据库。
     */
    private void saveSmartSwitches() {
        // New Sensor records are collected first, then given ids and saved, but only if at least
        // one was built.
        List<Object> sensors = new ArrayList<Object>();
        int i = 0;
        for (i = 0; i < entities.size(); i++) {
            changyong_entity e = entities.get(i);
            // Three kinds of entry are skipped: the select-all row, unchecked entries, and
            // addresses already stored as a sensor with a non-null address. This keeps a rescan
            // from duplicating a sensor.
            if (e.isquanxuan == 1)
                continue;
            if (!e.isopen)
                continue;
            // 相同的地址，不需要在添加
            Sensor sensorNew = sensorDao.getByAddress(e.addr);
            if (sensorNew != null && sensorNew.getAddress() != null) {
                continue;
            }

            Sensor sensor = new Sensor();
            sensor.setName(e.name);
            sensor.setAddress(e.addr);
            sensor.setType(e.getQishitype());
            sensor.setVersion(e.version);
            sensor.setControllerId(controllerId);
            sensors.add(sensor);
        }
        // 保存sensor
        if (sensors.size() > 0) {
            String fristAddr = null;
            // Ids continue after the current maximum. With getMaxId() returning 5 and two new
            // sensors, they get ids 6 and 7.
            int count = sensorDao.getMaxId();
            for (i = 0; i < sensors.size(); i++) {
                Sensor sen = (Sensor) sensors.get(i);
                // Only the first saved address is returned to the caller, in the Address extra.
                if (fristAddr == null)
                    fristAddr = sen.getAddress();
                int id = count + 1 + i;
                sen.setSensorId(id);
                sensorDao.save(sen);
            }
            Intent result = new Intent();
            result.putExtra("Address", fristAddr);
            // Sync runs once, after all sensors are saved and before the result is set and the
            // screen closes.
            SyncHelper.syncDefault();
            setResult(RESULT_OK, result);
            finish();
        } else {
            // Nothing new was selected, so a toast is shown and the screen stays open.
            CustomToast.showCenterToast(SousuoHuiluActivity.this, getResources().getString(R.string.str_tianjia_huilu_tishi));
        }
    }

    /**
     * 把用户选中的扫描结果按设备类型展开为 {@link Channel} 列表。
     * <p>
     * 4612、8193、8194 类型各展开为两个通道，其余为一个；地址已存在的条目跳过。
     */
    private List<Channel> buildChannels() {
        List<Channel> channels = new ArrayList<Channel>();
        // index starts at the highest stored passage count and is incremented before each new
        // Channel, so new ids are consecutive. With a maximum of 10 and one 8193 entry, its two
        // channels get ids 11 and 12.
        int index = channelDao.getMaxPassageCount();
        for (int i = 0; i < entities.size(); i++) {
            changyong_entity entity = entities.get(i);
            // The select-all row and unchecked entries never become channels.
            if (entity.isquanxuan == 1)
                continue;
            if (!entity.isopen)
                continue;
            // 判断地址
            if (entity.getQishitype() == 4612 || entity.getQishitype() == 8193
                    || entity.getQishitype() == 8194) {
                // For 4612, 8193 and 8194 the stored addresses are the device address plus 01 and
                // plus 02, and the entry is skipped if either one exists. Other types are skipped
                // if the plain address exists.
                if (channelDao.hasChannel(entity.addr + "01"))
                    continue;
                if (channelDao.hasChannel(entity.addr + "02"))
                    continue;
            } else {
                if (channelDao.hasChannel(entity.addr))
                    continue;
            }

            // Each type branch below fills the same Channel fields: scanned name, address, forward
            // value, controllerId, netid 23 and initial state 00. A state starting with 01 selects
            // the lookup path, which renames and reuses a stored channel with that address and
            // otherwise creates one. For 4097 and 4353 a new channel is typed 4097 on both paths.
            if (entity.getQishitype() == 4097
                    || entity.getQishitype() == 4353) {
                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr)) {
                        Channel channel = channelDao.findChannelByAddress(entity.addr);
                        channel.setName(entity.name);
                        channel.setForward(entity.getForward());
                        channels.add(channel);
                    } else {
                        index++;
                        Channel c = new Channel();
                        c.setChannelId(index);
                        c.setName(entity.name);
                        c.setAddress(entity.addr);
                        c.setNetid("23");
                        c.setInitialstate("00");
                        c.setChannelType(4097);
                        c.setControllerId(controllerId);
                        c.setForward(entity.getForward());
                        channels.add(c);
                    }
                } else {
                    index++;
                    Channel c = new Channel();
                    c.setChannelId(index);
                    c.setName(entity.name);
                    c.setAddress(entity.addr);
                    c.setNetid("23");
                    c.setInitialstate("00");
                    c.setChannelType(4097);
                    c.setControllerId(controllerId);
                    c.setForward(entity.getForward());
                    channels.add(c);
                }

            } else if (entity.getQishitype() == 4103
                    || entity.getQishitype() == 4113) {
                // Here the scanned type, 4103 or 4113, is kept as the channel type.
                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr)) {
                        Channel channel = channelDao.findChannelByAddress(entity.addr);
                        channel.setName(entity.name);
                        channel.setForward(entity.getForward());
                        channels.add(channel);
                    } else {
                        index++;
                        Channel c = new Channel();
                        c.setChannelId(index);
                        c.setName(entity.name);
                        c.setAddress(entity.addr);
                        c.setNetid("23");
                        c.setInitialstate("00");
                        c.setChannelType(entity.getQishitype());
                        c.setControllerId(controllerId);
                        c.setForward(entity.getForward());
                        channels.add(c);
                    }
                } else {
                    index++;
                    Channel c = new Channel();
                    c.setChannelId(index);
                    c.setName(entity.name);
                    c.setAddress(entity.addr);
                    c.setNetid("23");
                    c.setInitialstate("00");
                    c.setChannelType(entity.getQishitype());
                    c.setControllerId(controllerId);
                    c.setForward(entity.getForward());
                    channels.add(c);
                }
            } else if (entity.getQishitype() == 4101 || entity.getQishitype() == 8449) {
                // Both 4101 and 8449 entries are stored as type 4101.
                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr)) {
                        Channel channel = channelDao.findChannelByAddress(entity.addr);
                        channel.setName(entity.name);
                        channel.setForward(entity.getForward());
                        channels.add(channel);
                    } else {
                        index++;
                        Channel c = new Channel();
                        c.setChannelId(index);
                        c.setName(entity.name);
                        c.setAddress(entity.addr);
                        c.setNetid("23");
                        c.setInitialstate("00");
                        c.setChannelType(4101);
                        c.setControllerId(controllerId);
                        c.setForward(entity.getForward());
                        channels.add(c);
                    }
                } else {
                    index++;
                    Channel c = new Channel();
                    c.setChannelId(index);
                    c.setName(entity.name);
                    c.setAddress(entity.addr);
                    c.setNetid("23");
                    c.setInitialstate("00");
                    c.setChannelType(4101);
                    c.setControllerId(controllerId);
                    // As in the other branches, the forward value is set on the new channel.
                    c.setForward(entity.getForward());
                    channels.add(c);
                }
            } else if (entity.getQishitype() == 4104) {
                // Type 4104 is stored unchanged.
                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr)) {
                        Channel channel = channelDao.findChannelByAddress(entity.addr);
                        channel.setName(entity.name);
                        channel.setForward(entity.getForward());
                        channels.add(channel);
                    } else {
                        index++;
                        Channel c = new Channel();
                        c.setChannelId(index);
                        c.setName(entity.name);
                        c.setAddress(entity.addr);
                        c.setNetid("23");
                        c.setInitialstate("00");
                        c.setChannelType(4104);
                        c.setControllerId(controllerId);
                        c.setForward(entity.getForward());
                        channels.add(c);
                    }
                } else {
                    index++;
                    Channel c = new Channel();
                    c.setChannelId(index);
                    c.setName(entity.name);
                    c.setAddress(entity.addr);
                    c.setNetid("23");
                    c.setInitialstate("00");
                    c.setChannelType(4104);
                    c.setControllerId(controllerId);
                    c.setForward(entity.getForward());
                    channels.add(c);
                }
            } else if (entity.getQishitype() == 4612) {
                // A 4612 entry yields two channels. Position 1 sits at the address plus 01 and
                // position 2 at the address plus 02, named with the scanned name plus the suffix
                // 通道一 or 通道二.
                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr + "01")) {
                        Channel channel1 = channelDao
                                .findChannelByAddress(entity.addr + "01");
                        // A reused stored channel keeps its old suffix after the first hyphen if
                        // that suffix is longer than one character. A stored name Lamp-Left with
                        // scanned name Desk becomes Desk-Left; otherwise the default suffix is
                        // applied.
                        String states[] = channel1.getName().split("-");
                        if (states != null
                                && states.length > 1
                                && (states[1] != null && states[1].length() > 1))
                            channel1.setName(entity.name + "-"
                                    + states[1]);
                        else
                            channel1.setName(entity.name + "-通道一");
                        channel1.setChannelType(4612);
                        channel1.setPosition(1);
                        channel1.setForward(entity.getForward());
                        channels.add(channel1);
                    } else {
                        index++;
                        Channel channel1 = new Channel();
                        channel1.setChannelId(index);
                        channel1.setName(entity.name + "-通道一");
                        channel1.setAddress(entity.addr + "01");
                        channel1.setNetid("23");
                        channel1.setInitialstate("00");
                        channel1.setPosition(1);
                        channel1.setChannelType(4612);
                        channel1.setControllerId(controllerId);
                        channel1.setForward(entity.getForward());
                        channels.add(channel1);
                    }
                } else {
                    index++;
                    Channel c1 = new Channel();
                    c1.setChannelId(index);
                    c1.setName(entity.name + "-通道一");
                    c1.setAddress(entity.addr + "01");
                    c1.setNetid("23");
                    c1.setInitialstate("00");
                    c1.setPosition(1);
                    c1.setChannelType(4612);
                    c1.setControllerId(controllerId);
                    c1.setForward(entity.getForward());
                    channels.add(c1);
                }

                // The second part repeats the same decision for the 02 address on its own, so each
                // part can be reused or created separately, and index grows once per created part.
                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr + "02")) {
                        Channel channel1 = channelDao
                                .findChannelByAddress(entity.addr + "02");
                        String states[] = channel1.getName().split("-");
                        if (states != null
                                && states.length > 1
                                && (states[1] != null && states[1].length() > 1))
                            channel1.setName(entity.name + "-"
                                    + states[1]);
                        else
                            channel1.setName(entity.name + "-通道二");
                        channel1.setChannelType(4612);
                        channel1.setPosition(2);
                        channel1.setForward(entity.getForward());
                        channels.add(channel1);
                    } else {
                        index++;
                        Channel channel1 = new Channel();
                        channel1.setChannelId(index);
                        channel1.setName(entity.name + "-通道二");
                        channel1.setAddress(entity.addr + "02");
                        channel1.setNetid("23");
                        channel1.setPosition(2);
                        channel1.setInitialstate("00");
                        channel1.setChannelType(4612);
                        channel1.setControllerId(controllerId);
                        channel1.setForward(entity.getForward());
                        channels.add(channel1);
                    }
                } else {
                    index++;
                    Channel c1 = new Channel();
                    c1.setChannelId(index);
                    c1.setName(entity.name + "-通道二");
                    c1.setAddress(entity.addr + "02");
                    c1.setNetid("23");
                    c1.setPosition(2);
                    c1.setInitialstate("00");
                    c1.setChannelType(4612);
                    c1.setControllerId(controllerId);
                    c1.setForward(entity.getForward());
                    channels.add(c1);
                }
            } else if (entity.getQishitype() == 8193) {
                // An 8193 entry also yields two channels, but new ones are typed 4097. Reused ones
                // get the default suffix without keeping the old one.
                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr + "01")) {
                        Channel channel1 = channelDao.findChannelByAddress(entity.addr + "01");
                        channel1.setName(entity.name + "-通道一");
                        channel1.setPosition(1);
                        channel1.setForward(entity.getForward());
                        channels.add(channel1);
                    } else {
                        index++;
                        Channel c1 = new Channel();
                        c1.setChannelId(index);
                        c1.setName(entity.name + "-通道一");
                        c1.setAddress(entity.addr + "01");
                        c1.setNetid("23");
                        c1.setPosition(1);
                        c1.setInitialstate("00");
                        c1.setChannelType(4097);
                        c1.setControllerId(controllerId);
                        c1.setForward(entity.getForward());
                        channels.add(c1);
                    }
                } else {
                    index++;
                    Channel c1 = new Channel();
                    c1.setChannelId(index);
                    c1.setName(entity.name + "-通道一");
                    c1.setAddress(entity.addr + "01");
                    c1.setNetid("23");
                    c1.setInitialstate("00");
                    c1.setPosition(1);
                    c1.setChannelType(4097);
                    c1.setControllerId(controllerId);
                    c1.setForward(entity.getForward());
                    channels.add(c1);
                }

                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr + "02")) {
                        Channel channel1 = channelDao.findChannelByAddress(entity.addr + "02");
                        channel1.setName(entity.name + "-通道二");
                        channel1.setPosition(2);
                        channel1.setForward(entity.getForward());
                        channels.add(channel1);
                    } else {
                        index++;
                        Channel c1 = new Channel();
                        c1.setChannelId(index);
                        c1.setName(entity.name + "-通道二");
                        c1.setAddress(entity.addr + "02");
                        c1.setNetid("23");
                        c1.setInitialstate("00");
                        c1.setPosition(2);
                        c1.setChannelType(4097);
                        c1.setControllerId(controllerId);
                        c1.setForward(entity.getForward());
                        channels.add(c1);
                    }
                } else {
                    index++;
                    Channel c1 = new Channel();
                    c1.setChannelId(index);
                    c1.setName(entity.name + "-通道二");
                    c1.setAddress(entity.addr + "02");
                    c1.setNetid("23");
                    c1.setInitialstate("00");
                    c1.setPosition(2);
                    c1.setChannelType(4097);
                    c1.setControllerId(controllerId);
                    c1.setForward(entity.getForward());
                    channels.add(c1);
                }
            } else if (entity.getQishitype() == 8194) {
                // An 8194 entry yields two channels built the same way as for 8193, but new ones
                // are typed 4101.
                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr + "01")) {
                        Channel channel1 = channelDao.findChannelByAddress(entity.addr + "01");
                        channel1.setName(entity.name + "-通道一");
                        channel1.setPosition(1);
                        channel1.setForward(entity.getForward());
                        channels.add(channel1);
                    } else {
                        index++;
                        Channel c1 = new Channel();
                        c1.setChannelId(index);
                        c1.setName(entity.name + "-通道一");
                        c1.setAddress(entity.addr + "01");
                        c1.setNetid("23");
                        c1.setInitialstate("00");
                        c1.setPosition(1);
                        c1.setChannelType(4101);
                        c1.setControllerId(controllerId);
                        c1.setForward(entity.getForward());
                        channels.add(c1);
                    }
                } else {
                    index++;
                    Channel c1 = new Channel();
                    c1.setChannelId(index);
                    c1.setName(entity.name + "-通道一");
                    c1.setAddress(entity.addr + "01");
                    c1.setNetid("23");
                    c1.setInitialstate("00");
                    c1.setPosition(1);
                    c1.setChannelType(4101);
                    c1.setControllerId(controllerId);
                    c1.setForward(entity.getForward());
                    channels.add(c1);
                }

                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr + "02")) {
                        Channel channel1 = channelDao.findChannelByAddress(entity.addr + "02");
                        channel1.setName(entity.name + "-通道二");
                        channel1.setPosition(2);
                        channel1.setForward(entity.getForward());
                        channels.add(channel1);
                    } else {
                        index++;
                        Channel c1 = new Channel();
                        c1.setChannelId(index);
                        c1.setName(entity.name + "-通道二");
                        c1.setAddress(entity.addr + "02");
                        c1.setNetid("23");
                        c1.setInitialstate("00");
                        c1.setPosition(2);
                        c1.setChannelType(4101);
                        c1.setControllerId(controllerId);
                        c1.setForward(entity.getForward());
                        channels.add(c1);
                    }
                } else {
                    index++;
                    Channel c1 = new Channel();
                    c1.setChannelId(index);
                    c1.setName(entity.name + "-通道二");
                    c1.setAddress(entity.addr + "02");
                    c1.setNetid("23");
                    c1.setInitialstate("00");
                    c1.setPosition(2);
                    c1.setChannelType(4101);
                    c1.setControllerId(controllerId);
                    c1.setForward(entity.getForward());
                    channels.add(c1);
                }
            } else if (entity.getQishitype() != 4354
                    && entity.getQishitype() != 4355) {
                // All remaining types except 4354 and 4355 keep the scanned type. Only a newly
                // created 4105 channel on the non-01 path also copies the compensation value.
                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr)) {
                        Channel channel = channelDao.findChannelByAddress(entity.addr);
                        channel.setName(entity.name);
                        channel.setForward(entity.getForward());
                        channels.add(channel);
                    } else {
                        index++;
                        Channel c = new Channel();
                        c.setChannelId(index);
                        c.setName(entity.name);
                        c.setAddress(entity.addr);
                        c.setNetid("23");
                        c.setInitialstate("00");
                        c.setChannelType(entity.getQishitype());
                        c.setControllerId(controllerId);
                        c.setForward(entity.getForward());
                        channels.add(c);
                    }
                } else {
                    index++;
                    Channel c = new Channel();
                    c.setChannelId(index);
                    c.setName(entity.name);
                    c.setAddress(entity.addr);
                    c.setNetid("23");
                    c.setInitialstate("00");
                    c.setChannelType(entity.getQishitype());
                    c.setControllerId(controllerId);
                    if (c.getChannelType() == 4105) {
                        c.setCompensation(entity.getCompensation());
                    }
                    c.setForward(entity.getForward());
                    channels.add(c);
                }
            } else {
                // 4354 and 4355 land here and are handled like the generic case, without the
                // compensation copy.
                if (!StringUtils.isEmpty(entity.state)
                        && entity.state.startsWith("01")) {
                    if (channelDao.hasChannel(entity.addr)) {
                        Channel channel = channelDao.findChannelByAddress(entity.addr);
                        channel.setName(entity.name);
                        channel.setForward(entity.getForward());
                        channels.add(channel);
                    } else {
                        index++;
                        Channel c = new Channel();
                        c.setChannelId(index);
                        c.setName(entity.name);
                        c.setAddress(entity.addr);
                        c.setNetid("23");
                        c.setInitialstate("00");
                        c.setChannelType(entity.getQishitype());
                        c.setControllerId(controllerId);
                        c.setForward(entity.getForward());
                        channels.add(c);
                    }
                } else {
                    index++;
                    Channel c = new Channel();
                    c.setChannelId(index);
                    c.setName(entity.name);
                    c.setAddress(entity.addr);
                    c.setNetid("23");
                    c.setInitialstate("00");
                    c.setChannelType(entity.getQishitype());
                    c.setControllerId(controllerId);
                    c.setForward(entity.getForward());
                    channels.add(c);
                }
            }
        }
        // The list may mix new channels and reused stored ones; saveChannels decides how each is
        // written.
        return channels;
    }

    /**
     * 重新触发搜索。清空当前列表并启动 {@link ChannelScanner}。
     */
    final void reloadData() {
        // A fresh list replaces the old one and goes to the adapter, so the screen empties before
        // the new scan. Results arrive later through onScanComplete.
        entities = new ArrayList<changyong_entity>();
        adapter.updateItems(entities);
        // The timeout is set before startScan so this scan uses it.
        progressHelper.setTimeout(8);
        progressHelper.startScan(controllerId);
    }

    /**
     * "确定"按钮：根据当前模式分发到对应保存流程。
     */
    private void confirmSelection() {
        // forwarderMode is checked first, so if both flags were set the forwarder path wins.
        // typeCode 0 makes buildCommonEntries skip addresses already stored.
        if (forwarderMode) {
            List<Forwarder> forwarders = buildCommonEntries(0);
            saveCommonEntries(forwarders);
        } else if (smartSwitchMode) {
            saveSmartSwitches();
        } else {
            List<Channel> channels = buildChannels();
            saveChannels(channels);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qiyong_TV:
                confirmSelection();
                break;
            case R.id.save_TV:
                finish();
                break;
            case R.id.shezhi_dingshi_fangshiLL:
                // The drop-down lists every area name plus a trailing unassigned entry. With three
                // areas the array has four items, and index 3 means unassigned, which
                // onValueResult turns into a null selection.
                String[] items = new String[timers.size() + 1];
                for (int i = 0; i < timers.size(); i++) {
                    items[i] = timers.get(i).getName();
                }
                items[timers.size()] = getString(R.string.UI_bufenpei);
                timerPopup.showDropDownWithFlag(items, timeModeText, timeModeIcon,
                        true);
                break;
            default:
                break;

        }

    }

    private void saveCommonEntries(List<Forwarder> items) {
        // Ids continue from the stored item count. With 3 items stored and two new forwarders,
        // they get ids 4 and 5.
        if (items != null && items.size() > 0) {
            int lastId = commonDao.countItems();
            for (int i = 0; i < items.size(); i++) {
                Forwarder item = items.get(i);
                lastId = lastId + 1;
                item.setForwarderId(lastId);
                commonDao.addItem(item);
            }
            // Sync runs once after all inserts, and the screen closes with RESULT_OK. An empty or
            // null list shows a toast instead.
            SyncHelper.syncDefault();
            setResult(RESULT_OK);
            finish();
        } else {
            CustomToast.showCenterToast(SousuoHuiluActivity.this, getResources().getString(R.string.str_tianjia_huilu_tishi));
        }
    }

    private void saveTimerRelations(List<Channel> channels) {
        // Runs only when an area was chosen. Each saved channel is linked to it with consecutive
        // item ids after relationDao.getMaxId(), and channelType is fixed at 0. A maximum of 7 and
        // two channels give items 8 and 9.
        if (selectedTimer != null) {
            int lastId = relationDao.getMaxId();
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                AreaChannelItem relation = new AreaChannelItem();
                relation.setAreaId(selectedTimer.getAreaId());
                relation.setChannelId(channel.getChannelId());
                relation.setItemId(lastId + 1 + i);
                relation.setChannelType(0);
                relationDao.save(relation);
            }
        }
    }

    /**
     * Returns the actuator string followed by actuatorNameIndex, recursing with the next number
     * while channelDao reports the name as matched. If suffixes 0 and 1 are taken, it returns
     * suffix 2 and leaves the counter at 2.
     */
    final String generateActuatorName() {
        String wool = getResources().getString(R.string.actuator)
                + actuatorNameIndex;
        if (channelDao.isStateMatched(wool)) {
            actuatorNameIndex++;
            return generateActuatorName();
        }
        return wool;
    }

    /**
     * Same search as generateActuatorName, but a name counts as taken only when a sensor with that
     * name exists and has a non-null address.
     */
    final String generateSmartSwitchName() {
        String name = getResources().getString(R.string.UISmartSwitch)
                + nameIndex;
        Sensor sensor = sensorDao.getByName(name);
        if (sensor != null && sensor.getAddress() != null) {
            nameIndex++;
            return generateSmartSwitchName();
        }

        return name;
    }

    /**
     * Same search again; here a name is taken when commonDao reports at least one item with it.
     */
    final String generateForwarderName() {
        String name = getResources().getString(R.string.UIZhuanfaqi)
                + nameIndex;
        int count = commonDao.getItemCountByName(name);
        if (count > 0) {
            nameIndex++;
            return generateForwarderName();
        }

        return name;
    }

    private void initViews() {
        // The title bar is built first because readIntent, called below, may overwrite its right
        // text.
        initTitleBar();

        listView = (SwipeListView) findViewById(R.id.shezhi_saomiao_lv);
        // Pull-to-refresh, load-more and swiping are all switched off for this list.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.swipeEnabled = false;

        timeModeText = (TextView) findViewById(R.id.shezhi_dingshi_fangshiTV);
        timeModeIcon = (ImageView) findViewById(R.id.shezhi_dingshi_fangshiIV);
        timeModeText.setText(R.string.UI_bufenpei);
        searchLayout = (LinearLayout) findViewById(R.id.sousuo_LL);
        operationLayout = (LinearLayout) findViewById(R.id.caozuo_LL);
        // The stores are created before readIntent because it looks up the controller through
        // controllerDao.
        controllerDao = new SceneManager2(this);
        channelDao = new ChannelManager2(this);
        timerDao = new RoomManager(this);
        relationDao = new ChannelManager(this);
        deviceHelper = new HongwaiDao(this);
        commonDao = new CommonItemManager(this);
        sensorDao = new SensorManager(this);
        timerPopup = new DropDownHelper(this);
        timerPopup.setCallback(this);
        // Only the first area with id -1 is removed. The break also stops the index loop right
        // after a removal shifts the list.
        timers = timerDao.listWithChannels();
        for (int index = 0; index < timers.size(); index++) {
            if (timers.get(index).getAreaId() == -1) {
                timers.remove(index);
                break;
            }
        }
        readIntent();
        // The scanner is created here, and reloadData, called later from onCreate, relies on it.
        progressHelper = new ChannelScanner(this);
        progressHelper.setListener(this);
    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.UI_huilu_sousuo_title_wei));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setRightTextcolor(
                getResources().getString(R.string.str_tihuan_sousuo_huilu2),
                getResources().getColor(R.color.basestyle), 16);
        titleBar.setListener(new SousuoHuiluListener(this));
    }

    /**
     * Both refresh callbacks run a full rescan through reloadData, which clears the list first.
     */
    @Override
    public void onRefresh() {
        reloadData();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onReload() {
        reloadData();
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * Builds unsaved Forwarder records from the checked entries, keeping their scanned name and
     * address, and leaves ids to saveCommonEntries. With typeCode 0, an entry is skipped when
     * commonDao.getItemByName finds an item for its address with a nonzero id. Other codes skip
     * nothing.
     */
    public List<Forwarder> buildCommonEntries(int typeCode) {
        List<Forwarder> forwarders = new ArrayList<Forwarder>();
        for (int i = 0; i < entities.size(); i++) {
            changyong_entity entity = entities.get(i);
            if (entity.isquanxuan == 1)
                continue;
            if (!entity.isopen)
                continue;
            Forwarder existItem = commonDao
                    .getItemByName(entity.addr);
            if (typeCode == 0) {
                if (existItem != null && existItem.getForwarderId() != 0)
                    continue;
            }
            Forwarder item = new Forwarder();
            item.setName(entity.name);
            item.setAddr(entity.addr);
            forwarders.add(item);
        }
        return forwarders;
    }

    private void saveChannels(List<Channel> channels) {
        // The whole batch is rejected if it would push this controller past 300 channels. 290
        // stored plus 11 new gives 301, so a toast is shown and nothing is written.
        if (channels != null && channels.size() > 0) {
            final List<Channel> channels_m = channelDao
                    .getChannelsOfDevice(controllerId);
            LogUtils.logDebug(channels_m.size() + "本地有=============" + channels.size());
            if (channels_m.size() + channels.size() > 300) {
                CustomToast.showCenterToast(SousuoHuiluActivity.this,
                        getString(R.string.name_num_error));
            } else {
                for (int i = 0; i < channels.size(); i++) {
                    Channel c = channels.get(i);
                    // A channel typed 8194 is stored as 4101.
                    if (c.getChannelType() == 8194) {
                        c.setChannelType(4101);
                    }
                    if (channelDao.hasChannel(c.getAddress())) {
                        channelDao.isChannelEnabled(c.getChannelId());
                        channelDao.insertChannel(c);
                    } else {
                        channelDao.insertChannel(c);
                    }
                    // Channels of type 4111 also get a linked voice sensor after insertion.
                    if (c.getChannelType() == 4111) {
                        SensorLinkHelper.addVoiceSensor(this, c);
                    }
                }

                // After all inserts the steps run in order: sync, link the channels to the chosen
                // area, then set the shared flags DengguangFragment.dataReady and AppConfig.state
                // before leaving.
                SyncHelper.syncDefault();
                saveTimerRelations(channels);
                DengguangFragment.dataReady = true;
                AppConfig.state = 1;
                finish();
                // HuiluActivity is opened with CLEAR_TOP and SINGLE_TOP, so an existing instance
                // in the task is brought forward instead of stacking a new one. FaxianAdd is set
                // to true.
                Intent intent = new Intent();
                intent.putExtra("FaxianAdd", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                openActivity(HuiluActivity.class, intent);
            }
        } else {
            CustomToast.showCenterToast(SousuoHuiluActivity.this, getResources().getString(R.string.str_tianjia_huilu_tishi));
        }
    }

    /**
     * Shows a confirmation dialog. The chosen address and the dialog holder are passed to an
     * AddressResultListener set as the dialog's click listener.
     */
    private void showReplaceDialog(final String towards) {
        DialogHolder2 cdh = new DialogHolder2(this);
        TianjiachangyongDialogView tage = new TianjiachangyongDialogView(
                SousuoHuiluActivity.this, "确定替换此回路？",
                null);
        tage.setClick_Listener(new AddressResultListener(this
                , cdh, towards));
        cdh.show(tage);
    }

    @Override
    public void onValueResult(Object value) {
        // The value is cast to a map with Integer entries id and viewid. Only a result tagged with
        // the time-mode text view updates the area selection, and an index at or past the area
        // count clears it.
        Map<String, Object> map = (Map<String, Object>) value;
        int index = (Integer) map.get("id");
        int viewId = (Integer) map.get("viewid");

        switch (viewId) {
            case R.id.shezhi_dingshi_fangshiTV:
                if (index < timers.size())
                    selectedTimer = timers.get(index);
                else
                    selectedTimer = null;
                break;
        }
    }

    @Override
    public void onScanComplete(HashMap<String, Channel> existingMap, int position) {
        // Posting through listView makes LoadChannelsTask run on the UI thread, with the existing
        // map and position from the scan.
        listView.post(new LoadChannelsTask(SousuoHuiluActivity.this, existingMap, position));
    }


    @Override
    public void onSelected(changyong_entity item) {
        // Toggling the select-all row copies its state to every entry, itself included.
        if (item.isquanxuan == 1) {
            for (int i = 0; i < entities.size(); i++) {
                entities.get(i).isopen = item.isopen;
            }
            adapter.notifyDataSetChanged();
        } else {
            // For a regular entry, the loop decides whether the select-all row should follow it.
            // When the entry was checked, selectAll stays true only if every other regular entry
            // is checked too, and then the select-all row is checked. When it was unchecked, the
            // loop stops at the first regular entry, so the select-all row is unchecked only if it
            // was met before that point.
            boolean selectAll = true;
            changyong_entity all = null;
            for (int i = 0; i < entities.size(); i++) {
                changyong_entity ii = entities.get(i);
                if (ii.isquanxuan == 1) {
                    all = ii;
                    continue;
                }
                if (item.isopen) {
                    if (ii.isopen != item.isopen) {
                        selectAll = false;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (selectAll) {
                if (all != null)
                    all.isopen = item.isopen;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReplace(final changyong_entity item) {
        // Nothing happens unless a channeltype was passed. A matching type opens the replace
        // confirmation; otherwise a toast names the required type.
        if (channelType!=-1){
            if (item.getQishitype()==channelType){
                showReplaceDialog(item.addr);
            }else {
                String typeName=null;
                // When HexUtils accepts the hex form of channelType here, each of the two range
                // values gets 00K appended, so 27 and 65 become 2700K-6500K. Other types take
                // their name from ChannelTypes.
                if (HexUtils.isColorTemperatureType(Integer.toHexString(channelType))){
                    int[] range = HexUtils.parseColorTemperatureRange(Integer.toHexString(channelType));
                    if (range!=null){
                        if (range.length==2){
                            typeName = range[0]+"00K-"+range[1]+"00K";
                        }
                    }
                }else {
                    typeName= ChannelTypes.getChannelName(SousuoHuiluActivity.this,channelType);
                }
                // No toast appears when no name could be built, such as when the range is null or
                // not two values long. The message language follows LanguageUtil.isChinese.
                if (typeName!=null){
                    if (LanguageUtil.isChinese(SousuoHuiluActivity.this))
                        CustomToast.showCenterToast(this,"请选择“"+typeName+"”的回路进行替换");
                    else
                        CustomToast.showCenterToast(this,"Please select the circuit of"+typeName+"for replacement");
                }
            }
        }
    }

    @Override
    public boolean isNameAvailable(String name,String address) {
        // Starts false, so a null list or an exception yields false.
        boolean b = false;
        try {
            if (entities!=null) {
                // An entry with the same address that already carries this name makes the name
                // available, so keeping one's own name passes.
                changyong_entity isSelfToo = null;
                if (entities!=null){
                    for (int i = 0;i<entities.size();i++){
                        if (address!=null&&address.equals(entities.get(i).addr)){
                            isSelfToo = entities.get(i);
                            break;
                        }
                    }
                }
                if (isSelfToo!=null){
                    if (isSelfToo.name.equals(name)) return true;
                }
                // Otherwise the name is refused only when another entry with a different address
                // uses it, and a null address never refuses. With entries a1 Lamp and a2 Fan,
                // asking for Fan on a1 finds it on a2 and returns false. Asking for Lamp on a1
                // returns true at the first check.
                for (int i = 0; i < entities.size(); i++) {
                    if(entities.get(i).name.equals(name)) {
                        if (address!=null){
                            if (!address.equals(entities.get(i).addr))return b;
                        }
                    }
                }
                b=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }
}
