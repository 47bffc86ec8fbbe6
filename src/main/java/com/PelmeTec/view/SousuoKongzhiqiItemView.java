/*
 * Shows one device found by a search as a list row and carries out the action that its connect
 * button stands for. After inflation, bindViews finds the child views and builds the stores and
 * task objects. setEntity then checks the stored controllers for the entry's address, and
 * refreshView sets the texts, the visibility and the button's label and enabled state from the
 * entry's flags. onClick sends forwarder entries to the format dialog, the WiFi dialog or
 * addToList, multi-controller entries to addDevice, and all others to connectWithPassword. The
 * last two save a new Controller when the address is not yet stored, and may stop at a format
 * prompt before starting a connect or bind task.
 */
package com.PelmeTec.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.sync.ConfigSender;
import com.PelmeTec.sync.ControllerSocketClient;
import com.PelmeTec.sync.DeviceSearcher;
import com.PelmeTec.sync.DeviceSyncController;
import com.PelmeTec.listener.ConnectionListener;
import com.PelmeTec.shezhi.kongzhiqi.ShezhiZhuanfaqiActivity;
import com.PelmeTec.shezhi.kongzhiqi.view.ZhuanfaqiWIFIDialogView;
import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

import app.connection.UdpConnection;
import app.store.CommonItemManager;
import app.store.ControlManager;
import app.store.SceneManager2;
import app.store.SyncManager;

