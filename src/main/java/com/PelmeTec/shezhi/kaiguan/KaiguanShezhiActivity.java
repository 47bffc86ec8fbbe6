/*
 * Edits or creates a switch or sensor record and binds each of its keys to channels, channel
 * groups, areas and scenes. onCreate builds the views and reads the launch intent through
 * initTitleBar; for an existing device (deviceId other than -1) it also loads the sensor and locks
 * its address and type. loadSensorInfo picks the mode options and the current mode label from the
 * sensor type and its stored mode. refreshModeItems turns that label into KeyEntity rows, each
 * shown as a JianweiItemView. Saving goes through validateAndSave and a LoadingTask, and
 * saveSensor writes the sensor, its key bindings and delay, pushes channel states and starts a
 * sync. The channel, area and scene lists are shared fields, reloaded by initDataSources,
 * getChannels and saveSensor.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.db.dao.DoorChannelDao;
import app.protocol.SceneCallback;
import app.store.AreaStore;
import app.store.ChannelManager2;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.EntityManager;
import app.store.EntryManager;
import app.store.ItemManager;
import app.store.LinkManager;
import app.store.MatchManager;
import app.store.RoomManager;
import app.store.SceneManager2;
import app.store.SensorManager;

import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.huilu.circuit.BacklightCircuitSetup;
import com.PelmeTec.shezhi.huilu.circuit.BitmaskUtil;
import com.PelmeTec.shezhi.huilu.circuit.SensorLinkHelper;
import com.PelmeTec.shezhi.huilu.view.BeiguangTubiaoView;
import com.PelmeTec.shezhi.kaiguan.channel.ChannelProvider;
import com.PelmeTec.shezhi.kaiguan.view.JianweiItemView;
import com.PelmeTec.shezhi.kongzhimoshi.view.SmartSwitchXuanzeView;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.sync.SensorTypeResolver;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.entity.KeyEntity;
import com.PelmeTec.entity.SwitchEntity;
import com.alibaba.fastjson.JSONObject;
import com.pelmetec.R;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.ControlProgram;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.DeviceInfo;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.BarcodeTypeChecker;
import com.belvira.icontrol.entities.common.Entrys;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the click listener, the value listener for DropDownHelper picks, the
 * SceneCallback for voice-list requests, and the ChannelProvider whose getChannels refreshes every
 * row view. Most state lives in fields filled by initViews and loadSensorInfo, so methods that
 * read sensor, controller or channelList assume those have already run.
 */
public class KaiguanShezhiActivity extends jichuActivity implements View.OnClickListener, ValueListener, SceneCallback, ChannelProvider {

    private TitleBarUI titleBar;
    private EditText nameEdit;
    EditText addressEdit;
    private TextView controllerText, modeText, typeText;
    private ImageView controllerIcon, modeIcon, typeIcon;
    private Button nextButton;
    private DropDownHelper pickerHelper;
    private TextView descText;
    private LinearLayout modeLayout, delayLayout;

    private LinearLayout descLayout;

    /**
     * Sensor table access, used to load by id, check names and addresses for duplicates, allocate
     * ids, and save or update the record.
     */
    private SensorManager sensorDao;
    /**
     * Sensor being edited. For a new device it is a transient object built in loadSensorInfo from
     * the address field and the chosen type; saveSensor does not store this object, it stores the
     * one buildSensor creates.
     */
    Sensor sensor;
    /**
     * Holds control programs: it maps key codes to bound channels for a device, finds match
     * programs by sensor id and merges new matches on save.
     */
    private MatchManager channelDao;
    private TextView labelA, labelB, labelC, labelD;
    private SensorTypeResolver typeHelper;
    ChannelManager2 channelManager;
    private ControlManager scanHelper;
    private SceneManager2 controllerDao;
    private Controller controller;
    private List<Controller> controllerList;
    private List<Area> entityList;
    private AreaStore entityDao;
    private List<Area> relationList;
    private List<Scene2> sceneList;
    /**
     * Channels and groups from channelManager, followed by each area added as a pseudo-channel
     * with the negated area id and channel type 2. refreshModeItems may also re-label or append
     * backlight channels here.
     */
    private List<Channel> channelList;
    /**
     * One KeyEntity per key row for the current mode, rebuilt on every refreshModeItems call.
     * getChannels and refreshModeItemsView iterate it, so it must be non-null before either runs.
     */
    private List<KeyEntity> modeItems;
    private LinearLayout itemContainer;
    private LinearLayout beiguangLayout, changuiLayout;
    /**
     * Mode picker options, set by loadModeArray from the sensor type. It is left null when the
     * type has no selectable mode, and the mode row is then hidden.
     */
    private String[] modeNames;
    private String[] sensorTypeNames;
    private String address;
    /**
     * Sensor id from the intent. A value of -1 means a new device: validation then checks the
     * address, stored bindings are not loaded, and saveSensor inserts instead of updating.
     */
    int deviceId;
    /**
     * Value of the XinJian extra; only 1 makes leaving or saving reopen the device list through
     * openFaxianListIfNeeded.
     */
    int newFlag;
    /**
     * Sensor type code from the intent. When it is -1, the type is resolved from the type picker
     * label by SensorTypeResolver.
     */
    private int typeArg;
    private FrameLayout anjianFrame;
    private SmartSwitchXuanzeView smartSwitchView;
    private BeiguangTubiaoView beiguangIcon;
    private ScrollView scrollView;
    private EntityManager sceneDao;
    private ItemManager groupDao;
    private EntryManager entryManager;
    ProgressBar progressBar;
    private EditText secondEdit, minuteEdit;
    private TextView prefixText;
    private RoomManager relationDao;
    private LinkManager linkManager;
    /**
     * Type labels actually offered in the type picker after filtering, kept so onValueResult can
     * map a picked position back to its label.
     */
    private List<String> typeNames;
    /**
     * Voice entry group used by loadVoiceEntries. It is replaced by a non-blank voicelist extra,
     * by the description of a type 1537 sensor, or by a result in YYRequestResult.
     */
    String voiceCode = "03010001";
    LinearLayout yuyinbianhaoLayout;
    TextView yuyinbianhaoText;
    /**
     * Mode code that saveSensor writes to the sensor, also passed into most KeyEntity rows. Each
     * mode branch that sets it overwrites the previous value; branches that do not set it leave
     * the earlier value in place.
     */
    private int modeValue = 0;
    boolean fromFaxian = false;

