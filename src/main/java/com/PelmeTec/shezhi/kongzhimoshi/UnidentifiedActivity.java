/*
 * Edits one control mode stored both in the local database and on a gateway. When controlMode is
 * 8, the screen also offers trigger devices, a channel list and limit conditions. onCreate runs
 * initView (views, DAOs, intent extras), then initData (selection lists and stored selections),
 * then queryModel, which asks the gateway for the mode's current settings when an existing mode is
 * edited. The reply comes back through onQueryResult, which fills entityInfo and unusedIds and
 * posts codes to uiHandler; setDataUI then shows the reply and buildCompareDialog reports
 * differences from local data. Saving runs callShezhibangding, which checks the inputs, sends the
 * model with ProtocolCodec and reports the status through onSetResult; saveModel writes the local
 * rows. Most methods share conModelDB, modelId, entityInfo, the linkItems and scrollItems
 * selection lists, and the loading dialog with its timeout handler.
 */
package com.PelmeTec.shezhi.kongzhimoshi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.ChannelManager2;
import app.store.ControlManager;
import app.store.EntityManager;
import app.store.SensorManager;

import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.common.db.PacketCodec;
import com.PelmeTec.common.db.callback.ResultCallback;
import com.PelmeTec.common.db.dao.ChannelItemDao;
import com.PelmeTec.common.db.dao.ConditionDao;
import com.PelmeTec.common.db.dao.ControlModelDao;
import com.PelmeTec.common.db.dao.ControlModelItemDao;
import com.PelmeTec.common.db.dao.ZiItemDao;
import com.PelmeTec.common.db.entity.ConModelEntity;
import com.PelmeTec.common.db.entity.ConModelItemEntity;
import com.PelmeTec.common.db.entity.ConModelTiaojianEntity;
import com.PelmeTec.common.db.manager.ProtocolCodec;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.huilu.model.HuiluEntity;
import com.PelmeTec.shezhi.kongzhimoshi.adapter.PushListAdapter;
import com.PelmeTec.shezhi.kongzhimoshi.helper.PlatformSwitchHelper;
import com.PelmeTec.shezhi.kongzhimoshi.listener.IDeviceListener;
import com.PelmeTec.shezhi.kongzhimoshi.listener.MessageListener;
import com.PelmeTec.shezhi.kongzhimoshi.model.DeviceItem;
import com.PelmeTec.shezhi.kongzhimoshi.model.EntityInfo;
import com.PelmeTec.shezhi.kongzhimoshi.model.SwitchConfig;
import com.PelmeTec.shezhi.kongzhimoshi.view.DuibiKongzhiMoshiView;
import com.PelmeTec.shezhi.kongzhimoshi.view.ShebeiLiebiaoView;
import com.PelmeTec.shezhi.kongzhimoshi.view.SmartSwitchXuanzeView;
import com.PelmeTec.shezhi.kongzhimoshi.view.XianzhiTiaojianView;
import com.PelmeTec.shezhi.kongzhimoshi.view.XuanzeChufaTubiaoView;
import com.PelmeTec.shezhi.kongzhimoshi.view.XuanzeSmartSwitchView;
import com.PelmeTec.ui.AutoGridView;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.ui.SwitchButton;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 控制模式（无人模式）设置 Activity
 * <p>
 * controlMode 为 8 时为增强无人模式，额外包含触发设备、设备列表和限制条件的设置。
 */