public class SousuoKongzhiqiItemView extends FrameLayout implements
        View.OnClickListener {
    EditText passwordInput;
    private TextView portText;
    private TextView gatewayText;
    private TextView netmaskText;
    private TextView ipText;
    private TextView nameText;
    private TextView addressText;
    private Button hujiaoButton;
    private Button connectButton;
    private LinearLayout versionLayout;
    private TextView versionText;
    private LinearLayout wifiParamsLayout;
    private LinearLayout addLayout;
    private TextView addedText;
    private LinearLayout wifiConnectLayout;
    TextView wifiConnectText;
    /**
     * True when a stored controller with a nonzero id has this entry's address. setEntity sets it,
     * and refreshView reads it for multi-controller entries.
     */
    private boolean addedFlag = false;
    Context context;
    shezhi_sousuo_entity entity;
    SceneManager2 deviceStore;
    private DeviceSearcher localDeviceTask;
    private ConfigSender connectTask;
    private DeviceSyncController addTask;
    SyncManager dbHelper;
    CommonItemManager deviceEntityStore;
    ControlManager controlManager;
    ControllerSocketClient sendTask;

    /**
     * Inflates the row layout into this frame and then binds it; the views, stores and tasks are
     * ready only after this constructor.
     */
    public SousuoKongzhiqiItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_sousuo_kongzhiqi,
                this);
        bindViews(this);
    }

    /**
     * Reuses a stored controller with this address, giving it the typed password and the entry's
     * ctrl mode, or else creates and saves a new one. Results of the connect task arrive on
     * messageHandler.
     */
    final void connectWithPassword(boolean showFormatPrompt) {
        final String password = passwordInput.getText().toString().trim();
        // A blank password stops here with a toast and changes nothing.
        if (VersionUtil.isBlank(password)) {
            CustomToast.showCenterToast(context,
                    context.getString(R.string.enter_the_password_for_connection));
            return;
        }
        controllerEntity = null;
        Controller device = deviceStore
                .getSceneByKey(entity.getDizhi());
        Controller activeDevice = deviceStore.getCurrentScene();
        // Only a stored controller with a nonzero id is reused; id 0 is treated as not stored.
        if (device != null && device.getControllerId() != 0) {
            device.setCtrlMode(entity.ctrl_mode);
            controllerEntity = device;
            controllerEntity.setConnectPassword(password);
        } else {
            // flag records that a new controller was created; this class never resets it.
            flag = true;
            device = new Controller();
            device.setAddress(entity.getDizhi());
            device.setFirmwareVersion(entity.getFirmwareVersion());
            device.setIpAddress(entity.getIpAddress());
            device.setName(entity.getName());
            device.setUpdatetime("" + System.currentTimeMillis());
            device.setConnectPassword(password);
            device.setSettingPassword("172168");
            device.setCtrlMode(entity.ctrl_mode);
            device.setPort(10010);
            // New ids are one past the highest stored id.
            device.setControllerId(deviceStore.getMaxId() + 1);
            // The new controller becomes the default only when there is no current controller or
            // its id is 0. Example: a stored maximum id of 3 gives the new one id 4.
            if (activeDevice == null || activeDevice.getControllerId() == 0)
                device.setDefault(true);
            deviceStore.saveScene(device);
            passw = password;
        }
        // When a prompt is wanted and the entry's stg_dev_state is 1, the controller goes to the
        // format dialog and the connect task is not started here.
        if (showFormatPrompt && entity.getStg_dev_state() == 1) {
            showGeshihuaDialog(flag, device);
            return;
        }
        // The task is configured with download mode on, auto retry off and the typed password
        // before its countdown starts.
        connectTask.setDevice(device);
        connectTask.setListenerHandler(messageHandler);
        connectTask.setDownloadMode(true);
        connectTask.setAutoRetry(false);
        connectTask.setDevicePassword(password);
        connectTask.startDownloadCountdown();
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new ConnectMessageHandler(this);
    ConnectionListener geshihuaListener;

    /**
     * The message text changes when the entry is marked for formatting. The button choice goes to
     * BindingDialogCallback.
     */
    private void showFormatDialog() {
        DialogHolder2 holder = new DialogHolder2(context);
        String message = context.getResources().getString(
                R.string.Str_kongzhiqi_geshihua_tishi4);
        if (entity.isgeshihua) {
            message = context.getResources().getString(
                    R.string.Str_zhuanfaiqi_geshihua_tishi);
        }
        TianjiachangyongDialogView view = new TianjiachangyongDialogView(
                context, message, null);
        view.setanniu(context.getString(R.string.UI_geshihua),
                context.getString(R.string.act_main_ignore));
        view.setClick_Listener(new BindingDialogCallback(this, holder));
        holder.show(view);
    }

    private void bindClickListeners() {
        hujiaoButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);
    }

    private void startConnect() {
        connectWithPassword(true);
    }

    /**
     * Builds a confirm dialog with the add-prompt text; ConfirmDialogCallback handles its buttons.
     */
    final void showAddDialog() {
        String message = context.getResources().getString(
                R.string.StrSehzhiTishiTianjia);
        DialogHolder holder = new DialogHolder(context);
        TianjiachangyongDialogView view = new TianjiachangyongDialogView(
                context, message, 5);
        view.setClick_Listener(new ConfirmDialogCallback(this, holder));
        holder.show(view);
    }

    /**
     * Returns at once without an entry. Text fields are set only for non-blank values, so a blank
     * value leaves the existing text in place. The forwarder branch runs after the first branch
     * and overrides its button settings.
     */
    private void refreshView() {
        if (entity == null)
            return;
        // Multi-controller entries get a grey, unclickable button once the address is stored, or
        // an enabled add button otherwise, and no password field.
        if (entity.isduokong) {
            if (addedFlag) {
                connectButton.setText(R.string.no_config);
                connectButton.setBackgroundResource(R.drawable.btn_huise);
                connectButton.setTextColor(getResources().getColor(
                        R.color.dimgrey));
                connectButton.setClickable(false);
            } else {
                connectButton.setText(R.string.UI_tianjiadaoduokongzhiqi);
                connectButton
                        .setBackgroundResource(R.drawable.btn_base_selector);
                connectButton.setTextColor(getResources().getColor(
                        R.color.baise));
                connectButton.setClickable(true);
            }
            passwordInput.setVisibility(View.GONE);
        } else {
            passwordInput.setVisibility(View.VISIBLE);
            connectButton.setText(R.string.UI_lianjie_kognzhiqi);
            connectButton
                    .setBackgroundResource(R.drawable.btn_base_selector);
            connectButton.setTextColor(getResources().getColor(
                    R.color.baise));
            connectButton.setClickable(true);
            addLayout.setVisibility(View.GONE);
            wifiConnectLayout.setVisibility(View.GONE);
            wifiParamsLayout.setVisibility(View.VISIBLE);
        }
        if (!VersionUtil.isBlank(entity.getName()))
            nameText.setText(entity.getName() + "");
        if (!VersionUtil.isBlank(entity.getDizhi()))
            addressText.setText(entity.getDizhi() + "");
        if (!VersionUtil.isBlank(entity.getIpAddress()))
            ipText.setText(entity.getIpAddress() + "");
        if (!VersionUtil.isBlank(entity.getNetmaskIpS())
                && !"0.0.0.0".equals(entity.getNetmaskIpS()))
            netmaskText.setText(entity.getNetmaskIpS() + "");
        if (!VersionUtil.isBlank(entity.getGetwayIpS()))
            gatewayText.setText(entity.getGetwayIpS() + "");
        if (!VersionUtil.isBlank(entity.paw))
            passwordInput.setText(entity.paw + "");
        if (!VersionUtil.isBlank(entity.version)) {
            versionLayout.setVisibility(View.VISIBLE);
            versionText.setText(entity.version);
        } else
            versionLayout.setVisibility(View.GONE);
        // The port is always written, even when it is 0.
        portText.setText(entity.getPort() + "");
        if (entity.iszhuanfaqi) {
            com.belvira.icontrol.entities.common.Forwarder e = deviceEntityStore
                    .getItemByName(entity.getDizhi());
            // An entry counts as listed when a Forwarder with its address and a nonzero id exists.
            boolean isInList = e != null && e.getForwarderId() != 0;
            // 2.4G forwarders show the add and WiFi status rows instead of the network parameters,
            // and their button always opens network setup.
            if (entity.iszhaunfaqi2_4G) {
                addLayout.setVisibility(View.VISIBLE);
                wifiConnectLayout.setVisibility(View.VISIBLE);
                wifiParamsLayout.setVisibility(View.GONE);
                if ("1".equalsIgnoreCase(entity.isLianwang))
                    wifiConnectText
                            .setText(R.string.StrYilianjieWIFI);
                else
                    wifiConnectText
                            .setText(R.string.StrWeilianjieWIFI);
                if (isInList)
                    addedText.setText(R.string.str_added);
                else
                    addedText.setText(R.string.str_did_add);
                connectButton
                        .setBackgroundResource(R.drawable.btn_base_selector);
                connectButton.setTextColor(getResources().getColor(
                        R.color.baise));
                connectButton.setClickable(true);
                connectButton.setText(R.string.StrShezhiWangluoxinxi);
            } else {
                addLayout.setVisibility(View.GONE);
                wifiConnectLayout.setVisibility(View.GONE);
                wifiParamsLayout.setVisibility(View.VISIBLE);
                // A forwarder that is already listed gets a grey, unclickable added button, unless
                // it is marked for formatting, which re-enables the button as the format button.
                if (isInList) {
                    connectButton.setBackgroundResource(R.drawable.btn_huise);
                    connectButton.setTextColor(getResources().getColor(
                            R.color.dimgrey));
                    connectButton.setClickable(false);
                    connectButton.setText(R.string.str_added);
                    if (entity.isgeshihua) {
                        connectButton
                                .setBackgroundResource(R.drawable.btn_base_selector);
                        connectButton.setTextColor(getResources().getColor(
                                R.color.baise));
                        connectButton.setClickable(true);
                        connectButton.setText(R.string.UI_geshihua);
                    }
                } else {
                    connectButton.setText(R.string.title_left_add);
                    connectButton
                            .setBackgroundResource(R.drawable.btn_base_selector);
                    connectButton.setTextColor(getResources().getColor(
                            R.color.baise));
                    connectButton.setClickable(true);
                }
            }
            passwordInput.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after the layout is inflated. It also creates the stores through initManagers and
     * makes this view the click listener for both buttons.
     */
    public void bindViews(View view) {
        passwordInput = (EditText) view.findViewById(R.id.input_ET);
        portText = (TextView) view.findViewById(R.id.duankou_TV);
        gatewayText = (TextView) view.findViewById(R.id.wangguan_TV);
        netmaskText = (TextView) view.findViewById(R.id.yanma_TV);
        ipText = (TextView) view.findViewById(R.id.ip_TV);
        nameText = (TextView) view.findViewById(R.id.name_TV);
        addressText = (TextView) view.findViewById(R.id.address_TV);
        hujiaoButton = (Button) view.findViewById(R.id.hujiao_BT);
        connectButton = (Button) view.findViewById(R.id.lianjie_BT);
        versionLayout = (LinearLayout) view.findViewById(R.id.banben_LL);
        versionText = (TextView) view.findViewById(R.id.banben_TV);
        wifiParamsLayout = (LinearLayout) view
                .findViewById(R.id.wangluoCanshu_LL);
        addLayout = (LinearLayout) view.findViewById(R.id.tianjia_LL);
        addedText = (TextView) view.findViewById(R.id.Tianjia_TV);
        wifiConnectLayout = (LinearLayout) view
                .findViewById(R.id.LianjieWIFI_LL);
        wifiConnectText = (TextView) view.findViewById(R.id.LianjieWIFI_TV);
        dbHelper = new SyncManager(context);
        controlManager = ControlManager.getInstance(context);
        initManagers();
        bindClickListeners();
    }

    private void connectDevice() {
        addDevice(true);
    }

    /**
     * 2.4G forwarders get an address-state command through the current controller. Its third
     * argument alternates between 0 and -1 on each press because iszhizuo is flipped. Other
     * entries get a UDP client for the entry's IP on port 10010, and WakeUpRunnable is started on
     * a new thread.
     */
    private void wakeUp() {
        if (entity.iszhaunfaqi2_4G) {
            Controller controller = deviceStore
                    .getCurrentScene();
            if (entity.iszhizuo)
                controlManager.sendAddressState(entity.getDizhi(), 1, 0,
                        controller);
            else
                controlManager.sendAddressState(entity.getDizhi(), 1,
                        -1, controller);
            entity.iszhizuo = !entity.iszhizuo;
        } else {
            UdpConnection connection = new UdpConnection(999,
                    entity.getIpAddress(), null, 10010);
            sendTask = new ControllerSocketClient(context,
                    connection, entity.getDizhi());
            new Thread(new WakeUpRunnable(this)).start();
        }
    }
    /**
     * addedFlag is cleared first so a reused row never keeps the previous entry's state. A null
     * entry still calls refreshView, which returns at once.
     */
    public void setEntity(shezhi_sousuo_entity entity) {
        this.entity = entity;this.addedFlag = false; if (entity !=
        null) { Controller controller =
        deviceStore.getSceneByKey(entity.getDizhi());
        if(controller != null && controller.getControllerId() != 0) { this.addedFlag = true; }}
        refreshView(); }



    /**
     * Does not inflate the layout and skips bindViews, so the view fields, stores and tasks stay
     * null.
     */
    public SousuoKongzhiqiItemView(Context context, boolean isedit) {
        super(context);
        this.context = context;
    }


    /**
     * Does nothing when the address is already stored with a nonzero id. Unlike
     * connectWithPassword, the new controller gets no ctrl mode and is never made the default.
     */
    void addDevice(boolean showFormatPrompt) {
        Controller device = deviceStore
                .getSceneByKey(entity.getDizhi());
        if (device != null && device.getControllerId() != 0)
            return;
        flag = true;
        device = new Controller();
        device.setAddress(entity.getDizhi());
        device.setFirmwareVersion(entity.getFirmwareVersion());
        device.setIpAddress(entity.getIpAddress());
        device.setName(entity.getName());
        device.setUpdatetime("" + System.currentTimeMillis());
        // The new entry takes its connect password from the current controller (an empty one when
        // none is stored).
        device.setConnectPassword(deviceStore.getCurrentScene()
                .getConnectPassword());
        device.setSettingPassword("172168");
        device.setPort(10010);
        device.setControllerId(deviceStore.getMaxId() + 1);
        deviceStore.saveScene(device);
        // Same format check as in connectWithPassword. Otherwise the bind task starts, with a
        // ControllerBindHandler for this view receiving its updates.
        if (showFormatPrompt
                && entity.getStg_dev_state() == 1) {
            showGeshihuaDialog(flag, device);
            return;
        }
        addTask.setTargetDevice(device);
        addTask.setUiHandler(new ControllerBindHandler(this));
        addTask.startConnect();

    }

    /**
     * Each call makes new instances, replacing any tasks created before.
     */
    public void initManagers() {
        localDeviceTask = new DeviceSearcher(context);
        connectTask = new ConfigSender(context);
        deviceStore = new SceneManager2(context);
        deviceEntityStore = new CommonItemManager(context);
        addTask = new DeviceSyncController(context);

    }

    boolean flag = false;
    /**
     * Set only by connectWithPassword: cleared at each call, then given the reused stored
     * controller.
     */
    Controller controllerEntity = null;
    /**
     * Password of the last controller newly created by connectWithPassword.
     */
    String passw = null;

    /**
     * The dialog's buttons go to AddDeviceDialogListener, together with the new-device flag and
     * the controller.
     */
    private void showGeshihuaDialog(final boolean isAdd,
                                    final Controller controllerEntity) {
        DialogHolder2 holder = new DialogHolder2(context);
        TianjiachangyongDialogView view = new TianjiachangyongDialogView(
                context, context.getResources().getString(
                R.string.Str_kongzhiqi_geshihua_tishi3), null);
        view.setanniu(
                context.getString(R.string.UI_geshihua),
                context.getString(R.string.act_main_ignore));
        view.setClick_Listener(new AddDeviceDialogListener(this, holder, isAdd, controllerEntity));
        holder.show(view, false);
    }

    public void setSousuoGeshihuaListener(
            ConnectionListener connectionListener) {
        geshihuaListener = connectionListener;
    }

    /**
     * Entries with stg_dev_state 1 go to the format dialog first when a prompt is wanted.
     * Otherwise the new forwarder id is the current count plus one; for example, two stored items
     * give id 3.
     */
    final void addToList(boolean showFormatPrompt) {
        if (showFormatPrompt
                && entity.getStg_dev_state() == 1) {
            showFormatDialog();
            return;
        }

        com.belvira.icontrol.entities.common.Forwarder entity_item = new com.belvira.icontrol.entities.common.Forwarder();
        int num = deviceEntityStore.countItems();
        entity_item.setAddr(entity.getDizhi());
        entity_item.setName(entity.getName());
        entity_item.setForwarderId(num + 1);
        deviceEntityStore.addItem(entity_item);

        CustomToast.showCenterToast(context,
                this.getResources().getString(R.string.act_area_addSuccess));

        // 添加成功后返回转发器设置页面
        Activity a = BangdingActivity.instance;
        // When the binding screen is open, it is finished with RESULT_OK and used to open the
        // forwarder settings screen with SINGLE_TOP and isZhuanfaqi -1. Any exception is printed,
        // and the added item stays saved.
        if (a != null) {
            try {
                a.setResult(Activity.RESULT_OK);
                BangdingActivity.instance.finish();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("isZhuanfaqi", -1);
                BangdingActivity.instance.openActivity(ShezhiZhuanfaqiActivity.class, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The entry's address is passed to the dialog, and WifiSetupCallback handles its buttons.
     */
    private void showWifiDialog(String wifizhi) {
        final DialogHolder2 holder = new DialogHolder2(context);
        ZhuanfaqiWIFIDialogView LYView = new ZhuanfaqiWIFIDialogView(
                context, wifizhi);
        LYView.setMyclickListener(new WifiSetupCallback(this, holder));
        holder.show(LYView, false);
    }

    @Override
    public void onClick(View v) {
        // Clicks made before setEntity has supplied an entry are ignored.
        if (entity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.lianjie_BT:
                // For forwarders the format mark is checked before the 2.4G flag, and only plain
                // forwarders are added directly.
                if (entity.iszhuanfaqi) {
                    if (entity.isgeshihua) {
                        showFormatDialog();
                    } else if (entity.iszhaunfaqi2_4G) {
                        showWifiDialog(entity.getDizhi());
                    } else {
                        addToList(true);
                    }
                } else if (entity.isduokong) {
                    LogUtils.logUpid("添加多控制器");
                    connectDevice();
                } else {
                    startConnect();
                }
                break;
            case R.id.hujiao_BT:
                wakeUp();

                break;

            default:
                break;
        }

    }
}