    /**
     * Reads the intent first because initViews, which calls this, uses deviceId, typeArg and
     * address right afterwards. The right-side title text is the save label, and a ShezhiCallback
     * holding this activity is set as the title bar listener.
     */
    private void initTitleBar() {
        readIntent();
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.UI_kaiguan));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setRightTextcolor(getResources().getString(R.string.str_save), getResources().getColor(R.color.basestyle), 19f);
        titleBar.setListener(new ShezhiCallback(this));
    }

    /**
     * Sends the three picker rows and the next button to onClick, and registers this activity as
     * the picker callback so selections arrive in onValueResult.
     */
    private void initListeners() {
        pickerHelper.setCallback(this);
        findViewById(R.id.kongzhizu_kongzhiqi_LL).setOnClickListener(this);
        findViewById(R.id.moshi_LL).setOnClickListener(this);
        findViewById(R.id.kongzhizu_leixng_LL).setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Shows the progress bar and posts a HideViewRunnable holding this activity to the title bar's
     * queue, to run 30 ms later, after onCreate has returned.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        titleBar.postDelayed(new HideViewRunnable(this), 30L);
    }

    /**
     * Missing extras fall back to -1 for deviceId, type and XinJian, null for addr and false for
     * isfaxian. A blank voicelist keeps the default voiceCode.
     */
    private void readIntent() {
        Intent intent = getIntent();

        deviceId = intent.getIntExtra("deviceId", -1);
        address = intent.getStringExtra("addr");
        typeArg = intent.getIntExtra("type", -1);
        fromFaxian = intent.getBooleanExtra("isfaxian", false);
        newFlag = intent.getIntExtra("XinJian", -1);
        String voicelist = intent.getStringExtra("voicelist");
        if (!VersionUtil.isBlank(voicelist))
            voiceCode = voicelist;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaiguan_shezhi);
        // initViews must run before showProgress and initListeners, because both use the views and
        // the pickerHelper it creates.
        initViews();
        showProgress();
        initListeners();
    }

    @Override
    public void onClick(View v) {
        // Each picker row opens a drop-down: 1 for controllers, 2 for modes, 3 for sensor types.
        // The next button validates and saves.
        switch (v.getId()) {
            case R.id.xiayibu_TV:
                validateAndSave();
                break;
            case R.id.kongzhizu_kongzhiqi_LL:
                showPicker(1);
                break;
            case R.id.moshi_LL:
                showPicker(2);
                break;
            case R.id.kongzhizu_leixng_LL:
                showPicker(3);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a centred toast, so one
     * warning shows per tap. Only when every check passes is showSaveDialog called, with the
     * trimmed name, the possibly shortened address and the delay in seconds.
     */
    final void validateAndSave() {
        String name = nameEdit.getText().toString().trim();
        String addr = addressEdit.getText().toString().trim();

        if (VersionUtil.isBlank(name)) {
            CustomToast.showCenterToast(this, getResources().getString(R.string.act_add_device_name_not_null_warning));
            return;
        } else if (CommonUtils.getByteLength(name) > 20) {
            CustomToast.showCenterToast(this, getString(R.string.act_add_name_length_limit_warning));
            return;
        }

        // Address checks apply only to new devices. For an edit the address field is disabled, and
        // only a changed name is checked for duplicates.
        if (deviceId == -1) {
            if (VersionUtil.isBlank(addr)) {
                CustomToast.showCenterToast(this, getResources().getString(R.string.act_replace_device_address_null_warning));
                return;
            }

            // A 10-character entry is accepted only if it is a channel or sensor barcode, and its
            // first two characters are dropped. For example, AB12345678 becomes 12345678, which
            // then passes through the same format checks as typed input.
            if (addr.length() == 10) {
                if (BarcodeTypeChecker.isChannelCode(addr) || BarcodeTypeChecker.isSensorCode(addr)) {
                    addr = addr.substring(2, 10);
                } else {
                    CustomToast.showCenterToast(this, "" + getResources().getString(R.string.add_device_channel_address_valid_warning));
                    addressEdit.setText("");
                    return;
                }
            }
            String typestr = typeText.getText().toString().trim();
            // The virtual-contact type needs a MAC-style address; every other type needs exactly
            // eight hex digits. Which rule applies is decided by comparing the displayed type
            // label with the localized virtual-contact string.
            if (!typestr.equals(getString(R.string.xu_ni_contact))) {
                if (!CommonUtils.isEightHexDigits(addr)) {
                    CustomToast.showCenterToast(this, "" + getResources().getString(R.string.add_device_channel_address_valid_warning));
                    addressEdit.setText("");
                    return;
                }
            } else {
                if (!CommonUtils.isMacAddress(addr)) {
                    CustomToast.showCenterToast(this, "" + getResources().getString(R.string.add_device_channel_address_valid_warning));
                    addressEdit.setText("");
                    return;
                }
            }

            // A duplicate address clears the address field, just as a duplicate name clears the
            // name field below, so the user retypes only the field at fault.
            if (sensorDao.existsAddress(addr)) {
                CustomToast.showCenterToast(this, "" + getResources().getString(R.string.act_relating_channel_address_exist));
                addressEdit.setText("");
                return;
            }

            // A name that already exists is rejected and the field cleared.
            if (sensorDao.existsName(name)) {
                CustomToast.showCenterToast(this, "" + getResources().getString(R.string.act_controller_nameExist));
                nameEdit.setText("");
                return;
            }
        } else {
            // On an edit the name is checked only when it differs from the stored one, so saving
            // without renaming does not clash with the sensor's own record.
            Sensor updating = sensorDao.getSensor(deviceId);
            if (updating != null && !name.equals(updating.getName())) {
                if (sensorDao.existsName(name)) {
                    CustomToast.showCenterToast(this, "" + getResources().getString(R.string.act_controller_nameExist));
                    nameEdit.setText("");
                    return;
                }
            }
        }


        int delaytime = 0;
        // These seven type codes carry a delay. The same set appears in refreshModeItems and
        // loadModeArray, and all three must stay in step.
        if (sensor.getType() == 276 || sensor.getType() == 1282 || sensor.getType() == 1283 || sensor.getType() == 267
                || sensor.getType() == 1284 || sensor.getType() == 290 || sensor.getType() == 266) {
            // Each delay failure re-enables the title bar's right-side control before returning.
            // The minute and second fields must each hold an integer from 0 to 59.
            if (minuteEdit.getText().toString().length() == 0) {
                CustomToast.showCenterToast(this, getString(R.string.act_infrared_setting_number_valid));
                titleBar.setyoubian_Clickable(true);
                return;
            } else if (secondEdit.getText().toString().length() == 0) {
                CustomToast.showCenterToast(this, getString(R.string.act_infrared_setting_number_valid));
                titleBar.setyoubian_Clickable(true);
                return;
            } else if (Integer.parseInt(minuteEdit.getText().toString()) < 0 || Integer.parseInt(minuteEdit.getText().toString()) > 59) {
                CustomToast.showCenterToast(this, getString(R.string.act_infrared_setting_number_valid));
                titleBar.setyoubian_Clickable(true);
                return;
            } else if (Integer.parseInt(secondEdit.getText().toString()) < 0 || Integer.parseInt(secondEdit.getText().toString()) > 59) {
                CustomToast.showCenterToast(this, getString(R.string.act_infrared_setting_number_valid));
                titleBar.setyoubian_Clickable(true);
                return;
            } else {
                // The delay is stored in seconds: 2 minutes and 5 seconds gives 2 * 60 + 5 = 125.
                // Other types keep a delay of 0.
                delaytime = Integer.parseInt(minuteEdit.getText().toString()) * 60 + Integer.parseInt(secondEdit.getText().toString());
            }
        }

        showSaveDialog(name, addr, delaytime);
    }

    /**
     * Acts only when XinJian was 1. CLEAR_TOP with SINGLE_TOP brings an existing
     * KaiguanListActivity to the front instead of stacking a new one, and the FaxianAdd extra is
     * set to true.
     */
    final void openFaxianListIfNeeded() {
        if (1 == newFlag) {
            Intent intent = new Intent();
            intent.putExtra("FaxianAdd", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            openActivity(KaiguanListActivity.class, intent);
        }
    }

    /**
     * Starts from a freshly fetched list on every call, so repeated calls do not pile up area
     * entries. Each area becomes a Channel whose id is minus the area id, with type 2; area 7
     * becomes channel -7. Door bindings with speed 2 and the flag-4 rows depend on this sign to
     * tell areas from real channels.
     */
    private void loadChannelList() {
        channelList = channelManager.getChannelsWithGroupsExt();
        for (Area item : entityList) {
            Channel item2 = new Channel();
            item2.setChannelId(-item.getAreaId());
            item2.setName(item.getName());
            item2.setChannelType(2);
            channelList.add(item2);
        }
    }

    /**
     * Finds the stored delay for this sensor by trying control programs first, then scene items,
     * then area items, and stops at the first source that gives something other than 00. A new
     * device always shows 00 minutes and 00 seconds.
     */
    private void loadDelayValues() {
        String time = "00";
        if (deviceId != -1) {
            List<ControlProgram> items = channelDao.findMatchesBySensorId(deviceId);
            for (ControlProgram item : items) {
                for (ControlMatchSensorItem i : item.getMatchItems()) {
                    // Takes the first matching item with a delay in each program; the outer loop
                    // stops as soon as the time has changed from 00.
                    if (i.getSensorId() == deviceId && i.getDelay() != null) {
                        time = i.getDelay();
                        break;
                    }
                }
                if (!"00".equals(time))
                    break;
            }
            if ("00".equals(time) && sceneList != null) {
                Scene2 entd;
                for (Iterator<Scene2> iterator = sceneList.iterator(); iterator.hasNext(); ) {
                    entd = iterator.next();
                    List<SceneSensorItem> entrys = linkManager.loadByOwner(entd.getSceneId());
                    if (entrys != null) {
                        Iterator<SceneSensorItem> iterator1 = entrys.iterator();
                        SceneSensorItem iq;
                        while (iterator1.hasNext()) {
                            iq = iterator1.next();
                            LogUtils.logZjp(iq.toString());
                            if (iq.getSensorId() == sensor.getSensorId()) {
                                // Scene items keep the delay in their delay field; blank values
                                // and the literal text null are skipped.
                                if (!VersionUtil.isBlank(iq.getDelay()) && !"null".equalsIgnoreCase(iq.getDelay())) {
                                    time = iq.getDelay();
                                    break;
                                }
                            }
                        }
                    }
                    if (!"00".equals(time))
                        break;
                }
            }
            if ("00".equals(time) && relationList != null) {
                Area entd;
                for (Iterator<Area> iterator = relationList.iterator(); iterator.hasNext(); ) {
                    entd = iterator.next();
                    List<AreaSensorItem> entrys = groupDao.listByOwner(entd.getAreaId());
                    if (entrys != null) {
                        Iterator<AreaSensorItem> iterator1 = entrys.iterator();
                        AreaSensorItem iq;
                        while (iterator1.hasNext()) {
                            iq = iterator1.next();
                            if (iq.getSensorId() == sensor.getSensorId()) {
                                // Area items keep the delay in their description field instead,
                                // with the same filtering of blank and null.
                                if (!VersionUtil.isBlank(iq.getDescription()) && !"null".equalsIgnoreCase(iq.getDescription())) {
                                    time = iq.getDescription();
                                    break;
                                }
                            }
                        }
                    }
                    if (!"00".equals(time))
                        break;
                }
            }
        }

        // The stored value is total seconds and must parse as an integer. Above 59 it is split:
        // 125 gives minute 2 and second 5, and the second is not zero-padded, so it shows as 5.
        // Values up to 59 stay as seconds, with minute 00.
        int itemvalue = Integer.parseInt(time);
        String minute = "00";
        if (itemvalue > 59) {
            minute = String.valueOf(itemvalue / 60);
            time = String.valueOf(itemvalue % 60);
        }
        secondEdit.setText(time);
        minuteEdit.setText(minute);
        // Type 266 also changes the prefix label shown in front of the delay fields.
        if (sensor.getType() == 266) {
            prefixText.setText(R.string.UIBiheshiChufa);
        }

    }

    /**
     * Back always finishes this screen and, in the XinJian flow, also opens the device list.
     * Returning false means the key is not reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            openFaxianListIfNeeded();
        }
        return false;
    }

    /**
     * Rebuilds modeItems from the current mode label and sensor type. It attaches to each key the
     * channels, groups, areas and scenes already bound to its key codes, then redraws the rows. It
     * reads modeText, so callers must set the mode label first. It also needs channelList,
     * relationList and sceneList, which initDataSources fills.
     */
    final void refreshModeItems() {
        if (SensorTypes.isBacklightSwitch(sensor.getType())) {
            // A new backlight switch shows no key rows and offers only the next button; nothing
            // below runs for it.
            if (deviceId == -1) {
                itemContainer.removeAllViews();
                anjianFrame.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            // For an existing backlight switch, the next button keeps whatever visibility it
            // already had.
            nextButton.setVisibility(View.GONE);
        }
        updateSmartSwitchView();
        modeItems = new ArrayList<>();
        String k;
        // The key suffix follows the UI language, giving labels such as "A Key" in other languages
        // or "A键" in Chinese.
        if (!LanguageUtil.isChinese(this))
            k = " Key";
        else
            k = "键";
        String desc = null;
        String mode = modeText.getText().toString().trim();
        // Backlight types pick a helper by type code, which fills keys with localized position
        // labels. Only the helper for type 305 returns a description, and the call for type 324
        // ignores the return value.
        if (SensorTypes.isBacklightSwitch(sensor.getType())) {
            switch (sensor.getType()) {
                case 305:
                    desc = addSwitchModes(mode);
                    break;
                case 306:
                    desc = addSingleSwitchModes(mode);
                    break;
                case 307:
                    desc = addHalfSwitchModes(mode);
                    break;
                case 308:
                    desc = addDualSwitchModes(mode);
                    break;
                case 324:
                    addTripleSwitchModes(mode);
                    break;
            }
        } else if (mode.equals(getString(R.string.looping_on_off))) {
            // Modes other than backlight are chosen by comparing the displayed mode label with
            // localized strings. Each branch sets the key labels and the hex key codes that are
            // later looked up in the channel map.
            modeValue = 2;
            switch (sensor.getType()) {
                case 306:
                    modeItems.add(new KeyEntity("A" + k, new String[]{"10"}, modeValue));
                    break;
                case 307:
                    modeItems.add(new KeyEntity("A" + k, new String[]{"10"}, modeValue));
                    modeItems.add(new KeyEntity("B" + k, new String[]{"30"}, modeValue));
                    break;
                case 308:
                    modeItems.add(new KeyEntity("A" + k, new String[]{"10"}, modeValue));
                    modeItems.add(new KeyEntity("B" + k, new String[]{"30"}, modeValue));
                    modeItems.add(new KeyEntity("C" + k, new String[]{"50"}, modeValue));
                    break;
                // The default case covers the four-key layout, and type 264 keeps only keys A and
                // B.
                default:
                    desc = getResources().getString(R.string.looping_on_or_off_details);
                    modeItems.add(new KeyEntity("A" + k, new String[]{"50"}, modeValue));
                    modeItems.add(new KeyEntity("B" + k, new String[]{"70"}, modeValue));
                    if (sensor.getType() != 264) {
                        modeItems.add(new KeyEntity("C" + k, new String[]{"10"}, modeValue));
                        modeItems.add(new KeyEntity("D" + k, new String[]{"30"}, modeValue));
                    }
                    break;
            }
        } else if (mode.equals(getString(R.string.up_on_down_off))) {
            modeValue = 1;
            desc = getResources().getString(R.string.up_on_down_off_details);
            // A paired key such as AB lists two codes, and bindings found under either code are
            // merged into that one row.
            modeItems.add(new KeyEntity("AB" + k, new String[]{"50", "70"}, modeValue));
            if (sensor.getType() != 264) {
                modeItems.add(new KeyEntity("CD" + k, new String[]{"10", "30"}, modeValue));
            }

        } else if (mode.equals(getString(R.string.UI_left_hunhe))) {
            desc = getResources().getString(R.string.UI_union_details_left);
            modeValue = 15;
            modeItems.add(new KeyEntity("A" + k, new String[]{"50"}, modeValue));
            modeItems.add(new KeyEntity("B" + k, new String[]{"70"}, modeValue));
            modeItems.add(new KeyEntity("CD" + k, new String[]{"10", "30"}, modeValue));

        } else if (mode.equals(getString(R.string.UI_right_hunhe))) {
            desc = getResources().getString(R.string.union_details);
            modeValue = 3;
            modeItems.add(new KeyEntity("AB" + k, new String[]{"50", "70"}, modeValue));
            modeItems.add(new KeyEntity("C" + k, new String[]{"10"}, modeValue));
            modeItems.add(new KeyEntity("D" + k, new String[]{"30"}, modeValue));
        } else if (mode.equals(getString(R.string.title_tiaosetiaoguang))) {
            desc = getResources().getString(R.string.UI_guanxi_tiaosetiaoguang_shuoming);
            modeValue = 14;
            modeItems.add(new KeyEntity("ABCD" + k, new String[]{"50", "70", "10", "30"}, modeValue));

        } else if (mode.equals(getString(R.string.window_on_loop_on))) {
            // The window and virtual-contact branches pass their mode code straight into KeyEntity
            // without setting modeValue. For type 272, saveSensor sets modeValue to 5 or 6 again
            // from the same labels.
            modeItems.add(new KeyEntity("ABCD" + k, new String[]{"08", "09"}, 5));
        } else if (mode.equals(getString(R.string.window_on_loop_off))) {
            modeItems.add(new KeyEntity("ABCD" + k, new String[]{"08", "09"}, 6));
        } else if (mode.equals(getString(R.string.xuni_on_loop_on))) {
            modeItems.add(new KeyEntity("ABCD" + k, new String[]{"01"}, 10));
        } else if (mode.equals(getString(R.string.xuni_on_loop_off))) {
            modeItems.add(new KeyEntity("ABCD" + k, new String[]{"00"}, 11));
        } else if (mode.equals(getString(R.string.title_hujiao_kongzhiqi))) {
            // These rows use the two-argument KeyEntity constructor, which takes no mode code.
            modeItems.add(new KeyEntity("A" + k, new String[]{"10", "30"}));
        } else if (mode.equals(getString(R.string.title_xuanniu_kongzhiqi))) {
            modeItems.add(new KeyEntity("A" + k, new String[]{"10", "20", "40"}));
        } else if (mode.equals(getString(R.string.lift_right_model))) {
            desc = getResources().getString(R.string.left_right_details);
            modeValue = 1;
            modeItems.add(new KeyEntity("AB" + k, new String[]{"50", "70"}, modeValue));
            modeItems.add(new KeyEntity("CD" + k, new String[]{"10", "30"}, modeValue));
        } else if (mode.equals(getString(R.string.door_sensors))) {
            modeItems.add(new KeyEntity(getString(R.string.act_door_sensor_control), new String[]{"10"}));
            modeItems.add(new KeyEntity(getString(R.string.act_door_sensor_shiled), new String[]{"00"}));
        } else if (mode.equals(getString(R.string.wireless_occupancy_sensor))) {
            modeItems.add(new KeyEntity("ABCD" + k, new String[]{"FF",
                    "00"}));
        } else if (mode.equals(getString(R.string.input_switch_sensor))) {
            modeItems.add(new KeyEntity("ABCD" + k, new String[]{"FF",
                    "00"}));
        } else if (mode.equals(getString(R.string.ac_input_switch_sensor)) ||
                mode.equals(getString(R.string.UIhongwairenti))) {
            modeItems.add(new KeyEntity("ABCD" + k, new String[]{"FF",
                    "00"}));
        } else if (mode.equals(getString(R.string.UISmartSwitch))) {
            modeItems.add(new KeyEntity("ABCD" + k, new String[]{"1F",
                    "10"}));
        } else if (mode.equals(getString(R.string.zhiliu_input_switch_sensor))) {
            modeItems.add(new KeyEntity("ABCD" + k, new String[]{"FF",
                    "00"}));
        } else if (mode.equals(getString(R.string.Danjian_sensor))) {
            modeValue = 2;
            modeItems.add(new KeyEntity("A" + k, new String[]{"10"}, modeValue));
        } else if (mode.equals(getString(R.string.UI_yuyinkaiguan))) {
            if ("01000000".equalsIgnoreCase(voiceCode))
                loadVoiceEntries("V1.0.0.0");
            else
                loadVoiceEntries(voiceCode);

        } else if (mode.equals(getResources().getString(R.string.UIChangjingMoshi))) {
            modeValue = 16;
            // Scene mode (16) uses its own code pair for type 266 and for type 290; all other
            // sensors get FF and 00.
            if (sensor != null && sensor.getType() == 266) {
                modeItems.add(new KeyEntity(getResources().getString(R.string.UIBiheStr), new String[]{"FF"}, modeValue));
                modeItems.add(new KeyEntity(getResources().getString(R.string.UIFenliStr), new String[]{"00"}, modeValue));

            } else if (sensor != null && sensor.getType() == 290) {
                modeItems.add(new KeyEntity(getResources().getString(R.string.UI_tishi_dakai_youren), new String[]{"1F"}, modeValue));
                modeItems.add(new KeyEntity(getResources().getString(R.string.UI_tishi_dakai_wuren), new String[]{"10"}, modeValue));

            } else {
                modeItems.add(new KeyEntity(getResources().getString(R.string.UI_tishi_dakai_youren), new String[]{"FF"}, modeValue));
                modeItems.add(new KeyEntity(getResources().getString(R.string.UI_tishi_dakai_wuren), new String[]{"00"}, modeValue));
            }
        } else if (mode.equals(getResources().getString(R.string.UIBiaozhunMoshi))) {
            modeValue = 0;
            if (sensor != null && sensor.getType() == 290) {
                modeItems.add(new KeyEntity("ABCD" + k, new String[]{"1F",
                        "10"}));
            } else {
                modeItems.add(new KeyEntity("ABCD" + k, new String[]{"FF",
                        "00"}));
            }
        }

        // The description row is hidden whenever no branch produced any text.
        if (StringUtils.isEmpty(desc))
            descLayout.setVisibility(View.GONE);
        else {
            descText.setText(desc);
            descLayout.setVisibility(View.VISIBLE);
        }

        // For delay types, the delay row is shown and filled except in scene mode 16. Any
        // exception from loadDelayValues, such as a stored value that does not parse, is printed
        // and leaves the fields as they were.
        if (sensor != null) {
            if (sensor.getType() == 276 || sensor.getType() == 1282 || sensor.getType() == 1283 || sensor.getType() == 267
                    || sensor.getType() == 1284 || sensor.getType() == 290 || sensor.getType() == 266) {

                try {
                    if (modeValue != 16) {
                        delayLayout.setVisibility(View.VISIBLE);
                        loadDelayValues();
                    }
                    else
                        delayLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Door sensors take their bindings from DoorChannelDao rows instead of the channel map,
        // and return early after redrawing.
        if(mode.equals(getString(R.string.door_sensors))) {
            DoorChannelDao dao=new DoorChannelDao(this);
            for(KeyEntity key:modeItems){
                List<SwitchEntity> arr = new ArrayList<>();
                for(int i=0;i<key.keyCodes.length;i++){
                    String code=key.keyCodes[i];
                    List<DeviceInfo> tempList=null;

                    // Code 10 reads door rows stored with operation 1, and code 00 reads rows
                    // stored with operation 0.
                    if("10".equalsIgnoreCase(code))
                    {
                         tempList= dao.findByDoorAndOperation(sensor.getSensorId(),1);
                    }
                    else if("00".equalsIgnoreCase(code))
                    {
                        tempList= dao.findByDoorAndOperation(sensor.getSensorId(),0);
                    }
                    for (int n=0;n<tempList.size();n++) {
                        DeviceInfo info=tempList.get(n);
                        if(info==null)
                            continue;
                        SwitchEntity tempe = new SwitchEntity();
                        try {
                            for (int j = 0; j < channelList.size(); j++) {
                                Channel entity = channelList.get(j);
                                // The row's speed field selects what deviceState refers to: 0 is a
                                // channel id (flag 0), 1 is a channel group id (flag 1), and 2 is
                                // an area id matched against the negated pseudo-channel ids,
                                // keeping the negative id (flag 4).
                                if(info.getSpeed()==0) {
                                    if(info.getDeviceState()==entity.getChannelId()) {
                                        tempe.id = info.getDeviceState();
                                        tempe.name = entity.getName();
                                        tempe.setType("" + entity.getChannelType());
                                        tempe.setArr(entity.getAddress());
                                        tempe.setFlag(0);
                                        break;
                                    }
                                }
                                else if(info.getSpeed()==1) {
                                    // Only list entries with channel id 0 are treated as groups;
                                    // they are cast to ChannelGroup so their group id can be
                                    // compared.
                                    if (entity.getChannelId() == 0) {
                                        ChannelGroup gentrt = (ChannelGroup) entity;
                                        if (gentrt.getChannelGroupId() == info.getDeviceState()) {
                                            tempe.id = info.getDeviceState();
                                            tempe.name = gentrt.getName();
                                            tempe.setType("" + gentrt.getChannelType());
                                            tempe.setArr(gentrt.getAddress());
                                            tempe.setFlag(1);
                                            break;
                                        }
                                    }

                                } else if (info.getSpeed()==2) {
                                    if (entity.getChannelId() < 0 && Math.abs(entity.getChannelId()) == info.getDeviceState()) {
                                        tempe.id = entity.getChannelId();
                                        tempe.name = entity.getName();
                                        tempe.setType("" + entity.getChannelType());
                                        tempe.setArr(entity.getAddress());
                                        tempe.setFlag(4);
                                        break;
                                    }
                                }

                            }
                        } catch (Exception e) {
                        }
                        // Every door row yields a SwitchEntity even if no list entry matched; in
                        // that case only its state, taken from the row's model field, is set.
                        // Exceptions in the matching loop are swallowed.
                        tempe.state = info.getModel();
                        tempe.stateBuf =null;
                        arr.add(tempe);
                    }

                }

                key.sensor = sensor;
                key.setItems(arr);

            }
            refreshModeItemsView();
            return;

        }
        // Maps each upper-case key code to the channels and groups bound to it for this device id.
        HashMap<String, List<Channel>> map = channelDao.getChannelMap(deviceId);

        for (KeyEntity key : modeItems) {
            List<SwitchEntity> arr = new ArrayList<SwitchEntity>();
            // map2 removes duplicate rows within one key across all of its codes. Channels are
            // keyed by name, a plus sign, id and passage; areas and scenes are keyed by name and
            // id only.
            Map<String, SwitchEntity> map2 = new HashMap<>();
            for (int i = 0; i < key.keyCodes.length; i++) {
                String code = key.keyCodes[i].toUpperCase();
                // map3 collects backlight channels for the current code only, merging the passages
                // of the same channel id.
                Map<Integer, Channel> map3=new HashMap<>();
                if ((map != null) && (map.containsKey(code))) {
                    List<Channel> list = map.get(code);
                    for (Channel channel : list) {
                        SwitchEntity temp = new SwitchEntity();
                        temp.name = channel.getName();
                        temp.id = channel.getChannelId();
                        // States are shown as lower-case hex without padding; for example, state
                        // 255 becomes ff.
                        temp.state = Integer.toHexString(channel.getState());
                        temp.stateBuf = Integer.toHexString(channel.getStatebuf());
                        temp.state2=Integer.toHexString(channel.getState2());
                        temp.passage = channel.getPassage();
                        temp.setArr(channel.getAddress());
                        temp.setType(channel.getChannelType() + "");
                        // The flag marks the row kind: 1 for a ChannelGroup, which then uses its
                        // group id instead of its channel id; 4 for type-2 area pseudo-channels; 0
                        // for plain channels.
                        if (channel instanceof ChannelGroup) {
                            temp.setFlag(1);
                            temp.id = (((ChannelGroup) channel).getChannelGroupId());
                        } else if (channel.getChannelType() == 2) {
                            temp.setFlag(4);
                        } else {
                            temp.setFlag(0);
                        }
                        String index=channel.getPassage();

                        // When one backlight channel appears several times under a code, its
                        // passages are joined with a dash on the first stored instance: passages 1
                        // and then 2 give 1-2. The current channel object receives the joined
                        // value too.
                        if(SensorTypes.isBacklightSwitch(channel.getChannelType())) {
                            if (!StringUtils.isEmpty( index)) {
                                Channel c = channel;
                                if(map3.containsKey(channel.getChannelId())){
                                    c =map3.get(channel.getChannelId());
                                    if(StringUtils.isEmpty(c.getPassage())){
                                        index = channel.getPassage();
                                    }else{
                                        index = c.getPassage() + "-" + channel.getPassage();
                                    }
                                    c.setPassage(index);
                                }
                                map3.put(channel.getChannelId(),c);
                                channel.setPassage(index);
                            }
                        }

                        // Backlight rows are only registered in map2 here, not added to the list.
                        // They are added below, one per passage, each with a position label.
                        if (!map2.containsKey(temp.name + "+" + temp.id+temp.passage)) {
                            if(!SensorTypes.isBacklightSwitch(channel.getChannelType()))
                                arr.add(temp);
                            map2.put(temp.name + "+" + temp.id+temp.passage, temp);
                        } else {
                            SwitchEntity tempe = map2.get(temp.name + "+" + temp.id+temp.passage);
                            tempe.stateBuf = temp.state;
                            // type 272: a non-zero cached state replaces the shown state
                            if (sensor.getType() == 272 && !VersionUtil.isBlank(temp.state) && !temp.state.equalsIgnoreCase("0")) {
                                tempe.state = temp.state;
                                tempe.stateBuf = null;
                            }
                        }
                    }

                }

                // The merged passages are written back into channelList, or the channel is
                // appended if its id is not there, so row views see the combined passages.
                for(Integer channelId:map3.keySet()){
                    Channel channel=map3.get(channelId);
                    boolean isadd=true;
                    for (int j = 0; j < channelList.size(); j++) {
                        if(channelList.get(j).getChannelId()==channel.getChannelId()){
                            channelList.get(j).setPassage(channel.getPassage());
                            isadd=false;
                            break;
                        }
                    }
                    if(isadd)
                        channelList.add(channel);
                }

                for(Integer channelId:map3.keySet()){
                    Channel channel=map3.get(channelId);
                    // Each dash-separated passage becomes its own row, named with the channel name
                    // plus the label from BacklightCircuitSetup, so 1-2 gives two rows. Each
                    // passage part must be an integer for the label lookup.
                    if(!StringUtils.isEmpty(channel.getPassage())) {
                        String[] up = channel.getPassage().split("-");
                        for (int j = 0; j < up.length; j++) {
                            SwitchEntity temp = new SwitchEntity();
                            temp.name = channel.getName() + "("+BacklightCircuitSetup.getBacklightLabel(channel.getChannelType(),
                                        Integer.parseInt(up[j])) + ")";
                            temp.id = channel.getChannelId();
                            temp.setArr(channel.getAddress());
                            temp.setType(channel.getChannelType() + "");
                            temp.state = Integer.toHexString(channel.getState());
                            temp.stateBuf = Integer.toHexString(channel.getStatebuf());
                            temp.state2 = Integer.toHexString(channel.getState2());
                            temp.setFlag(0);
                            temp.passage = up[j];

                            if (!map2.containsKey(temp.name + "+" + temp.id + temp.passage)) {
                                arr.add(temp);
                                map2.put(temp.name + "+" + temp.id + temp.passage, temp);
                            }
                        }
                    }

                }

                // An area is listed under this key when its stored map has an entry for this
                // device that contains the current code; such rows get flag 3.
                if (relationList != null) {
                    for (Area relation : relationList) {
                        HashMap<Integer, HashMap<String, String>> rmap = relationDao.getMap(relation.getAreaId());

                        if ((rmap.containsKey(deviceId))
                                && (rmap.get(deviceId).containsKey(code))) {
                            SwitchEntity tempx = new SwitchEntity();
                            tempx.name = relation.getName();
                            tempx.id = relation.getAreaId();
                            tempx.setFlag(3);
                            if (!map2.containsKey(tempx.name + "+"
                                    + tempx.id)) {
                                arr.add(tempx);
                                map2.put(tempx.name + "+"
                                        + tempx.id, tempx);
                            }
                        }
                    }
                }

                // Scenes are matched the same way through sceneDao, and their rows get flag 2.
                if (sceneList != null) {
                    for (Scene2 entd : sceneList) {
                        HashMap<Integer, HashMap<String, String>> rmap = sceneDao.getMap(entd
                                .getSceneId());
                        if ((rmap.containsKey(deviceId))
                                && (rmap.get(deviceId).containsKey(code))) {
                            SwitchEntity tempx = new SwitchEntity();
                            tempx.name = entd.getName();
                            tempx.id = entd.getSceneId();
                            tempx.setFlag(2);
                            if (!map2.containsKey(tempx.name + "+"
                                    + tempx.id)) {
                                arr.add(tempx);
                                map2.put(tempx.name + "+"
                                        + tempx.id, tempx);
                            }
                        }
                    }
                }

            }

            // Each key receives the sensor, its rows and the full code map; buildItems is called
            // with the map even when the map is null.
            key.sensor = sensor;
            key.setItems(arr);
            key.buildItems(map);

        }
        refreshModeItemsView();
    }

    /**
     * The smart switch panel is shown only for type 290 with a non-empty address; it is given that
     * address and has its sensor info hidden.
     */
    private void updateSmartSwitchView() {
        if (sensor.getType() == 290 && (!StringUtils.isEmpty(sensor.getAddress()))) {
            smartSwitchView.setVisibility(View.VISIBLE);
            smartSwitchView.hideSensorInfo();
            smartSwitchView.setAddr(sensor.getAddress());
        } else {
            smartSwitchView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes everything gathered on screen, and the order matters. Linked channel ids are read
     * before any write. clearOldData runs before the row views save new rows. The area and scene
     * lists are reloaded so rows save against current data. At the end the config is marked as
     * updated and a default sync starts.
     */
    void saveSensor(String name, String addr, int delaytime) {

        List<Integer> forceAddress = null;
        // Only an edited sensor has previously linked channels, and these are pushed again after
        // saving.
        if (deviceId != -1)
            forceAddress = channelManager.getLinkedChannelIds(sensor.getSensorId());

        Sensor object = buildSensor(name, addr);

        clearOldData(object);
        relationList = relationDao.listWithChannels();
        sceneList = sceneDao.loadAllDetailed();

        // For door sensors (274), all door rows for this id are deleted and each row view saves
        // its own relations. For other types, control programs from every row are collected and
        // merged in one call, and each row also saves its area and scene items. A failing row is
        // printed and skipped, so the others still save.
        if (object.getType() == 274) {
            DoorChannelDao dao = new DoorChannelDao(this);
            dao.deleteByDoorId(deviceId);
            for (int i = 0; i < itemContainer.getChildCount(); i++) {

                try {
                    JianweiItemView item = (JianweiItemView) itemContainer.getChildAt(i);
                    item.saveChannelRelations(object, delaytime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            List<ControlProgram> matches = new ArrayList<>();
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                try {
                    JianweiItemView item = (JianweiItemView) itemContainer.getChildAt(i);
                    matches.addAll(item.getControlMatches(object, delaytime));
                    item.saveAreaItems(object, relationList, delaytime);
                    item.saveSceneItems(object, sceneList, delaytime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            channelDao.mergeMatches(matches);
        }

        String mode = modeText.getText().toString().trim();
        // For type 272, modeValue is derived again from the window mode label, because the window
        // branches in refreshModeItems never set it.
        if (object.getType() == 272) {
            if (mode.equals(getString(R.string.window_on_loop_on))) {
                modeValue = 5;
            } else if (mode.equals(getString(R.string.window_on_loop_off))) {
                modeValue = 6;
            }
        }

        object.setModle(modeValue);

        // An edited backlight switch or type 304 also renames its linked channel; a new one gets a
        // channel created by addChannel.
        if (deviceId != -1) {
            sensorDao.update(object);
            if (SensorTypes.isBacklightSwitch(object.getType()) || object.getType() == 304) {
                Channel channel = SensorLinkHelper.getChannelOfSensor(this, object);
                channel.setName(object.getName());
                channelManager.hasPassage(channel.getChannelId(), channel.getName());
            }


        } else {
            sensorDao.save(object);
            if (SensorTypes.isBacklightSwitch(object.getType()) || object.getType() == 304) {
                addChannel(object.getType());
            }
        }

        // Each previously linked channel is pushed again with pushed_ret -1, and then all ids of
        // the sensor are pushed.
        if (forceAddress != null) {
            for (int i = 0; i < forceAddress.size(); i++) {
                Channel entity = new Channel();
                entity.setChannelId(forceAddress.get(i));
                entity.setPushed_ret(-1);
                channelManager.pushChannelState(entity);
            }
        }
        channelManager.pushAllIds(object.getSensorId());

        ConfigStore.setIsUpdate(1);
        SyncHelper.syncDefault();
    }

    /**
     * If the address already belongs to a sensor, that record is reused: only its controller, its
     * name and, for type 1537, its voice code change, and its stored type is kept. Otherwise a new
     * sensor is built from the selected controller, the name, the address and the chosen type.
     */
    private Sensor buildSensor(String name, String addr) {
        Sensor object;
        if (sensorDao.existsAddress(addr)) {
            object = sensorDao.getByAddress(addr);
            if (object != null) {
                object.setControllerId(controller.getControllerId());
                if (object.getType() == 1537) {
                    object.setDescription(voiceCode + "");
                }
                object.setName(name);

                channelDao.hasSensors(object.getSensorId());
            }
        } else {
            object = new Sensor();
            // A new id is the highest sensor id plus one.
            object.setSensorId(sensorDao.getMaxId() + 1);
            object.setControllerId(controller.getControllerId());
            object.setName(name);
            object.setAddress(addr);
            // The type comes from the intent when one was given, otherwise from the type label; an
            // unknown label leaves the Sensor's default type.
            if (typeArg != -1) {
                object.setType(typeArg);
            } else {
                String typestr = typeText.getText().toString().trim();
                LogUtils.logUpid("====leixingstr======" + typestr);
                int sensorName = SensorTypeResolver.getSensorTypeCode(this, typestr);
                if (sensorName != -1) {
                    object.setType(sensorName);
                }
            }

            if (object.getType() == 1537) {
                object.setDescription(voiceCode + "");
            }
        }
        return object;
    }

    /**
     * For type 306 only the looping mode adds a key; any other label leaves modeItems empty. It
     * always returns null, so no description is shown.
     */
    private String addSingleSwitchModes(String mode){
        if (mode.equals(getString(R.string.looping_on_off))) {
            modeValue = 2;
            modeItems.add(new KeyEntity(getString(R.string.UI_tishi_dakai_anjian),
                    new String[]{"10"},2));
        }

        return null;
    }

    /**
     * Builds up to six keys for type 324 from the codes 10, 30, 50, 70, 90 and B0. Paired keys
     * carry mode 1 and single keys carry mode 2, and the mixed layouts 30 to 35 combine both
     * kinds. The icon view is redrawn with the new modeValue, and the method returns null.
     */
    private String addTripleSwitchModes(String mode) {
        if (mode.equals(getString(R.string.looping_on_off))) {
            modeValue = 2;
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_right),
                    new String[]{"10"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_lower_right),
                    new String[]{"30"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhong_shang),
                    new String[]{"50"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhong_xia),
                    new String[]{"70"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_left),
                    new String[]{"90"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_lower_left),
                    new String[]{"B0"} ,2));

        } else if (mode.equals(getString(R.string.up_on_down_off))) {
            modeValue = 1;
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_right),
                    new String[]{"10", "30"},1));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhongjian),
                    new String[]{"50", "70"},1));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_left),
                    new String[]{"90", "B0"},1));
        } else if (mode.equals(getString(R.string.UIZuodanjian))) {
            modeValue = 30;
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_right),
                    new String[]{"10", "30"},1));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhongjian),
                    new String[]{"50", "70"},1));
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_left),
                    new String[]{"90"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_lower_left),
                    new String[]{"B0"} ,2));
        }else if (mode.equals(getString(R.string.UIYoudanjian))) {
            modeValue = 32;
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_right),
                    new String[]{"10"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_lower_right),
                    new String[]{"30"}  ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhongjian),
                    new String[]{"50", "70"},1));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_left),
                    new String[]{"90", "B0"},1));
        }else if (mode.equals(getString(R.string.UIZhongdanjian))) {
            modeValue = 31;
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_right),
                    new String[]{"10", "30"},1));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhong_shang),
                    new String[]{"50"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhong_xia),
                    new String[]{"70"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_left),
                    new String[]{"90", "B0"},1));
        }else if (mode.equals(getString(R.string.UIZuozhongdanjian))) {
            modeValue = 33;
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_right),
                    new String[]{"10", "30"},1));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhong_shang),
                    new String[]{"50"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhong_xia),
                    new String[]{"70"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_left),
                    new String[]{"90"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_lower_left),
                    new String[]{"B0"} ,2));
        }else if (mode.equals(getString(R.string.UIYouzhongdanjian))) {
            modeValue = 34;
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_right),
                    new String[]{"10"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_lower_right),
                    new String[]{"30"}  ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhong_shang),
                    new String[]{"50"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhong_xia),
                    new String[]{"70"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_left),
                    new String[]{"90", "B0"},1));
        }else if (mode.equals(getString(R.string.UIZuoyoudanjian))) {
            modeValue = 35;
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_right),
                    new String[]{"10"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_lower_right),
                    new String[]{"30"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhongjian),
                    new String[]{"50","70"},1));
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_left),
                    new String[]{"90"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_lower_left),
                    new String[]{"B0"},2));
        }
        beiguangIcon.updateLines(sensor.getType(), modeValue);
        return null;
    }

    /**
     * In looping mode, type 308 gets three keys with codes 10, 30 and 50; other labels add
     * nothing.
     */
    private String addDualSwitchModes(String mode) {
        if (mode.equals(getString(R.string.looping_on_off))) {
            modeValue = 2;
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_right),
                    new String[]{"10"} ,2));

            modeItems.add(new KeyEntity(getString(R.string.double_switch_zhongjian),
                    new String[]{"30"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_left),
                    new String[]{"50"} ,2));
        }


        return null;
    }

    /**
     * In looping mode, type 307 gets two keys with codes 10 and 30; other labels add nothing.
     */
    private String addHalfSwitchModes(String mode) {
        if (mode.equals(getString(R.string.looping_on_off))) {
            modeValue = 2;
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_right),
                    new String[]{"10"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_left),
                    new String[]{"30"} ,2));

        }

        return null;
    }

    /**
     * Type 305 supports the same five modes as the generic four-key branch, but with localized
     * position labels. It returns the mode description and redraws the icon lines with the
     * resulting modeValue.
     */
    private String addSwitchModes(String mode) {

        String desc = null;
        if (mode.equals(getString(R.string.looping_on_off))) {
            modeValue = 2;
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_right),
                    new String[]{"10"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_lower_right),
                    new String[]{"30"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_left),
                    new String[]{"50"} ,2));
            modeItems.add(new KeyEntity(getString(R.string.switch_lower_left),
                    new String[]{"70"} ,2));
        } else if (mode.equals(getString(R.string.up_on_down_off))) {
            modeValue = 1;
            desc = getResources().getString(R.string.up_on_down_off_details);
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_left),
                    new String[]{"50", "70"},modeValue));
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_right),
                    new String[]{"10", "30"},modeValue));
        } else if (mode.equals(getString(R.string.UI_left_hunhe))) {
            desc = getResources().getString(R.string.UI_union_details_left);
            modeValue = 15;
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_left),
                    new String[]{"50"},modeValue));

            modeItems.add(new KeyEntity(getString(R.string.switch_lower_left),
                    new String[]{"70"},modeValue));

            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_right),
                    new String[]{"10", "30"},modeValue));
        } else if (mode.equals(getString(R.string.UI_right_hunhe))) {

            desc = getResources().getString(R.string.union_details);
            modeValue = 3;
            modeItems.add(new KeyEntity(getString(R.string.double_switch_setting_left),
                    new String[]{"50", "70"},modeValue));
            modeItems.add(new KeyEntity(getString(R.string.switch_upper_right),
                    new String[]{"10"},modeValue));
            modeItems.add(new KeyEntity(getString(R.string.switch_lower_right),
                    new String[]{"30"},modeValue));
        } else if (mode.equals(getString(R.string.title_tiaosetiaoguang))) {
            desc = getResources().getString(R.string.UI_guanxi_tiaosetiaoguang_shuoming);
            modeValue = 14;
            modeItems.add(new KeyEntity(getString(R.string.UI_tishi_dakai_anjian),
                    new String[]{"50", "70", "10", "30"},modeValue));
        }
        beiguangIcon.updateLines(sensor.getType(), modeValue);
        return desc;
    }

    /**
     * Creates the channel record for a new backlight switch or type 304 from the on-screen name
     * and address. A 10-character address is cut to its last eight characters, as in
     * validateAndSave.
     */
    private void addChannel(int type) {
        String addr = addressEdit.getText().toString().trim();
        if (addr.length() == 10) {
            addr = addr.substring(2, 10);
        }
        String name = nameEdit.getText().toString().trim();

        if (channelManager.hasChannel(addr)) {
            jichuActivity.showToast(this, "" + getResources().getString(R.string.act_relating_channel_address_exist));
            addressEdit.setText("");
        }

        if (channelManager.isStateMatched(name)) {
            jichuActivity.showToast(this, getResources().getString(R.string.name_exist));
            nameEdit.setText("");
        }

        Channel entity = new Channel();
        String netId = channelManager.getNetId();

        // The new channel id is one more than channelManager.getMaxPassageCount(); the controller,
        // net id and type come from the current selection.
        entity.setChannelId(channelManager.getMaxPassageCount() + 1);
        entity.setControllerId(controller.getControllerId());
        entity.setName(name);
        entity.setAddress(addr);
        entity.setNetid(netId);
        entity.setDescription("");
        String sz = getResources().getString(R.string.open);
        String sz1 = getResources().getString(R.string.curtain_controller);
        String sz2 = getResources().getString(R.string.DENGTOU_OR_CHUANGLIAN);
        if (sz1.equals(sz) || sz2.equals(sz)) {
            if (sz.equals(getResources().getString(R.string.open)))
                entity.setInitialstate("FA");
            else if (sz.equals(getResources().getString(R.string.close)))
                entity.setInitialstate("FB");
            else
                entity.setInitialstate("00");
        } else {
            // When the outer label check fails, backlight types take their initial state string
            // from BitmaskUtil, and other types get FF or 00 depending on the same label.
            if (SensorTypes.isBacklightSwitch(type)) {
                if (sz.equals(getResources().getString(R.string.close)))
                    entity.setInitialstate("00000000");
                else
                    entity.setInitialstate(BitmaskUtil.buildMaskString(type,true));
            } else {
                if (sz.equals(getResources().getString(R.string.close)))
                    entity.setInitialstate("00");
                else
                    entity.setInitialstate("FF");
            }

        }
        entity.setChannelType(type);
        channelManager.insertChannel(entity);
    }

    /**
     * Creates the area, scene, channel and item stores, and reloads relationList, sceneList and
     * entityList. The area with id -1 is removed from both area lists before the areas are
     * appended to channelList.
     */
    private void initDataSources() {
        sceneDao = new EntityManager(this);
        relationDao = new RoomManager(this);
        channelManager = new ChannelManager2(this);
        entityDao = new AreaStore(this);
        groupDao = new ItemManager(this);
        relationList = relationDao.listWithChannels();
        sceneList = sceneDao.loadAllDetailed();
        entityList = entityDao.loadAreasWithChannels();
        for (Iterator<Area> iterator = entityList.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getAreaId() == -1)
                iterator.remove();
        }

        for (Iterator<Area> iterator = relationList.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getAreaId() == -1)
                iterator.remove();
        }

        loadChannelList();
    }

    /**
     * Runs again whenever a type is picked, so the lists and the sensor are rebuilt from scratch.
     * A new device gets a transient sensor that carries the typed address and the type from the
     * intent or the picker.
     */
    final void loadSensorInfo() {
        initDataSources();

        // For an edit the sensor is read again from storage by id.
        if (deviceId != -1)
            sensor = sensorDao.getSensor(deviceId);
        else {
            sensor = new Sensor();
            String addr = addressEdit.getText().toString().trim();
            sensor.setAddress(addr);
            if (typeArg != -1) {
                sensor.setType(typeArg);
            } else {
                String typestr = typeText.getText().toString().trim();
                int sensorName = SensorTypeResolver.getSensorTypeCode(this, typestr);
                if (sensorName != -1) {
                    sensor.setType(sensorName);
                }
            }
        }

        // Handles a null sensor itself by falling back to the default mode array.
        loadModeArray(sensor);

        int itemmode = 0;
        if (null != sensor) {
            // The stored mode code, resolved from the address, selects the initial mode label
            // below. For example, type 272 with 7 shows the loop-off window mode, and any other
            // value shows the loop-on mode.
            itemmode = typeHelper.resolveSensorMode(sensor.getAddress());
            if (sensor.getType() == 1537) {
                if (!VersionUtil.isBlank(sensor.getDescription()))
                    voiceCode = sensor.getDescription();
            }
        }


        // Backlight types show the icon panel instead of the A to D key labels.
        if (SensorTypes.isBacklightSwitch(sensor.getType())) {
            changuiLayout.setVisibility(View.GONE);
            beiguangLayout.setVisibility(View.VISIBLE);
            beiguangIcon.updateLines(sensor.getType(), modeValue);
        } else {
            changuiLayout.setVisibility(View.VISIBLE);
            beiguangLayout.setVisibility(View.GONE);

            // Type 263 shows only label A, with a round frame; other types show all four labels
            // with a rounded outline.
            if (263 == sensor.getType()) {
                labelB.setVisibility(View.GONE);
                labelC.setVisibility(View.GONE);
                labelD.setVisibility(View.GONE);
                findViewById(R.id.beijing_LL).setBackgroundResource(R.drawable.yuankuang);
            } else {
                labelB.setVisibility(View.VISIBLE);
                labelC.setVisibility(View.VISIBLE);
                labelD.setVisibility(View.VISIBLE);
                findViewById(R.id.beijing_LL).setBackgroundResource(R.drawable.yuanjiaoxian);
            }
        }

        switch (sensor.getType()) {
            case 272:
                if (itemmode == 6) {
                    modeText.setText(getResources().getString(R.string.window_on_loop_on));
                } else if (itemmode == 7) {
                    modeText.setText(getResources().getString(R.string.window_on_loop_off));
                } else {
                    modeText.setText(getResources().getString(R.string.window_on_loop_on));
                }
                break;
            case 274:
                modeText.setText(getResources().getString(
                        R.string.door_sensors));
                break;
            case 288:
                if (itemmode == 10) {
                    modeText.setText(getResources().getString(R.string.xuni_on_loop_on));
                } else if (itemmode == 11) {
                    modeText.setText(getResources().getString(R.string.xuni_on_loop_off));
                } else {
                    modeText.setText(getResources().getString(R.string.xuni_on_loop_on));
                }
                break;
            case 262:
                modeText.setText(getResources().getString(R.string.title_hujiao_kongzhiqi));
                break;
            case 263:
                modeText.setText(getResources().getString(
                        R.string.title_xuanniu_kongzhiqi));
                break;
            case 264:
                modeText.setText(getResources().getString(
                        R.string.Danjian_sensor));
                break;
            // Type 265 first gets its own label, which is then replaced: 1 selects looping, and
            // every other value selects up-on-down-off.
            case 265:
                modeText.setText(getResources().getString(
                        R.string.Shuangjian_sensor));
                if (itemmode == 1) {
                    modeText.setText(getResources().getString(
                            R.string.looping_on_off));
                } else if (itemmode == 2) {
                    modeText.setText(getResources()
                            .getString(R.string.up_on_down_off));
                } else {
                    modeText.setText(getResources()
                            .getString(R.string.up_on_down_off));
                }
                break;
            case 306:
            case 307:
            case 308:
                modeText.setText(getResources().getString(
                        R.string.looping_on_off));
                break;
            case 259:
            case 260:
            case 261:
            case 304:
            case 305:
                // For these types, 15, 9, 14 and 2 select the left-mixed, right-mixed, dimming and
                // up-on-down-off labels; any other value falls back to looping.
                if (itemmode == 15) {
                    modeText.setText(getResources().getString(R.string.UI_left_hunhe));
                }else if (itemmode == 9) {
                    modeText.setText(getResources().getString(R.string.UI_right_hunhe));
                }else if (itemmode == 14) {
                    modeText.setText(getResources().getString(
                            R.string.title_tiaosetiaoguang));
                }else if (itemmode == 2) {
                    modeText.setText(getResources().getString(
                            R.string.up_on_down_off));
                } else {
                    modeText.setText(getResources().getString(R.string.looping_on_off));
                }
                break;
            case 324:
                switch (itemmode){
                    case 30:
                        modeText.setText(getResources().getString(
                                R.string.UIZuodanjian));
                        break;
                    case 31:
                        modeText.setText(getResources().getString(
                                R.string.UIZhongdanjian));
                        break;
                    case 32:
                        modeText.setText(getResources().getString(
                                R.string.UIYoudanjian));
                        break;
                    case 33:
                        modeText.setText(getResources().getString(
                                R.string.UIZuozhongdanjian));
                        break;
                    case 34:
                        modeText.setText(getResources().getString(
                                R.string.UIYouzhongdanjian));
                        break;
                    case 35:
                        modeText.setText(getResources().getString(
                                R.string.UIZuoyoudanjian));
                        break;
                    case 2:
                        modeText.setText(getResources().getString(
                                R.string.up_on_down_off));
                        break;
                    default:
                        modeText.setText(getResources().getString(
                                R.string.looping_on_off));
                        break;
                }
                break;
            case 266:
            case 267:
            case 276:
            case 290:
            case 1282:
            case 1283:
            case 1284:
                // Delay types show scene mode only when the stored mode is 16, and standard mode
                // otherwise.
                if (itemmode == 16){
                    modeText.setText(getResources().getString(R.string.UIChangjingMoshi));
                }else {
                    modeText.setText(getResources().getString(R.string.UIBiaozhunMoshi));
                }
                break;

            case 1537:
                modeText.setText(getResources().getString(R.string.UI_yuyinkaiguan));
                break;

        }

        // Must run after the mode label is set, because refreshModeItems reads it.
        refreshModeItems();
    }

    /**
     * Binds all views and creates the stores, then fills the form. An edited sensor shows its
     * name, a greyed and locked address and a locked type, and uses the sensor's own controller. A
     * new device with an intent type shows that address and type locked. Otherwise the type starts
     * at 261 and stays editable.
     */
    private void initViews() {

        initTitleBar();
        itemContainer = (LinearLayout) findViewById(R.id.Jianwei_LL);

        labelA = (TextView) findViewById(R.id.A_TV);
        labelB = (TextView) findViewById(R.id.B_TV);
        labelC = (TextView) findViewById(R.id.C_TV);
        labelD = (TextView) findViewById(R.id.D_TV);

        nameEdit = (EditText) findViewById(R.id.name_ET);
        addressEdit = (EditText) findViewById(R.id.dizhi_ET);
        controllerText = (TextView) findViewById(R.id.kongzhizu_kongzhiqi_TV);
        controllerIcon = (ImageView) findViewById(R.id.kongzhizu_kongzhiqi_IV);
        modeText = (TextView) findViewById(R.id.moshi_TV);
        modeIcon = (ImageView) findViewById(R.id.moshi_IV);
        descText = (TextView) findViewById(R.id.shuoming_kongzhimoshi_TV);
        descLayout = (LinearLayout) findViewById(R.id.shuoming_kongzhimoshi_LL);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        modeLayout = (LinearLayout) findViewById(R.id.moshiZhu_LL);
        typeText = (TextView) findViewById(R.id.kongzhizu_leixing_TV);
        typeIcon = (ImageView) findViewById(R.id.kongzhizu_leixing_IV);

        delayLayout = (LinearLayout) findViewById(R.id.yanshi_LL);
        minuteEdit = (EditText) findViewById(R.id.txtMinute);
        secondEdit = (EditText) findViewById(R.id.txtSecond);

        yuyinbianhaoLayout = (LinearLayout) findViewById(R.id.yuyinbianhao_LL);
        yuyinbianhaoText = (TextView) findViewById(R.id.yuyinbianhao_TV);

        prefixText = (TextView) findViewById(R.id.qianzhui_TV);

        progressBar = (ProgressBar) findViewById(R.id.ap_progress);
        nextButton = (Button) findViewById(R.id.xiayibu_TV);


        anjianFrame = (FrameLayout) findViewById(R.id.AnjianFL);

        beiguangLayout = (LinearLayout) findViewById(R.id.beiguangLL);
        beiguangIcon = (BeiguangTubiaoView) findViewById(R.id.tubiaoLL);

        changuiLayout = (LinearLayout) findViewById(R.id.changuiLL);
        smartSwitchView = (SmartSwitchXuanzeView) findViewById(R.id.smartSwitchXuanzeView);

        pickerHelper = new DropDownHelper(this);

        sensorDao = new SensorManager(this);
        channelDao = new MatchManager(this);
        typeHelper = new SensorTypeResolver(this);
        controllerDao = new SceneManager2(this);
        linkManager = new LinkManager(this);
        entryManager = new EntryManager(this);
        // controller starts as the current one, so the label and a new sensor have a controller
        // even if none is picked.
        scanHelper = ControlManager.getInstance(this);
        controllerList = controllerDao.getScenes();
        controller = controllerDao.getCurrentScene();

        if (deviceId != -1) {
            sensor = sensorDao.getSensor(deviceId);

            controller = controllerDao.getSceneById(sensor.getControllerId());
            nameEdit.setText(sensor.getName());
            nameEdit.setSelection(nameEdit.getText().length());
            addressEdit.setText(sensor.getAddress());
            addressEdit.setTextColor(getResources().getColor(R.color.bi_7B7F92));
            addressEdit.setEnabled(false);

            LogUtils.logUpid("===sensor =getType===="+sensor.getType());
            // Only a voice switch (1537) sends a request to the controller here.
            updateDaAddress(sensor.getType(), sensor.getAddress());
            setTypeText(sensor.getType(), false);


        } else {
            LogUtils.logUpid("------传过来的开关类型------"+typeArg);
            if (typeArg != -1) {
                addressEdit.setText(address);
                addressEdit.setTextColor(getResources().getColor(R.color.bi_7B7F92));
                addressEdit.setEnabled(false);
                setTypeText(typeArg, false);
            } else {
                setTypeText(261, true);
            }
        }

        controllerText.setText(controller.getName() + "");

    }

    /**
     * Only result type 0 is used: the voicelist string is stored, and a ShowTextRunnable holding
     * this activity is posted to the voice row's queue.
     */
    @Override
    public void YYRequestResult(int type, Object obj) {
        if (type == 0) {
            JSONObject result = (JSONObject) obj;
            voiceCode = result.getString("voicelist");
            yuyinbianhaoLayout.post(new ShowTextRunnable(this));
        }
    }


    /**
     * Runs the save inside a LoadingTask with a progress message; the name, address and delay are
     * handed to a SaveCallback built on this activity.
     */
    private void showSaveDialog(final String sName, final String sAddress, final int sDelay) {

        LoadingTask task = new LoadingTask(this);
        task.setMessage(getString(R.string.shuju_baocun_tishi));
        task.setCallback(new SaveCallback(this, sName, sAddress, sDelay));
        task.execute(1);
    }

    /**
     * Reloads channelList, hands it with the area and scene lists to every key, then refreshes
     * each row view. A child that is not a JianweiItemView stops the loop, and the error is
     * printed.
     */
    @Override
    public List<Channel> getChannels() {
        loadChannelList();
        for (KeyEntity key : modeItems) {
            key.setAllChannels(channelList);
            key.setAreas(relationList);
            key.setScenes(sceneList);
        }
        try {
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                JianweiItemView view = (JianweiItemView) itemContainer.getChildAt(i);
                view.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelList;

    }

    /**
     * Called before the row views save new rows; it passes the sensor id to LinkManager, and
     * groupDao deletes by that id.
     */
    private void clearOldData(Sensor object) {
        new LinkManager(getBaseContext()).hasLinks(object.getSensorId());
        groupDao.deleteById(object.getSensorId());
    }

    /**
     * Falls back to the current controller if none is set; only type 1537 sends the request, with
     * this activity as the callback.
     */
    private void updateDaAddress(int type, String address) {
        if (controller == null)
            controller = controllerDao.getCurrentScene();
        if (type == 1537)
            scanHelper.sendHToController(controller.getControllerId(),address, this);
    }

    /**
     * Shows the localized type name. When not enabled, the label is greyed and the type row stops
     * taking clicks. Failures are printed and leave the label unchanged.
     */
    private void setTypeText(int type, boolean enabled) {
        try {
            String name = SensorTypes.getSensorName(this, type);
            typeText.setText("" + name);

            if (!enabled) {
                typeText.setTextColor(getResources().getColor(R.color.bi_7B7F92));
            }

            typeText.setEnabled(enabled);
            findViewById(R.id.kongzhizu_leixng_LL).setEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Picker results arrive as a map in which viewid names the target label and id is the chosen
     * index. A controller pick only changes controller; a mode pick relabels and rebuilds the
     * keys; a type pick reloads everything through loadSensorInfo. Cast and index errors are
     * ignored.
     */
    @Override
    public void onValueResult(Object o) {

        try {
            @SuppressWarnings(value = "unchecked")
            Map<String, Object> map = (Map<String, Object>) o;
            if (map != null) {
                int id = (Integer) map.get("viewid");
                int pos = (Integer) map.get("id");

                switch (id) {
                    case R.id.kongzhizu_kongzhiqi_TV:
                        controller = controllerList.get(pos);
                        break;

                    case R.id.moshi_TV:

                        modeText.setText(modeNames[pos]);
                        refreshModeItems();
                        break;

                    case R.id.kongzhizu_leixing_TV:

                        typeText.setText("" + typeNames.get(pos));
                        loadSensorInfo();
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the option list for the chosen picker; the mode and type arrays are loaded lazily
     * when they are still null.
     */
    private void showPicker(int mode) {
        switch (mode) {
            case 1:
                String[] items = new String[controllerList.size()];
                for (int n = 0; n < items.length; n++) {
                    items[n] = controllerList.get(n).getName();
                }
                pickerHelper.showDropDown(items, controllerText, controllerIcon);


                break;

            case 2:

                if (modeNames == null) {
                    modeNames = getResources().getStringArray(
                            R.array.control_pattern_switch_2_4_union);
                }
                pickerHelper.showDropDown(modeNames, modeText, modeIcon);
                break;

            case 3:
                if (sensorTypeNames == null) {
                    sensorTypeNames = getResources().getStringArray(
                            R.array.setup_add_sensor_s);
                }
                // The door sensor, four-key switch, door and window contact, and wireless
                // occupancy labels are left out. typeNames keeps the filtered order, so a picked
                // index maps back to the right label.
                typeNames = new ArrayList<String>();
                for (int i = 0; i < sensorTypeNames.length; i++) {
                    if (!getResources().getString(R.string.door_sensors).equalsIgnoreCase(sensorTypeNames[i])
                            && !getResources().getString(R.string.four_switch).equalsIgnoreCase(sensorTypeNames[i])
                            && !getResources().getString(R.string.door_window_contact).equalsIgnoreCase(sensorTypeNames[i])
                            && !getResources().getString(R.string.wireless_occupancy_sensor).equalsIgnoreCase(sensorTypeNames[i])) {
                        typeNames.add(sensorTypeNames[i]);
                    }
                }
                pickerHelper.showDropDownList(typeNames, typeText, typeIcon);

                break;

        }
    }


    /**
     * Turns the voice entries of a group into keys, falling back to group 03010001 when the
     * requested group has none. An open entry with a non-zero group id is paired with the first
     * closed entry of the same group into a two-code key with mode 1, and the remaining closed
     * entries of that group are attached to that key. Closed entries with a non-zero group get no
     * key of their own.
     */
    private void loadVoiceEntries(String code) {
        List<Entrys> tempItem = entryManager.getEntriesByGroup(code);
        List<Entrys> itemList = new ArrayList<>();
        Entrys tiems0;
        if (null == tempItem || tempItem.size() == 0) {
            tempItem = entryManager.getEntriesByGroup("03010001");
        }
        for (int i = 0; i < tempItem.size(); i++) {
            Entrys entry = tempItem.get(i);
            if (entry.getGroupid() == 0) {
                itemList.add(entry);
            } else if (entry.isIsopen()) {
                tiems0 = null;
                List<Entrys> i0 = new ArrayList<>();
                for (Entrys entrys : tempItem) {

                    if (entry.getGroupid() == entrys.getGroupid() && !entrys.isIsopen()) {
                        if (tiems0 == null) {

                            tiems0 = entrys;
                        } else {
                            i0.add(entrys);
                        }

                    }
                }
                if (tiems0 != null) {

                    KeyEntity key = new KeyEntity(entry.getName() + "\n" + tiems0.getName(), new String[]{entry.getParam(), tiems0.getParam()}, 1, entry.getGroupid());
                    LogUtils.logZjp(entry.getName() + "========itmes.size()===" + i0.size());
                    if (i0.size() > 0) {
                        key.setItemEntries(i0);
                    }
                    modeItems.add(key);
                }
            }

        }
        // Entries with group id 0 become single keys, added after all paired keys. A spare1 of EF
        // or EE gives mode 2 and keeps spare1 as the key state; any other value gives mode 4.
        for (Entrys entry : itemList) {
            if ("EF".equalsIgnoreCase(entry.getSpare1()) || "EE".equalsIgnoreCase(entry.getSpare1())) {
                KeyEntity entity = new KeyEntity(entry.getName(), new String[]{entry.getParam()}, 2, entry.getGroupid());
                entity.state = entry.getSpare1();
                modeItems.add(entity);
            } else {

                modeItems.add(new KeyEntity(entry.getName(), new String[]{entry.getParam()}, 4, entry.getGroupid()));
            }
        }
    }

    /**
     * Chooses mode options by type and shows the mode row only when there are any. New 305 and 324
     * switches get none, and an existing 305 gets none when its channel param is 1 or 3; an empty
     * param counts as 2.
     */
    private void loadModeArray(Sensor sensor) {
        if (sensor == null) {
            modeNames = getResources().getStringArray(R.array.control_pattern_switch_2_4_union);
            return;
        }
        LogUtils.logZjp("-sensor.getType()-" + sensor.getType());
        switch (sensor.getType()) {
            case 272:
                modeNames = getResources().getStringArray(R.array.controll_patten_window_contact_array);
                break;

            case 274:
                modeNames = null;
                break;

            case 288:
                modeNames = getResources().getStringArray(R.array.controll_xuni_contact_array);
                break;

            case 324:
                if (deviceId == -1) {
                    modeNames = null;
                    break;
                }
                modeNames = getResources().getStringArray(R.array.control_pattern_beiguang_liu);
                break;

            case 304:
                modeNames = getResources().getStringArray(R.array.control_pattern_switch_2_4_union);
                break;

            case 305:
                if (deviceId == -1) {
                    modeNames = null;
                    break;
                }
                Channel channel=SensorLinkHelper.getChannelOfSensor(this,sensor);
                int type=2;
                if(!StringUtils.isEmpty(channel.getParam())){
                    type=Integer.parseInt(channel.getParam());
                }
                if(type==1 || type==3){
                    modeNames=null;
                }else {
                    modeNames = getResources().getStringArray(R.array.control_pattern_switch_2_4_union);
                }
                break;

            case 259:
                modeNames = getResources().getStringArray(R.array.controll_patten_four_switch_array);
                break;

            case 260:
                modeNames = getResources().getStringArray(R.array.control_pattern_switch_array_union);
                break;

            case 261:
                modeNames = getResources().getStringArray(R.array.control_pattern_switch_2_4_union);
                break;

            case 262:
            case 263:
            case 264:
            case 265:
                modeNames = null;
                break;

            case 266:
            case 267:
            case 276:
            case 290:
            case 1282:
            case 1283:
            case 1284:
                modeNames = getResources().getStringArray(R.array.control_menchaungci_array);
                break;

            default:
                modeNames = null;
                break;
        }
        if (modeNames == null) {
            modeLayout.setVisibility(View.GONE);
        } else {
            modeLayout.setVisibility(View.VISIBLE);
        }

        // Delay row visibility uses the same seven types as validateAndSave; refreshModeItems may
        // hide the row again in scene mode.
        if (sensor.getType() == 276 || sensor.getType() == 1282 || sensor.getType() == 1283
                || sensor.getType() == 1284 || sensor.getType() == 267 || sensor.getType() == 290 || sensor.getType() == 266) {
            delayLayout.setVisibility(View.VISIBLE);
        } else {
            delayLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Replaces all row views with one JianweiItemView per key, in modeItems order. Each gets the
     * scroll view, the current shared lists, and this activity as its refresh listener.
     */
    private void refreshModeItemsView() {

        itemContainer.removeAllViews();

        for (KeyEntity key : modeItems) {
            JianweiItemView jianweiItem = new JianweiItemView(this, scrollView);
            key.setAllChannels(channelList);
            key.setAreas(relationList);
            key.setScenes(sceneList);
            jianweiItem.setAnjian_entity(key);
            jianweiItem.setShuaxinListener(this);
            itemContainer.addView(jianweiItem);

        }
    }

}