public class UnidentifiedActivity extends jichuActivity implements View.OnClickListener, SwitchButton.SwitchCallback,
        ResultCallback, ValueListener, IDeviceListener, MessageListener {
    private TextView addressText;
    private TextView conditionText;
    private TextView deviceListText;
    private LinearLayout fujianLayout;
    /**
     * Adapter for linkItems in deviceGridView; setDataUI calls notifyDataSetChanged on it after
     * changing selections.
     */
    PushListAdapter scrollItemAdapter;
    /**
     * Sensors of four listed types, built in initData; pitchOn marks the ones that
     * callShezhibangding sends as info.sensors (between 1 and 8 are required).
     */
    ArrayList<HuiluEntity> linkItems;
    /**
     * Adapter for scrollItems in triggerGridView; its push listener is this activity, so a tap on
     * an item reaches onMessage with the item's position.
     */
    PushListAdapter scrollItemAdapter2;
    /**
     * Trigger devices for mode 8, built in initTriggerDevices; each keeps its selection in
     * pitchOn, its raw trigger parameters in params and the chosen icon in sortIndex.
     */
    ArrayList<HuiluEntity> scrollItems;
    private ChannelManager2 channelDao;      // 通道数据访问对象
    private SensorManager deviceDao;      // 传感器数据访问对象
    private EntityManager sessionModeDao;  // 场景数据访问对象
    private ControlModelDao conModelDao;        // 控制模型数据访问对象
    private ControlModelItemDao conModelItemDao;   // 控制模型条目数据访问对象
    private ZiItemDao ziItemDao;
    private ChannelItemDao channelItemDao;
    private ConditionDao conditionDao;
    /**
     * Trigger rows stored for the edited model (ziItemDao); buildCompareDialog compares them with
     * the devices the gateway reports.
     */
    List<ConModelItemEntity> triggerItems;
    /**
     * Linked-sensor rows stored for the edited model (conModelItemDao); used to preselect
     * linkItems and compared with the gateway's sensor list.
     */
    List<ConModelItemEntity> sensorModelItems;
    private List<ConModelItemEntity> channelModelItems;
    private DropDownHelper popupPicker;
    private ControlManager homeDao;
    /**
     * Scenes are matched by name when saving, and by their icon value, which serves as the scene
     * address sent to the gateway.
     */
    private List<Scene2> dbScenes;          // 所有场景列表
    private List<Sensor> dbSensors;          // 传感器列表
    /**
     * Minute choices 1 to 30; each entry's entityId equals its number and its name is that number
     * plus the minute unit.
     */
    private List<HuiluEntity> dataShiXian;
    /**
     * Second choices 1 to 60, built like dataShiXian with the second unit.
     */
    private List<HuiluEntity> dataJiange;
    /**
     * Current settings: parsed from the gateway reply in onQueryResult, or replaced by the values
     * being sent in callShezhibangding; setDataUI reads it.
     */
    EntityInfo entityInfo;
    SmartSwitchXuanzeView xuanzeView;
    private ProtocolCodec protocolCodec;
    /**
     * Stored record for modelId, loaded in initIntent; null for a new mode, in which case
     * saveModel inserts instead of updating.
     */
    ConModelEntity conModelDB;
    private TitleBarUI titleBar;
    private int controlMode; // 控制模式标志（8=增强无人模式）
    private LinearLayout sensorLayout;
    /**
     * Three trigger labels, filled lazily by initDatatwo and shown beside the three icons.
     */
    private List<String> triggers;
    private LinearLayout timeLayout;
    List<ConModelItemEntity> chufaliebiaoList; // 设备（通道）列表
    private LinearLayout sceneLayout;
    List<ConModelTiaojianEntity> platformList;       // 限制条件列表
    private LinearLayout delayLayout;
    private LinearLayout triggerLayout;
    private TextView sensorText;
    /**
     * Shared by the query, the send and the push progress; each of those replaces it with a new
     * dialog unless showPushLoading finds one already showing.
     */
    LoadingDialog loadingDialog;
    private TextView buchestext;
    private TextView sceneDBText;
    private TextView secondText;
    private TextView triggerText;
    private Animation enterAnim;   // 进入动画
    private ImageView scanImageView;
    private Animation exitAnim;    // 退出动画
    private ImageView secondUnitIV;
    private ImageView sceneDBIV;
    private Timer pushTimer;
    private ImageView secondDelayIV;
    private ImageView triggerArrowView;
    Button saveBtn;
    LinearLayout canshuLayout;
    private LinearLayout menciLayout;
    private LinearLayout menciDanLayout;
    private AutoGridView deviceGridView;
    private AutoGridView triggerGridView;
    int modelId = -1; // 当前编辑的控制模式ID（-1表示新建）
    /**
     * Mode 8 only: true when the stored addParam is "00"; sent back as "00" when true and "01"
     * when false, and passed negated to the limit-condition view.
     */
    boolean flag = false;
    /**
     * Reset to 0 each time a query or send starts, right after timeoutRunnable is posted on
     * handler.
     */
    int timeoutCount = 0;
    Handler handler = new Handler();
    Runnable timeoutRunnable = new TimeoutRunnable(this);
    /**
     * Receives the result codes posted by the callbacks: 1 after a parsed query reply, 2 and 4 for
     * code 8 from a query or a set, 3 for a successful set and 9 for an empty reply in mode 8.
     */
    Handler uiHandler = new UiHandler(this);
    // 网关上存在但本地没有记录的模式ID
    private Map<Integer, String> unusedIds = null;
    /**
     * Index 0 is used when the first byte of a trigger's params, read as hex, is above 1; index 1
     * when PacketCodec.safeSubstring(params, 8, 2) is "FF"; otherwise index 2. The same array is
     * passed to the trigger icon dialog.
     */
    final int[] icons = {R.drawable.settings, R.drawable.bihe, R.drawable.lakai};
    /**
     * Cleared at the start of every send and set to true only by selectPlatform after its send, so
     * it tells whether the last send came from a platform selection.
     */
    boolean platformSwitching = false;

    /**
     * 把查询到的模式数据应用到界面上，并与本地数据做对比。
     */
    final void setDataUI() {
        // Uses the snapshot in entityInfo; nothing happens before a query has produced one.
        EntityInfo entity = entityInfo;
        if (entity == null) {
            return;
        }
        if (!StringUtils.isEmpty(entity.getGw())) {
            xuanzeView.setAddr(entity.getGw());
        }
        // Flag 1 is set by onQueryResult only when the gateway's record could be parsed. In that
        // case the three match flags enabled, selectedFlag and checked are worked out here for
        // buildCompareDialog. With no record, the else path below selects every linked sensor and
        // highlights the three text fields.
        if (entity.getFlag() == 1) {
            boolean isMatch;
            // Non-enhanced mode: enabled becomes true only when the reported sensor address
            // matches a local sensor, compared without case. For example, a reported "00ab12cd"
            // matches a sensor stored with address "00AB12CD" and named Door, so the text shows
            // "Door(00AB12CD)".
            if (controlMode != 8) {
                // 无人模式：检查传感器地址
                isMatch = false;
                if (!StringUtils.isEmpty(entity.getMc())) {
                    String mName = entity.getMc() + "(" + entity.getMc() + ")";
                    for (int i = 0; i < dbSensors.size(); i++) {
                        if (entity.getMc().equalsIgnoreCase(dbSensors.get(i).getAddress())) {
                            mName = dbSensors.get(i).getName() + "(" + dbSensors.get(i).getAddress() + ")";
                            sensorText.setText(mName);
                            isMatch = true;
                            break;
                        }
                    }
                }
            } else {
                // 增强无人模式：检查触发设备列表
                if (entity.devices != null) {
                    initDatatwo();
                    List<HuiluEntity> newItems = new ArrayList<>();
                    for (int i = 0; i < entity.devices.size(); i++) {
                        boolean isNew = true;
                        for (int j = 0; j < scrollItems.size(); j++) {
                            if (scrollItems.get(j).getAddress().equalsIgnoreCase(entity.devices.get(i).getAddress())) {
                                isNew = false;
                                break;
                            }
                        }
                        if (isNew) {
                            HuiluEntity huiluEntity = new HuiluEntity();
                            huiluEntity.setAddress(entity.devices.get(i).getAddress());
                            huiluEntity.setName(entity.devices.get(i).getAddress());
                            huiluEntity.setPitchOn(true);
                            huiluEntity.kind = 0x010A;
                            try {
                                String spare2 = entity.devices.get(i).getSpare2();
                                if (!StringUtils.isEmpty(spare2)) {
                                    huiluEntity.kind = Integer.parseInt(spare2, 16);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            newItems.add(huiluEntity);
                        }
                    }
                    // Each trigger device is first cleared and then selected again only if the
                    // gateway lists its address. It also takes over that entry's params and an
                    // icon picked by the same rule as in initTriggerDevices.
                    for (int i = 0; i < scrollItems.size(); i++) {
                        scrollItems.get(i).setPitchOn(false);
                        for (int j = 0; j < entity.devices.size(); j++) {
                            if (scrollItems.get(i).getAddress().equalsIgnoreCase(entity.devices.get(j).getAddress())) {
                                scrollItems.get(i).setPitchOn(true);
                                scrollItems.get(i).params = entity.devices.get(j).getParam();
                                String spare2 = scrollItems.get(i).params;
                                if (!StringUtils.isEmpty(spare2)) {
                                    // The first two characters are parsed as hex. For example,
                                    // params starting "02" give 2, which is above 1, so the
                                    // settings icon is used; "00" or "01" fall through to the "FF"
                                    // test.
                                    if (Integer.parseInt(PacketCodec.safeSubstring(spare2, 0, 2), 16) > 1) {
                                        scrollItems.get(i).sortIndex = icons[0];
                                    } else if ("FF".equalsIgnoreCase(PacketCodec.safeSubstring(spare2, 8, 2))) {
                                        scrollItems.get(i).sortIndex = icons[1];
                                    } else {
                                        scrollItems.get(i).sortIndex = icons[2];
                                    }
                                }
                                break;
                            }
                        }
                    }
                    scrollItemAdapter2.notifyDataSetChanged();
                }
                // Mode 8 starts out as matched; buildCompareDialog clears enabled when the stored
                // and reported trigger device sets differ.
                isMatch = true;
            }
            entity.enabled = isMatch;

            // 触发场景设置
            isMatch = false;
            // selectedFlag is true only when the reported scene address equals the icon value of a
            // local scene; the text then shows that scene's name.
            if (!StringUtils.isEmpty(entity.getVs())) {
                String mName = entity.getVs();
                for (int i = 0; i < dbScenes.size(); i++) {
                    if (entity.getVs().equalsIgnoreCase(dbScenes.get(i).getIcon())) {
                        mName = dbScenes.get(i).getName();
                        sceneDBText.setText(mName);
                        isMatch = true;
                        break;
                    }
                }
            }
            entity.selectedFlag = isMatch;

            // 触发时间设置
            buchestext.setText(entity.getTime() + getResources().getString(R.string.str_minute));
            // checked is true only for 1 to 30 minutes, the range of dataShiXian. A reported 45
            // leaves it false, so the compare dialog lists the time row as different.
            isMatch = false;
            for (int i = 0; i < dataShiXian.size(); i++) {
                if (dataShiXian.get(i).getEntityId() == entity.getTime()) {
                    buchestext.setText(entity.getTime() + getResources().getString(R.string.str_minute));
                    isMatch = true;
                    break;
                }
            }
            entity.checked = isMatch;

            // 红外延时设置
            for (int i = 0; i < dataJiange.size(); i++) {
                if (dataJiange.get(i).getEntityId() == entity.count) {
                    secondText.setText(entity.count + getResources().getString(R.string.add_device_second));
                    break;
                }
            }

            if (entity.sensors != null) {
                List<HuiluEntity> newItems = new ArrayList<>();
                for (int i = 0; i < entity.sensors.size(); i++) {
                    boolean isNew = true;
                    for (int j = 0; j < linkItems.size(); j++) {
                        if (linkItems.get(j).getAddress().equalsIgnoreCase(entity.sensors.get(i).getAddress())) {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew) {
                        HuiluEntity huiluEntity = new HuiluEntity();
                        huiluEntity.setAddress(entity.sensors.get(i).getAddress());
                        huiluEntity.setName(entity.sensors.get(i).getAddress());
                        huiluEntity.setPitchOn(true);
                        huiluEntity.kind = 0x0503;
                        try {
                            String spare2 = entity.sensors.get(i).getSpare2();
                            if (!StringUtils.isEmpty(spare2)) {
                                huiluEntity.kind = Integer.parseInt(spare2, 16);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        newItems.add(huiluEntity);
                    }
                }
                // Linked sensors are cleared and reselected to mirror exactly the sensor addresses
                // the gateway reports.
                for (int i = 0; i < linkItems.size(); i++) {
                    linkItems.get(i).setPitchOn(false);
                    for (int j = 0; j < entity.sensors.size(); j++) {
                        if (linkItems.get(i).getAddress().equalsIgnoreCase(entity.sensors.get(j).getAddress())) {
                            linkItems.get(i).setPitchOn(true);
                            break;
                        }
                    }
                }
                scrollItemAdapter.notifyDataSetChanged();
            }
            // The early return keeps the no-record highlighting below from running once a record
            // has been shown.
            buildCompareDialog(entity);
            return;
        }
        // With no record from the gateway, every linked sensor is marked selected and the three
        // drop-down fields are highlighted to ask for input.
        for (int i = 0; i < linkItems.size(); i++) {
            linkItems.get(i).selected = true;
        }
        if (scrollItemAdapter != null) {
            scrollItemAdapter.notifyDataSetChanged();
        }
        setHighlight(sensorText, true);
        setHighlight(sceneDBText, true);
        setHighlight(buchestext, true);
    }

    private void showShebeiLiebiaoDialog() {
        // Shows the channel list in a dialog; the Sela listener gets the holder so it can act on
        // the result and close the dialog.
        DialogHolder chufaTubiaoPop = new DialogHolder(this);
        ShebeiLiebiaoView chufaTubiaoView = new ShebeiLiebiaoView(this);
        chufaTubiaoView.setBiaotiTV(getResources().getString(R.string.UISheBeiliebiao));
        chufaTubiaoView.setList(chufaliebiaoList);
        chufaTubiaoView.setTishiClickListener(new Sela(this, chufaTubiaoPop));
        chufaTubiaoPop.show(chufaTubiaoView);
    }

    private void xianzhiTiaojianDialogShow() {
        // The view gets the inverted flag and the shared platformList, so changes made in the
        // dialog land in the list that the next send uses.
        DialogHolder holder = new DialogHolder(this);
        XianzhiTiaojianView contentView = new XianzhiTiaojianView(this);
        contentView.setData(!flag, platformList);
        contentView.setTishiClickListener(new LimitConditionResultListener(this, holder));
        holder.show(contentView);
    }

    @Override
    public void onClick(View v) {
        // Each row builds its drop-down from the current lists. callShezhibangding later reads the
        // chosen text back from the paired TextView and looks it up by exact name, so these labels
        // must match the names used there.
        switch (v.getId()) {
            case R.id.ChangjingLL: {
                // Scene names are listed in dbScenes order; the send step maps a name back to the
                // scene's icon value.
                List<String> data3 = new ArrayList<>();
                if (dbScenes != null) {
                    for (int i = 0; i < dbScenes.size(); i++) {
                        data3.add(dbScenes.get(i).getName());
                    }
                }
                // 显示下拉列表
                popupPicker.showDropDownList(data3, sceneDBText, sceneDBIV);
                break;
            }
            case R.id.ChufaLL:
                // initDatatwo makes sure the three trigger labels exist before the list opens.
                initDatatwo();
                popupPicker.showDropDownList(triggers, triggerText, triggerArrowView);
                break;
            case R.id.baocunBT:
                callShezhibangding();
                break;
            case R.id.hongwaiyanshiLL: {
                List<String> data2 = new ArrayList<>();
                if (dataJiange != null) {
                    for (int i = 0; i < dataJiange.size(); i++) {
                        data2.add(dataJiange.get(i).getName());
                    }
                }
                // 显示下拉列表
                popupPicker.showDropDownList(data2, secondText, secondDelayIV);
                break;
            }
            case R.id.saomiao_leixing_tianjiaLL: {
                // The "name(address)" label must match the format used in callShezhibangding, or
                // the sensor is sent as the raw label text.
                List<String> data4 = new ArrayList<>();
                if (dbSensors != null) {
                    for (int i = 0; i < dbSensors.size(); i++) {
                        data4.add(dbSensors.get(i).getName() + "(" + dbSensors.get(i).getAddress() + ")");
                    }
                }
                // 显示下拉列表
                popupPicker.showDropDownList(data4, sensorText, scanImageView);
                break;
            }
            case R.id.saomiao_shangdianLL: {
                List<String> data5 = new ArrayList<>();
                if (dataShiXian != null) {
                    for (int i = 0; i < dataShiXian.size(); i++) {
                        data5.add(dataShiXian.get(i).getName());
                    }
                }
                // 显示下拉列表
                popupPicker.showDropDownList(data5, buchestext, secondUnitIV);
                break;
            }
            case R.id.shebeilistTV:
                showShebeiLiebiaoDialog();
                break;
            case R.id.xianzhiTiaojian_TV:
                xianzhiTiaojianDialogShow();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Order matters: initView creates the DAOs and reads the intent (controlMode, modelId,
        // conModelDB and the gateway address), which initData and queryModel then rely on.
        super.onCreate(bundle);
        setContentView(R.layout.activity_unidentified);
        initView();
        initData();
        queryModel();
        initListener();
    }

    final void showPushLoading() {
        // Reuses an open loading dialog by changing its message; otherwise it creates and shows a
        // new one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(getString(R.string.UITuisongHuanjingcanshu) + "...");
        } else {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.show(loadingDialog, getString(R.string.UITuisongHuanjingcanshu) + "...", 0, 0);
        }
        loadingDialog.showSpinner();
        // A new Timer fires PushTimeoutTask once after 15 seconds.
        pushTimer = new Timer();
        pushTimer.schedule(new PushTimeoutTask(this), 15000L);
    }

    /**
     * 校验界面输入并把控制模式下发到网关。
     */
    final void callShezhibangding() {
        // Reset here so that only selectPlatform, which sets it after this call returns, leaves it
        // true.
        platformSwitching = false;
        EntityInfo info = new EntityInfo();
        String addr = xuanzeView.getAddr();
        // With no gateway address it returns silently, with no toast and no send.
        if (StringUtils.isEmpty(addr)) {
            return;
        }
        info.setGw(addr);
        info.setFlag(1);
        String time = buchestext.getText().toString().trim();
        String scene = sceneDBText.getText().toString().trim();
        String sensor = sensorText.getText().toString().trim();
        String delay = secondText.getText().toString().trim();
        // The scene is required in both modes. The sensor text is required outside mode 8; in mode
        // 8, between 1 and 8 trigger devices must be selected instead. For example, 9 selected
        // devices give a toast and nothing is sent.
        if (StringUtils.isEmpty(scene)) {
            showToast(getResources().getString(R.string.StrselectChangjing));
            return;
        }
        if (controlMode != 8) {
            if (StringUtils.isEmpty(sensor)) {
                showToast(getResources().getString(R.string.StrselectMencichuang));
                return;
            }
        } else {
            List<String> selected = new ArrayList<>();
            for (int i = 0; i < scrollItems.size(); i++) {
                if (scrollItems.get(i).isPitchOn()) {
                    selected.add(scrollItems.get(i).getAddress());
                }
            }
            if (selected.size() == 0 || selected.size() > 8) {
                showToast(getResources().getString(R.string.StrselectMencichuang));
                return;
            }
        }
        // The delay is found by exact name match in the 1 to 60 list. If nothing matches,
        // info.count keeps its initial EntityInfo value.
        for (int i = 0; i < dataJiange.size(); i++) {
            if (delay.equals(dataJiange.get(i).getName())) {
                info.count = dataJiange.get(i).getEntityId();
                break;
            }
        }
        for (int i = 0; i < dataShiXian.size(); i++) {
            if (time.equals(dataShiXian.get(i).getName())) {
                info.setTime(dataShiXian.get(i).getEntityId());
                break;
            }
        }
        // The scene label is kept as the address unless a scene with that exact name exists, in
        // which case its icon value replaces it.
        info.setVs(scene);
        for (int i = 0; i < dbScenes.size(); i++) {
            if (scene.equals(dbScenes.get(i).getName())) {
                info.setVs(dbScenes.get(i).getIcon());
                break;
            }
        }
        if (StringUtils.isEmpty(info.getVs())) {
            showToast(getResources().getString(R.string.StrChangjingXunidizhi));
            return;
        }
        // The sensor field is set the same way: the raw label, replaced by the address of the
        // sensor whose "name(address)" label matches.
        info.setMc(sensor);
        for (int i = 0; i < dbSensors.size(); i++) {
            if (sensor.equals(dbSensors.get(i).getName() + "(" + dbSensors.get(i).getAddress() + ")")) {
                info.setMc(dbSensors.get(i).getAddress());
                break;
            }
        }
        // Selected linked sensors carry their type as lowercase hex in spare2; a kind of 267, for
        // example, becomes "10b".
        List<ConModelItemEntity> sensorItems = new ArrayList<>();
        for (int i = 0; i < linkItems.size(); i++) {
            if (linkItems.get(i).isPitchOn()) {
                ConModelItemEntity ee = new ConModelItemEntity();
                ee.setAddress(linkItems.get(i).getAddress());
                ee.setSpare2(Integer.toHexString(linkItems.get(i).kind));
                sensorItems.add(ee);
            }
        }
        // Both modes also need 1 to 8 selected linked sensors; otherwise the toast at the end is
        // shown and nothing is sent.
        if (sensorItems.size() != 0 && sensorItems.size() <= 8) {
            String[] addresses = new String[sensorItems.size()];
            for (int i = 0; i < addresses.length; i++) {
                addresses[i] = sensorItems.get(i).getAddress();
            }
            info.setAc(addresses);
            info.sensors = sensorItems;
            // Only mode 8 adds the trigger devices with their params, the channel list and the
            // limit conditions; the two lists are attached only when they exist.
            if (controlMode == 8) {
                List<ConModelItemEntity> deviceItems = new ArrayList<>();
                for (int i = 0; i < scrollItems.size(); i++) {
                    if (scrollItems.get(i).isPitchOn()) {
                        ConModelItemEntity ee = new ConModelItemEntity();
                        ee.setAddress(scrollItems.get(i).getAddress());
                        ee.setSpare2(Integer.toHexString(scrollItems.get(i).kind));
                        ee.setParam(scrollItems.get(i).params);
                        deviceItems.add(ee);
                    }
                }
                info.devices = deviceItems;
                if (chufaliebiaoList != null) {
                    info.scenes = chufaliebiaoList;
                }
                if (platformList != null) {
                    info.entries = platformList;
                }
            }
            // The progress dialog and the timeout runnable start before the send, and the timeout
            // count is reset for this request.
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.show(loadingDialog, getResources().getString(R.string.StrShezhiKongzhiMoshi), 0, 0);
            handler.post(timeoutRunnable);
            timeoutCount = 0;
            // From here entityInfo describes what is being sent rather than the last query reply.
            entityInfo = info;
            ConModelEntity model = new ConModelEntity();
            model.setGateway(info.getGw());
            model.setTime(info.getTime());
            model.setSceneAddr(info.getVs());
            model.setWindow(info.getMc());
            // The delay goes out in hex: 20 seconds becomes "14", which initSelectData later
            // parses back with radix 16.
            model.setSpare3(Integer.toHexString(info.count));
            model.setModelType(controlMode);
            model.setItemList2(info.scenes);
            model.setConditionList(info.entries);
            model.setAddParam(flag ? "00" : "01");
            model.setItemList(info.sensors);
            model.setItemList3(info.devices);
            // Registers this activity as the ProtocolCodec listener, so the status comes back
            // through onSetResult.
            protocolCodec.setListener(this);
            // The gateway-only IDs found by the last query go with the command; ids stays null if
            // no query reply was parsed.
            List<Integer> ids = null;
            if (unusedIds != null) {
                ids = new ArrayList<>();
                for (Integer id : unusedIds.keySet()) {
                    ids.add(id);
                }
            }
            // An edited mode keeps its stored ID. A new mode takes the largest ID the DAO reports
            // plus one; with a largest local ID of 3, the command carries 4.
            if (conModelDB != null && modelId != -1) {
                protocolCodec.sendCommand(info.getGw(), controlMode, model, conModelDB.getControlModelId(), ids);
            } else {
                int maxId = conModelDao.getMaxModelId();
                protocolCodec.sendCommand(info.getGw(), controlMode, model, maxId + 1, ids);
            }
            return;
        }
        showToast(getResources().getString(R.string.UIHongwaiChuanganqi));
    }

    private void initListener() {
        sensorLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        sceneLayout.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
        triggerLayout.setOnClickListener(this);
        conditionText.setOnClickListener(this);
        deviceListText.setOnClickListener(this);
    }

    /**
     * 编辑已有模式时，从网关查询该模式的设置。
     */
    private void queryModel() {
        // New modes (modelId -1) have nothing on the gateway to read, and a missing gateway
        // address also skips the query.
        if (modelId == -1) {
            return;
        }
        String addr = xuanzeView.getAddr();
        if (StringUtils.isEmpty(addr)) {
            return;
        }
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show(loadingDialog, getResources().getString(R.string.StrChaxunWurenMoshi), 0, 0);
        handler.post(timeoutRunnable);
        timeoutCount = 0;
        protocolCodec.setListener(this);
        // The reply arrives asynchronously through the listener callbacks and ends up in
        // onQueryResult.
        protocolCodec.requestValue(addr, controlMode);
    }

    private String getDefaultName() {
        // Returns the mode's base name if no model already uses it as spare2. Otherwise it appends
        // a counter, starting one above the number of models of this type. For example, with 2
        // models and the base name taken, it tries name+"3", then name+"4", and so on.
        ArrayList<ConModelEntity> list = conModelDao.getModelsByType(controlMode);
        String name = getResources().getString(R.string.UIwurenmoshi);
        if (controlMode == 8) {
            name = getResources().getString(R.string.UIwurenmoshi_zengqiang);
        }
        if (conModelDao.countBySpare2(name) == 0) {
            return name;
        }
        return getUniqueName(name, list.size() + 1);
    }

    private void initView() {
        // initTitle must come first because initIntent may set the title bar's right text, and the
        // DAOs must exist before initIntent queries them.
        initTitle();
        sensorLayout = (LinearLayout) findViewById(R.id.saomiao_leixing_tianjiaLL);
        sensorText = (TextView) findViewById(R.id.saomiao_leixing_tianjiaTV);
        scanImageView = (ImageView) findViewById(R.id.saomiao_leixing_tianjiaIV);
        timeLayout = (LinearLayout) findViewById(R.id.saomiao_shangdianLL);
        buchestext = (TextView) findViewById(R.id.saomiao_shangdianTV);
        secondUnitIV = (ImageView) findViewById(R.id.saomiao_shangdianIV);
        sceneLayout = (LinearLayout) findViewById(R.id.ChangjingLL);
        sceneDBText = (TextView) findViewById(R.id.ChangjingTV);
        sceneDBIV = (ImageView) findViewById(R.id.ChangjingIV);
        delayLayout = (LinearLayout) findViewById(R.id.hongwaiyanshiLL);
        secondText = (TextView) findViewById(R.id.hongwaiyanshiTV);
        secondDelayIV = (ImageView) findViewById(R.id.hongwaiyanshiIV);
        triggerLayout = (LinearLayout) findViewById(R.id.ChufaLL);
        triggerText = (TextView) findViewById(R.id.ChufaTV);
        triggerArrowView = (ImageView) findViewById(R.id.ChufaIV);
        saveBtn = (Button) findViewById(R.id.baocunBT);
        deviceGridView = (AutoGridView) findViewById(R.id.tianjiahuiluGridView);
        canshuLayout = (LinearLayout) findViewById(R.id.Canshu_LL);
        addressText = (TextView) findViewById(R.id.saomiao_dizhi_tianjiaET);
        xuanzeView = (SmartSwitchXuanzeView) findViewById(R.id.smartSwitchXuanzeView);
        menciDanLayout = (LinearLayout) findViewById(R.id.MenciDanLL);
        menciLayout = (LinearLayout) findViewById(R.id.menciLL);
        triggerGridView = (AutoGridView) findViewById(R.id.chufaGridView);
        fujianLayout = (LinearLayout) findViewById(R.id.FujianLL);
        conditionText = (TextView) findViewById(R.id.xianzhiTiaojian_TV);
        deviceListText = (TextView) findViewById(R.id.shebeilistTV);
        popupPicker = new DropDownHelper(this);
        // The picker reports back to onValueResult.
        popupPicker.setCallback(this);
        homeDao = ControlManager.getInstance(this);
        channelDao = new ChannelManager2(this);
        deviceDao = new SensorManager(this);
        sessionModeDao = new EntityManager(this);
        conModelDao = new ControlModelDao(this);
        conModelItemDao = new ControlModelItemDao(this);
        ziItemDao = new ZiItemDao(this);
        channelItemDao = new ChannelItemDao(this);
        conditionDao = new ConditionDao(this);
        protocolCodec = new ProtocolCodec(this);
        initIntent();
    }

    final void initData() {
        // initSelectData returns conModelDB, or null for a new mode; the channel and condition
        // loaders take it to decide between stored rows and defaults.
        ConModelEntity model = initSelectData();
        initChannelItems(model);
        initConditions(model);
        linkItems = new ArrayList<>();
        List<Sensor> list = deviceDao.listAllSensors();
        for (int i = 0; i < list.size(); i++) {
            // Only these four sensor types can be linked.
            if (1283 == list.get(i).getType() || 267 == list.get(i).getType() || 1282 == list.get(i).getType()
                    || 276 == list.get(i).getType()) {
                HuiluEntity huiluEntity = new HuiluEntity();
                huiluEntity.setEntityId(list.get(i).getSensorId());
                huiluEntity.setName(list.get(i).getName());
                huiluEntity.setAddress(list.get(i).getAddress());
                huiluEntity.kind = list.get(i).getType();
                huiluEntity.setPitchOn(false);
                linkItems.add(huiluEntity);
            }
        }
        boolean noDelay;
        // For a stored model, a linked sensor is preselected when a stored item's spare1 refers to
        // it. A spare1 of 8 or more characters is compared as an address without case; a shorter
        // one is parsed as a sensor ID. For example, "12" matches sensor ID 12, while "00AB12CD"
        // matches by address. A spare1 that fails to parse is logged and skipped.
        if (model != null && model.getControlModelId() != 0) {
            sensorModelItems = conModelItemDao.getItemsByModelId(model.getControlModelId());
            LogUtils.logDebug("--conModelItemEntities-" + sensorModelItems.size());
            for (int i = 0; i < linkItems.size(); i++) {
                boolean matched = false;
                for (int j = 0; j < sensorModelItems.size(); j++) {
                    ConModelItemEntity item = sensorModelItems.get(j);
                    try {
                        if (item.getSpare1() != null) {
                            if (item.getSpare1().length() >= 8) {
                                if (item.getSpare1().equalsIgnoreCase(linkItems.get(i).getAddress())) {
                                    matched = true;
                                    break;
                                }
                            } else if (Integer.parseInt(item.getSpare1()) == linkItems.get(i).getEntityId()) {
                                matched = true;
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                linkItems.get(i).setPitchOn(matched);
            }
            noDelay = StringUtils.isEmpty(model.getSpare3());
            channelModelItems = channelItemDao.getItemsByModelId(model.getControlModelId());
        } else {
            noDelay = true;
        }
        // Runs after the preselection above because the default delay depends on which sensors are
        // selected.
        if (noDelay) {
            // 没有保存的延时：选中了非267类型的传感器时默认20秒，否则4秒
            String seconds = "4";
            for (int i = 0; i < linkItems.size(); i++) {
                if (linkItems.get(i).isPitchOn() && linkItems.get(i).kind != 267) {
                    seconds = "20";
                    break;
                }
            }
            secondText.setText(seconds + getResources().getString(R.string.add_device_second));
        }
        // The adapter holds linkItems itself, so later changes followed by notifyDataSetChanged
        // appear in the grid.
        scrollItemAdapter = new PushListAdapter(linkItems, this);
        scrollItemAdapter.setShowSelect(true);
        deviceGridView.setAdapter(scrollItemAdapter);
    }

    private void initTitle() {
        titleBar = (TitleBarUI) findViewById(R.id.gaoji_TB);
        titleBar.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
        titleBar.setLeftImageResources(R.drawable.back);
        // Title bar actions are handled by TitleBarListener.
        titleBar.setListener(new TitleBarListener(this));
    }

    private void initIntent() {
        // Extras: "Address" is an optional gateway address, "KONGZHIMOSHIFLAG" is the mode
        // (default 6) and "KONGZHIMOSHIID" is the model ID (default -1, meaning a new mode).
        Intent intent = getIntent();
        String address = intent.getStringExtra("Address");
        controlMode = intent.getIntExtra("KONGZHIMOSHIFLAG", 6);
        modelId = intent.getIntExtra("KONGZHIMOSHIID", -1);
        if (modelId != -1) {
            // When the ID is found locally, the stored gateway and name fill the selector; an
            // empty stored name falls back to getDefaultName.
            ArrayList<ConModelEntity> list = conModelDao.getModelsById(modelId);
            if (list != null && list.size() > 0) {
                conModelDB = list.get(0);
                xuanzeView.setAddr(conModelDB.getGateway());
                if (!StringUtils.isEmpty(conModelDB.getSpare2())) {
                    xuanzeView.setName(conModelDB.getSpare2(), modelId);
                } else {
                    xuanzeView.setName(getDefaultName(), modelId);
                }
            }
            // The platform switch action appears in the title bar only when more than one sensor
            // is listed for area 290.
            List<Sensor> gateways = deviceDao.listByArea(290);
            if (gateways != null && gateways.size() > 1) {
                titleBar.setRightText(getResources().getString(R.string.UIQiehuanPingtai));
            }
        } else {
            xuanzeView.setName(getDefaultName());
        }
        // An address passed in the intent wins. Otherwise the first area-290 sensor becomes the
        // gateway, and the shown name is reset to getDefaultName.
        if (!StringUtils.isEmpty(address)) {
            xuanzeView.setAddr(address);
        } else {
            List<Sensor> list = new SensorManager(this).listByArea(290);
            if (list != null && list.size() > 0) {
                xuanzeView.setAddr(list.get(0).getAddress());
                xuanzeView.setName(getDefaultName());
            }
        }
    }

    private void initDatatwo() {
        // Fills the labels only once; they follow the device language, Chinese or English, and
        // there are three to pair with the three icons.
        if (triggers == null || triggers.size() == 0) {
            triggers = new ArrayList<>();
            if (LanguageUtil.isChinese(this)) {
                triggers.add("\u95ed\u5408/\u5206\u79bb");
                triggers.add("\u95ed\u5408\uff08\u6709\u4eba\uff09");
                triggers.add("\u5206\u79bb\uff08\u65e0\u4eba\uff09");
            } else {
                triggers.add("Closure / Separation");
                triggers.add("Closure (Someone)");
                triggers.add("Separation (Unmanned)");
            }
        }
    }

    private ConModelEntity initSelectData() {
        // Returns conModelDB unchanged; everything else here fills selection lists and default
        // texts.
        ConModelEntity model = conModelDB;
        dbScenes = sessionModeDao.listAll();
        dbSensors = deviceDao.listByArea(266);
        dataShiXian = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            HuiluEntity huiluEntity = new HuiluEntity();
            huiluEntity.setName(i + getResources().getString(R.string.str_minute));
            huiluEntity.setEntityId(i);
            dataShiXian.add(huiluEntity);
        }
        dataJiange = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            HuiluEntity huiluEntity = new HuiluEntity();
            huiluEntity.setName(i + getResources().getString(R.string.add_device_second));
            huiluEntity.setEntityId(i);
            dataJiange.add(huiluEntity);
        }
        // Mode 8 hides the single-sensor row and shows the trigger grid and the extra section;
        // other modes do the reverse.
        if (controlMode == 8) {
            menciDanLayout.setVisibility(View.GONE);
            menciLayout.setVisibility(View.VISIBLE);
            triggerGridView.setVisibility(View.VISIBLE);
            fujianLayout.setVisibility(View.VISIBLE);
            initTriggerDevices(model);
        } else {
            menciDanLayout.setVisibility(View.VISIBLE);
            menciLayout.setVisibility(View.GONE);
            triggerGridView.setVisibility(View.GONE);
            fujianLayout.setVisibility(View.GONE);
            // Outside mode 8, the first sensor is the default. A stored window of 8 or more
            // characters is then looked up as an address, a shorter one as a sensor ID, and
            // failures are logged.
            if (dbSensors.size() > 0) {
                sensorText.setText(dbSensors.get(0).getName() + "(" + dbSensors.get(0).getAddress() + ")");
                if (model != null && model.getWindow() != null) {
                    try {
                        if (model.getWindow().length() >= 8) {
                            Sensor sensor = deviceDao.getByAddress(model.getWindow());
                            if (!StringUtils.isEmpty(sensor.getAddress())) {
                                sensorText.setText(sensor.getName() + "(" + sensor.getAddress() + ")");
                            }
                        } else {
                            Sensor sensor = deviceDao.getSensor(Integer.parseInt(model.getWindow()));
                            if (!StringUtils.isEmpty(sensor.getAddress())) {
                                sensorText.setText(sensor.getName() + "(" + sensor.getAddress() + ")");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // The time defaults to 10 minutes and is overwritten by the stored time when a record
        // exists.
        buchestext.setText("10" + getResources().getString(R.string.str_minute));
        if (model != null) {
            buchestext.setText(model.getTime() + getResources().getString(R.string.str_minute));
            // The stored delay is hex: "14" parses to 20 and selects the "20" second entry.
            if (!StringUtils.isEmpty(model.getSpare3())) {
                int delay = Integer.parseInt(model.getSpare3(), 16);
                for (int i = 0; i < dataJiange.size(); i++) {
                    if (dataJiange.get(i).getEntityId() == delay) {
                        secondText.setText(dataJiange.get(i).getName());
                    }
                }
            }
        }
        // The scene defaults to the first scene. A stored scene address of 8 or more characters is
        // looked up by address, a shorter one by scene ID.
        if (dbScenes.size() > 0) {
            sceneDBText.setText(dbScenes.get(0).getName());
            if (model != null && model.getSceneAddr() != null) {
                try {
                    if (model.getSceneAddr().length() >= 8) {
                        List<Scene2> list = sessionModeDao.findByAddressOrNew(model.getSceneAddr());
                        if (list != null && list.size() > 0) {
                            sceneDBText.setText(list.get(0).getName());
                        }
                    } else {
                        Scene2 scene = sessionModeDao.getWithDetails(Integer.parseInt(model.getSceneAddr()));
                        sceneDBText.setText(scene.getName());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return model;
    }

    static void saveModelFor(UnidentifiedActivity activity, EntityInfo info, boolean clearPlatform) {
        // Gives code outside this class a way to call the private saveModel.
        activity.saveModel(info, clearPlatform);
    }

    /**
     * 初始化增强无人模式下可选的触发设备，已被其他模式占用的设备不显示。
     */
    private void initTriggerDevices(ConModelEntity model) {
        // Lists sensors of five types that are not already used as triggers by another model.
        scrollItems = new ArrayList<>();
        List<Sensor> list = deviceDao.listAllSensors();
        List<ConModelItemEntity> allItems = ziItemDao.getAllItems();
        for (int i = 0; i < list.size(); i++) {
            if (266 == list.get(i).getType() || 1283 == list.get(i).getType() || 267 == list.get(i).getType()
                    || 1282 == list.get(i).getType() || 276 == list.get(i).getType()) {
                HuiluEntity huiluEntity = new HuiluEntity();
                huiluEntity.setEntityId(list.get(i).getSensorId());
                huiluEntity.setName(list.get(i).getName());
                huiluEntity.setAddress(list.get(i).getAddress());
                huiluEntity.kind = list.get(i).getType();
                huiluEntity.setPitchOn(false);
                // slotIndex is 1 for every trigger device listed here, so its chosen icon shows.
                huiluEntity.slotIndex = 1;
                boolean available = true;
                // A device is hidden when any trigger row refers to it (by address if spare1 has 8
                // or more characters, else by ID) and that row belongs to another model. A row of
                // the model being edited ends the scan and keeps the device. For example, a device
                // used by model 5 is hidden while editing model 3 but shown while editing model 5.
                // Rows whose spare1 fails to parse are ignored.
                for (int j = 0; j < allItems.size(); j++) {
                    try {
                        ConModelItemEntity item = allItems.get(j);
                        if (item.getSpare1() != null) {
                            if (item.getSpare1().length() >= 8) {
                                if (item.getSpare1().equalsIgnoreCase(huiluEntity.getAddress())) {
                                    if (model != null && model.getControlModelId() != 0 && model.getControlModelId() == item.getControlModelId()) {
                                        break;
                                    }
                                    available = false;
                                }
                            } else if (Integer.parseInt(item.getSpare1()) == huiluEntity.getEntityId()) {
                                if (model != null && model.getControlModelId() != 0 && model.getControlModelId() == item.getControlModelId()) {
                                    break;
                                }
                                available = false;
                            }
                        }
                        if (!available) {
                            break;
                        }
                    } catch (Exception ex) {
                    }
                }
                if (available) {
                    scrollItems.add(huiluEntity);
                }
            }
        }
        // For a stored model, devices named in its trigger rows are preselected and take over that
        // row's params and icon.
        if (model != null && model.getControlModelId() != 0) {
            triggerItems = ziItemDao.getItemsByModelId(model.getControlModelId());
            if (triggerItems.size() > 0) {
                initDatatwo();
            }
            for (int i = 0; i < scrollItems.size(); i++) {
                boolean matched = false;
                for (int j = 0; j < triggerItems.size(); j++) {
                    ConModelItemEntity item = triggerItems.get(j);
                    try {
                        if (item.getSpare1() != null && (item.getSpare1().length() >= 8
                                ? item.getSpare1().equalsIgnoreCase(scrollItems.get(i).getAddress())
                                : Integer.parseInt(item.getSpare1()) == scrollItems.get(i).getEntityId())) {
                            matched = true;
                        }
                        if (matched) {
                            scrollItems.get(i).params = item.getParam();
                            String params = scrollItems.get(i).params;
                            if (!StringUtils.isEmpty(params)) {
                                // Icon choice: a first params byte above 1 in hex gives icons[0];
                                // otherwise "FF" at the second test gives icons[1]; anything else
                                // gives icons[2].
                                if (Integer.parseInt(PacketCodec.safeSubstring(params, 0, 2), 16) > 1) {
                                    scrollItems.get(i).sortIndex = icons[0];
                                } else if ("FF".equalsIgnoreCase(PacketCodec.safeSubstring(params, 8, 2))) {
                                    scrollItems.get(i).sortIndex = icons[1];
                                } else {
                                    scrollItems.get(i).sortIndex = icons[2];
                                }
                            }
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                scrollItems.get(i).setPitchOn(matched);
            }
        }
        scrollItemAdapter2 = new PushListAdapter(scrollItems, this);
        scrollItemAdapter2.setShowSelect(true);
        scrollItemAdapter2.setPushListener(this);
        triggerGridView.setAdapter(scrollItemAdapter2);
    }

    @Override
    public void onMessage(int position, Object item) {
        // Positions outside scrollItems are ignored; a valid tap opens the trigger-state dialog
        // for that device.
        if (position >= 0 && position < scrollItems.size()) {
            showChufaDialog(scrollItems.get(position));
        }
    }

    static void selectPlatformFor(UnidentifiedActivity activity, SwitchConfig config, String addr) {
        // Gives code outside this class a way to call the private selectPlatform.
        activity.selectPlatform(config, addr);
    }

    private void initConditions(ConModelEntity model) {
        // Conditions exist only in mode 8: stored rows and the "00" flag for an edited model, an
        // empty list for a new one.
        if (controlMode == 8) {
            if (model != null && model.getControlModelId() != 0) {
                platformList = conditionDao.getConditions(model.getControlModelId());
                flag = "00".equalsIgnoreCase(model.getAddParam());
            } else {
                platformList = new ArrayList<>();
            }
        }
    }

    final void showXuanzeSmartSwitch(String addr) {
        // Shows the smart switch picker for the given address; SmartSwitchSelectListener gets the
        // holder and the address.
        DialogHolder holder = new DialogHolder(this);
        XuanzeSmartSwitchView view = new XuanzeSmartSwitchView(this, addr, true);
        view.setXuanzeSmartSwitchListener(new SmartSwitchSelectListener(this, holder, addr));
        holder.show(view);
    }

    static void switchPlatformFor(UnidentifiedActivity activity, SwitchConfig config, String addr) {
        // Gives code outside this class a way to call the private switchPlatform.
        activity.switchPlatform(config, addr);
    }

    private void initChannelItems(ConModelEntity model) {
        // Mode 8 only. An edited model loads its stored channel rows; a new one lists every
        // channel with its type in hex.
        if (controlMode == 8) {
            if (model != null && model.getControlModelId() != 0) {
                chufaliebiaoList = channelItemDao.getItemsByModelId(model.getControlModelId());
            } else {
                chufaliebiaoList = new ArrayList<>();
                List<Channel> list = channelDao.getChannelList();
                for (int i = 0; i < list.size(); i++) {
                    ConModelItemEntity item = new ConModelItemEntity();
                    item.setAddress(list.get(i).getAddress());
                    item.setSpare2(Integer.toHexString(list.get(i).getChannelType()));
                    chufaliebiaoList.add(item);
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onQueryResult(int code, Object result) {
        // A non-zero code only matters when it is 8, which posts message 2; other failures are
        // dropped.
        LogUtils.logDebug("-=ChaxunShebei==" + code);
        if (code != 0) {
            if (code == 8) {
                uiHandler.sendEmptyMessage(2);
            }
        } else {
            try {
                // A successful reply is a map from model ID to that model's data string.
                Map<Integer, String> map = (Map<Integer, String>) result;
                if (map != null && map.size() > 0) {
                    LogUtils.logDebug("maps==" + map);
                    entityInfo = new EntityInfo();
                    List<ConModelEntity> models = conModelDao.getModelsByType(controlMode);
                    // The entry for the edited model is parsed in full for mode 8 and as a basic
                    // record otherwise. The result fills a new entityInfo with flag 1, which is
                    // what makes setDataUI show it.
                    if (map.containsKey(modelId)) {
                        String data = map.get(modelId);
                        ProtocolCodec codec = new ProtocolCodec(this);
                        ConModelEntity model;
                        if (controlMode == 8) {
                            model = codec.parseFull(data);
                        } else {
                            model = codec.parseRecord(data);
                        }
                        String addr = xuanzeView.getAddr();
                        if (model != null) {
                            entityInfo.setFlag(1);
                            entityInfo.setTime(model.getTime());
                            entityInfo.setMc(model.getWindow());
                            entityInfo.setVs(model.getSceneAddr());
                            entityInfo.setGw(addr);
                            entityInfo.sensors = new ArrayList<>();
                            if (model.getItemList() != null) {
                                for (int i = 0; i < model.getItemList().size(); i++) {
                                    entityInfo.sensors.add(model.getItemList().get(i));
                                }
                            }
                            if (controlMode == 8) {
                                entityInfo.devices = new ArrayList<>();
                                if (model.getItemList3() != null) {
                                    for (int i = 0; i < model.getItemList3().size(); i++) {
                                        entityInfo.devices.add(model.getItemList3().get(i));
                                    }
                                }
                                entityInfo.scenes = model.getItemList2();
                                entityInfo.entries = model.getConditionList();
                            }
                            // The delay comes from spare3 in hex, or 20 seconds when it is empty.
                            entityInfo.count = !StringUtils.isEmpty(model.getSpare3())
                                    ? Integer.parseInt(model.getSpare3(), 16) : 20;
                        }
                    }
                    // IDs that also exist locally for this mode are removed from the map in place;
                    // what is left are gateway-only IDs. For example, gateway IDs {1, 2, 7} with
                    // local {1, 2} leave unusedIds = {7}.
                    for (int i = 0; i < models.size(); i++) {
                        ConModelEntity model = models.get(i);
                        if (map.containsKey(model.getControlModelId())) {
                            map.remove(Integer.valueOf(model.getControlModelId()));
                        }
                    }
                    unusedIds = map;
                } else if (controlMode == 8) {
                    uiHandler.sendEmptyMessage(9);
                }
                // Message 1 follows every reply parsed without an exception, even an empty one.
                uiHandler.sendEmptyMessage(1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 对比网关上的设置与本地设置，不一致时弹出对比对话框。
     */
    private void buildCompareDialog(EntityInfo entity) {
        // Builds one row per setting showing the gateway's value. A row where the local value
        // differs gets the local text as its label and position and channel set to 1.
        if (entity == null) {
            return;
        }
        List<DeviceItem> list = new ArrayList<>();
        String sensorName = entity.getMc();
        Sensor sensor = null;
        if (entity.getMc() != null) {
            sensor = deviceDao.getByAddress(entity.getMc());
        }
        if (sensor != null && sensor.getSensorId() != 0) {
            sensorName = sensor.getName() + "(" + sensor.getAddress() + ")";
        }
        // Outside mode 8, the sensor row is marked when setDataUI could not match the reported
        // sensor locally.
        if (controlMode != 8) {
            DeviceItem item = new DeviceItem(getResources().getString(R.string.UIMencichuang), sensorName, 0);
            list.add(item);
            if (!entity.enabled) {
                item.setLabel(sensorText.getText().toString().trim());
                item.position = 1;
                item.channel = 1;
            }
        } else {
            StringBuffer buffer = new StringBuffer();
            if (entity.devices != null) {
                for (int i = 0; i < entity.devices.size(); i++) {
                    if (buffer.length() != 0) {
                        buffer.append("\n");
                    }
                    buffer.append(entity.devices.get(i).getAddress());
                }
            }
            DeviceItem item = new DeviceItem(getResources().getString(R.string.UIChufaWurenMoshiShebei),
                    buffer.toString(), 0);
            list.add(item);
            boolean menciChanged;
            // In mode 8, the triggers count as changed when both lists exist and their sizes
            // differ, or when a stored trigger address is missing from the reported devices. For
            // example, stored [A, B] and reported [A, C] are changed because B is missing.
            if (triggerItems == null || entity.devices == null || triggerItems.size() == entity.devices.size()) {
                for (int i = 0; entity.devices != null && i < entity.devices.size(); i++) {
                    LogUtils.logDebug("entity.MClist size" + entity.devices.get(i).toString());
                }
                for (int i = 0; triggerItems != null && i < triggerItems.size(); i++) {
                    LogUtils.logDebug("conModelItemEntities2 " + triggerItems.get(i).toString());
                }
                menciChanged = false;
                if (triggerItems != null) {
                    for (int i = 0; i < triggerItems.size(); i++) {
                        boolean found = false;
                        if (entity.devices != null) {
                            for (int j = 0; j < entity.devices.size(); j++) {
                                if (triggerItems.get(i).getAddress().equalsIgnoreCase(entity.devices.get(j).getAddress())) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            menciChanged = true;
                            break;
                        }
                    }
                }
            } else {
                menciChanged = true;
            }
            LogUtils.logDebug("\u95e8\u78c1list s " + menciChanged);
            if (menciChanged) {
                StringBuffer buffer1 = new StringBuffer();
                for (int i = 0; i < triggerItems.size(); i++) {
                    if (buffer1.length() != 0) {
                        buffer1.append("\n");
                    }
                    LogUtils.logDebug("conModelItemEntities2.get(i).getAddress()--" + triggerItems.get(i).getAddress());
                    Sensor sensor1 = deviceDao.getByAddress(triggerItems.get(i).getAddress());
                    if (sensor1 != null && sensor1.getSensorId() != 0) {
                        buffer1.append(sensor1.getName() + "(" + sensor1.getAddress() + ")");
                    } else {
                        buffer1.append(triggerItems.get(i).getAddress());
                    }
                }
                item.setLabel(buffer1.toString());
                item.position = 1;
                item.channel = 1;
                // Clearing enabled makes sure the dialog is shown for a changed trigger set.
                entity.enabled = false;
                LogUtils.logDebug(item.getAddress() + "-menciDuibi-" + item.getDescription());
            }
        }
        DeviceItem timeItem = new DeviceItem(getResources().getString(R.string.UIShibieChaoshiShijian),
                entity.getTime() + getResources().getString(R.string.str_minute), 0);
        // checked was set by setDataUI; false means the reported time is outside 1 to 30 minutes.
        if (!entity.checked) {
            timeItem.setLabel(buchestext.getText().toString().trim());
            timeItem.position = 1;
            timeItem.channel = 1;
        }
        list.add(timeItem);
        String sceneName = entity.getVs();
        // The scene is shown as "name(icon)" when the scene is known locally, otherwise as the raw
        // address.
        List<Scene2> scenes = sessionModeDao.findByAddressOrNew(entity.getVs());
        if (scenes != null && scenes.size() > 0) {
            Scene2 scene = scenes.get(0);
            sceneName = scene.getName() + "(" + scene.getIcon() + ")";
        }
        DeviceItem sceneItem = new DeviceItem(getResources().getString(R.string.UIChufaChangjing), sceneName, 0);
        list.add(sceneItem);
        if (!entity.selectedFlag) {
            sceneItem.setLabel(sceneDBText.getText().toString().trim());
            sceneItem.position = 1;
            sceneItem.channel = 1;
        }
        StringBuffer buffer = new StringBuffer();
        if (entity.sensors != null) {
            for (int i = 0; i < entity.sensors.size(); i++) {
                if (buffer.length() != 0) {
                    buffer.append("\n");
                }
                LogUtils.logDebug("entity.AClist.get(i).getAddress()" + entity.sensors.get(i).toString());
                buffer.append(entity.sensors.get(i).getAddress());
            }
        }
        DeviceItem sensorItem = new DeviceItem(getResources().getString(R.string.act_device_adjust_trigger_on_delay_off),
                buffer.toString(), 0);
        list.add(sensorItem);
        boolean hongwaiChanged;
        // Linked sensors use the same test as the triggers: a size difference, or a stored address
        // missing from the gateway's list.
        if (sensorModelItems == null || entity.sensors == null || sensorModelItems.size() == entity.sensors.size()) {
            hongwaiChanged = false;
            if (sensorModelItems != null) {
                for (int i = 0; i < sensorModelItems.size(); i++) {
                    boolean found = false;
                    if (entity.sensors != null) {
                        for (int j = 0; j < entity.sensors.size(); j++) {
                            if (sensorModelItems.get(i).getAddress().equalsIgnoreCase(entity.sensors.get(j).getAddress())) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        hongwaiChanged = true;
                        break;
                    }
                }
            }
        } else {
            hongwaiChanged = true;
        }
        if (hongwaiChanged) {
            StringBuffer buffer1 = new StringBuffer();
            for (int i = 0; i < sensorModelItems.size(); i++) {
                if (buffer1.length() != 0) {
                    buffer1.append("\n");
                }
                Sensor sensor1 = deviceDao.getByAddress(sensorModelItems.get(i).getAddress());
                if (sensor1 != null && sensor1.getSensorId() != 0) {
                    buffer1.append(sensor1.getName() + "(" + sensor1.getAddress() + ")");
                } else {
                    buffer1.append(sensorModelItems.get(i).getAddress());
                }
            }
            sensorItem.setLabel(buffer1.toString());
            sensorItem.position = 1;
            sensorItem.channel = 1;
            LogUtils.logDebug(sensorItem.getAddress() + "-hongwaiduibi-" + sensorItem.getDescription());
        }
        LogUtils.logDebug(hongwaiChanged + "---" + entity.selectedFlag + "\n" + entity.enabled + "\n" + entity.checked);
        // When every setting matches, no dialog is shown.
        if (!hongwaiChanged && entity.selectedFlag && entity.enabled && entity.checked) {
            return;
        }
        DialogHolder holder = new DialogHolder(this);
        DuibiKongzhiMoshiView view = new DuibiKongzhiMoshiView(this);
        view.setItems(list);
        view.setTuisongZongjieListener(new CompareSummaryListener(this, holder));
        view.setMySwitchListener(new CompareSwitchListener(this, holder));
        // The dialog cannot be dismissed by back or an outside touch; the summary and switch
        // listeners decide what happens next.
        holder.setCancelable(false);
        holder.show(view);
    }

    private void selectPlatform(SwitchConfig config, String addr) {
        // Sets the chosen gateway and sends at once. The flag is set afterwards because
        // callShezhibangding clears it at its start.
        xuanzeView.setAddr(addr);
        callShezhibangding();
        platformSwitching = true;
    }

    private String getUniqueName(String name, int index) {
        // Tries increasing suffixes until no model uses the name. For example, "Mode3" taken and
        // "Mode4" free returns "Mode4".
        if (conModelDao.countBySpare2(name + index) > 0) {
            return getUniqueName(name, index + 1);
        }
        return name + index;
    }

    /**
     * 显示或隐藏参数区域的动画。
     */
    private void showAnim(boolean show) {
        // Each animation is loaded once and reused. The layout is made visible only on the first
        // show; the animation listeners handle what happens when an animation ends.
        if (show) {
            if (enterAnim == null) {
                canshuLayout.setVisibility(View.VISIBLE);
                enterAnim = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_in);
                enterAnim.setAnimationListener(new InAnimation(this));
            }
            canshuLayout.startAnimation(enterAnim);
        } else {
            if (exitAnim == null) {
                exitAnim = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_out);
                exitAnim.setAnimationListener(new OutAnimation(this));
            }
            canshuLayout.startAnimation(exitAnim);
        }
    }

    /** ProtocolCodec hands a query's reply to onSuccess and a set's status to onFailure. */
    @Override
    public void onSuccess(int code, Object result) {
        onQueryResult(code, result);
    }

    @Override
    public void onFailure(int code, Object result) {
        onSetResult(code, result);
    }

    @Override
    public void onSetResult(int code, Object result) {
        // Code 0 posts message 3, code 8 posts message 4, and other codes are ignored.
        if (code != 0) {
            if (code == 8) {
                uiHandler.sendEmptyMessage(4);
            }
        } else {
            uiHandler.sendEmptyMessage(3);
        }
    }

    private void setHighlight(TextView view, boolean highlight) {
        // Accepts a null view; true uses the highlight color, false the normal text color.
        if (view != null) {
            if (highlight) {
                view.setTextColor(getResources().getColor(R.color.maroon));
            } else {
                view.setTextColor(getResources().getColor(R.color.bi_80000000));
            }
        }
    }

    /**
     * 把模式设置保存到本地数据库。
     */
    private void saveModel(EntityInfo info, boolean clearPlatform) {
        // The model type is set on a fresh entity; when a record was loaded, that record replaces
        // it and keeps its own stored type.
        ConModelEntity model = new ConModelEntity();
        model.setModelType(controlMode);
        boolean isNew;
        // A record counts as new when no record was loaded. Otherwise the
        // loaded record is updated in place.
        if (conModelDB == null) {
            isNew = true;
        } else {
            model = conModelDB;
            isNew = false;
        }
        LogUtils.logDebug("flag==" + controlMode);
        model.setGateway(info.getGw());
        // Scene and sensor addresses are saved only when they resolve to known local entries;
        // otherwise an updated record keeps its previous values.
        List<Scene2> scenes = sessionModeDao.findByAddressOrNew(info.getVs());
        if (scenes != null && scenes.size() > 0) {
            model.setSceneAddr("" + scenes.get(0).getIcon());
        }
        Sensor sensor = deviceDao.getByAddress(info.getMc());
        if (sensor != null && sensor.getSensorId() != 0) {
            model.setWindow("" + sensor.getAddress());
        }
        model.setTime(info.getTime());
        if (controlMode == 8) {
            model.setAddParam(flag ? "00" : "01");
        }
        // A count of 0 leaves any stored delay unchanged.
        if (info.count != 0) {
            model.setSpare3(Integer.toHexString(info.count));
        }
        // A non-empty conditionFlag overrides the addParam derived from flag above.
        if (!StringUtils.isEmpty(info.conditionFlag)) {
            model.setAddParam(info.conditionFlag);
        }
        // A new record takes its name from the selector and its ID from the insert, and the child
        // rows below use that ID.
        if (isNew) {
            model.setSpare2(xuanzeView.getName());
            model.setControlModelId(conModelDao.insertModel(model));
        } else {
            if (clearPlatform && (!"".equalsIgnoreCase(model.getSpare1())
                    || "0".equalsIgnoreCase(model.getSpare1()))) {
                model.setSpare1("");
            }
            // An updated record with no name gets the default name.
            if (StringUtils.isEmpty(model.getSpare2())) {
                model.setSpare2(getDefaultName());
            }
            conModelDao.updateModel(model);
        }
        // For an existing record, all four child tables are cleared for this ID and then refilled
        // from info, so they are replaced, not merged.
        if (!isNew) {
            conModelItemDao.deleteByModelId(model.getControlModelId());
            ziItemDao.deleteByModelId(model.getControlModelId());
            conditionDao.deleteByModelId(model.getControlModelId());
            channelItemDao.deleteByModelId(model.getControlModelId());
        }
        LogUtils.logDebug("entity=" + model.toString());
        // Linked sensors known locally also store their address in spare1 and their type in hex in
        // spare2; unknown ones keep only the address.
        if (info.sensors != null) {
            for (int i = 0; i < info.sensors.size(); i++) {
                ConModelItemEntity item = new ConModelItemEntity();
                item.setAddress(info.sensors.get(i).getAddress());
                item.setControlModelIdValue(model.getControlModelId());
                Sensor sensor1 = deviceDao.getByAddress(info.sensors.get(i).getAddress());
                if (sensor1 != null && sensor1.getSensorId() != 0) {
                    item.setSpare1("" + sensor1.getAddress());
                    item.setSpare2(Integer.toHexString(sensor1.getType()));
                }
                conModelItemDao.insertItem(item);
            }
        }
        // Trigger devices are stored with their params in the trigger table, enriched the same
        // way.
        if (info.devices != null) {
            for (int i = 0; i < info.devices.size(); i++) {
                ConModelItemEntity item = new ConModelItemEntity();
                item.setAddress(info.devices.get(i).getAddress());
                item.setControlModelIdValue(model.getControlModelId());
                item.setParam(info.devices.get(i).getParam());
                Sensor sensor1 = deviceDao.getByAddress(info.devices.get(i).getAddress());
                if (sensor1 != null && sensor1.getSensorId() != 0) {
                    item.setSpare1("" + sensor1.getAddress());
                    item.setSpare2(Integer.toHexString(sensor1.getType()));
                }
                ziItemDao.insert(item);
            }
        }
        // Conditions and channel rows are stored only for mode 8; channel rows known locally get
        // the channel address and type in hex.
        if (controlMode == 8) {
            if (info.entries != null) {
                for (int i = 0; i < info.entries.size(); i++) {
                    ConModelTiaojianEntity condition = new ConModelTiaojianEntity();
                    condition.setType(info.entries.get(i).getType());
                    condition.setControlModelId(model.getControlModelId());
                    condition.setParam(info.entries.get(i).getParam());
                    conditionDao.insert(condition);
                }
            }
            if (info.scenes != null) {
                for (int i = 0; i < info.scenes.size(); i++) {
                    ConModelItemEntity item = new ConModelItemEntity();
                    item.setAddress(info.scenes.get(i).getAddress());
                    item.setControlModelIdValue(model.getControlModelId());
                    item.setParam(info.scenes.get(i).getParam());
                    Channel channel = channelDao.findChannelByAddress(info.scenes.get(i).getAddress());
                    if (channel != null && channel.getChannelId() != 0) {
                        item.setSpare1("" + channel.getAddress());
                        item.setSpare2(Integer.toHexString(channel.getChannelType()));
                    }
                    channelItemDao.insertItem(item);
                }
            }
        }
    }

    @Override
    public void onToggle(boolean checked) {
        // The switch state drives the parameter area's show or hide animation.
        showAnim(checked);
    }

    @Override
    public void onValueResult(Object value) {
        // 下拉列表关闭后恢复对应文本的颜色
        int viewId = (Integer) ((Map) value).get("viewid");
        // The picker's map carries the id of the TextView it served under "viewid"; only the three
        // highlighted fields are reset here.
        if (viewId == R.id.ChangjingTV) {
            setHighlight(sceneDBText, false);
        } else if (viewId == R.id.saomiao_leixing_tianjiaTV) {
            setHighlight(sensorText, false);
        } else if (viewId == R.id.saomiao_shangdianTV) {
            setHighlight(buchestext, false);
        }
    }

    /**
     * 显示触发选择对话框（选择触发图标）。
     *
     * @param huiluEntity 要修改触发图标的设备实体
     */
    private void showChufaDialog(HuiluEntity huiluEntity) {
        // Ensures the labels exist, then pairs them with the icons. The mode and the tapped device
        // go to TriggerIconClickListener, which gets the holder to close the dialog.
        initDatatwo();
        DialogHolder chufaTubiaoPop = new DialogHolder(this);
        XuanzeChufaTubiaoView chufaTubiaoView = new XuanzeChufaTubiaoView(this);
        chufaTubiaoView.setData(triggers, icons);
        chufaTubiaoView.setTitle("请选择触发控制模式的传感器状态");
        int hhh = controlMode;
        chufaTubiaoView.setItemClickListener(new TriggerIconClickListener(this, huiluEntity, hhh, chufaTubiaoPop));
        chufaTubiaoPop.show(chufaTubiaoView);
    }

    private void switchPlatform(SwitchConfig config, String addr) {
        // A null config does nothing. The switch runs without its own loading indicator, and
        // PlatformSwitchListener receives the config and address for the result.
        if (config == null) {
            return;
        }
        PlatformSwitchHelper helper = new PlatformSwitchHelper(this);
        helper.setListener(new PlatformSwitchListener(this, config, addr));
        helper.setShowLoading(false);
        helper.switchPlatform(config.getRemark(), config.getType(), config.getIndex());
    }

    final void showSwitchPlatformDialog(SwitchConfig config, int type, String addr) {
        // Type 1 builds a message that starts with config.getCode(); other types use a fixed
        // question. Both come in Chinese or English by device language, and the dialog's listener
        // gets the type, config and address.
        if (config == null) {
            return;
        }
        DialogHolder holder = new DialogHolder(this);
        String message;
        if (type == 1) {
            message = config.getCode()
                    + " \u672a\u8bbe\u7f6e\u6210\u529f\uff0c\u786e\u5b9a\u8981\u5bf9\u8be5\u63a7\u5236\u6a21\u5f0f\u5207\u6362\u5e73\u53f0\u5417\uff1f";
            if (!LanguageUtil.isChinese(this)) {
                message = config.getCode()
                        + " setting was not successful. are you sure you want to switch the platform to this ControlMode?";
            }
        } else {
            message = !LanguageUtil.isChinese(this) ? "Are you sure you want to switch platform for this ControlMode?"
                    : "\u60a8\u786e\u5b9a\u8981\u5bf9\u8be5\u63a7\u5236\u6a21\u5f0f\u5207\u6362\u5e73\u53f0\u5417\uff1f";
        }
        TianjiachangyongDialogView view = new TianjiachangyongDialogView(this, message, 5);
        view.setClick_Listener(new SwitchPlatformDialogListener(this, holder, type, config, addr));
        holder.show(view);
    }
}
