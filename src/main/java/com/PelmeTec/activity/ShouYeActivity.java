/*
 * Runs the home screen of a lighting-control app, with four page fragments in a pager under a
 * pull-to-refresh frame, a title bar whose left icon shows controller link state, and menus for
 * switching between local and remote control. Controller and channel results come in through the
 * listener callbacks. Each callback updates a Controller's stored update time or an in-memory map,
 * then posts a numbered message to uiHandler or redraws a view directly. Link state is judged by
 * how long ago each Controller's update time was: 120 seconds in local mode and 14400 seconds once
 * AppConfig.loggedIn is true. AppConfig's static fields (loggedIn, retryCount, stringCache,
 * counter) hold the state shared with the helper classes. The view fields and DAOs are created in
 * bindViews from onCreate, so onCreate must run before setupUi, the timers or any callback that
 * touches them.
 */
package com.PelmeTec.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PelmeTec.Receiver.NetworkConnectChangedReceiver;
import com.PelmeTec.adapter.ShouyeAdapter;
import com.PelmeTec.bangzhu.YindaoActivity;
import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.listener.SizeListener;
import com.PelmeTec.shezhi.dingshiqi.DingshiqiListActivity;
import com.PelmeTec.shezhi.huilu.TuisongActivity;
import com.PelmeTec.shezhi.kaiguan.KaiguanListActivity;
import com.PelmeTec.shezhi.peiwang.SousuoActivity;
import com.PelmeTec.sync.AppUpdater;
import com.PelmeTec.sync.ConfigSender;
import com.PelmeTec.sync.ControllerBindingManager;
import com.PelmeTec.sync.ControllerConnector;
import com.PelmeTec.sync.EntryLoader;
import com.PelmeTec.sync.HeartbeatManager;
import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.sync.ImageSyncManager;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.sync.LocationManager2;
import com.PelmeTec.sync.PushManager;
import com.PelmeTec.sync.ResultHolder;
import com.PelmeTec.common.db.PacketCodec;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.DialogDengluView;
import com.PelmeTec.view.MYViewPager;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.entity.didian_entity;
import com.belvira.icontrol.entities.ActionItem;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.HexUtils;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.SystemBarUtil;
import com.belvira.tools.VersionUtil;

import app.callback.DeviceResultListener;
import app.callback.NameValueListener;
import app.callback.ZoneListListener;
import app.connection.ConnectionManager;
import app.store.ChannelManager2;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.ProgramStore;
import app.store.RoomManager;
import app.store.SceneManager2;
import app.store.SensorManager;
import app.dao.LocationDao;
import app.query.ChannelStateQuery;
import app.state.AppConfig;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragments, the search box, the controller connector, the binding manager and the image sync
 * helper all report back to this activity through these interfaces, so one object takes every
 * result and mostly forwards it to uiHandler or to the title bar icon.
 */
public class ShouYeActivity extends FragmentActivity implements
        ViewPagerFragment.OnPageSelectedListener, View.OnClickListener, SizeListener,
        ZoneListListener, DeviceResultListener, NameValueListener, ControllerConnector.ConnectListener, TextWatcher, ControllerBindingManager.SessionListener, ImageSyncManager.ImageSyncListener {

    /**
     * Static handle that dpToPx reads and onResume checks. onResume does its refresh work only
     * while this is non-null, and nothing in this class assigns it.
     */
    public static ShouYeActivity instance;

    private ImageView moreIV, refreshIV, batteryIV, clockIV, wifiIV;

    LinearLayout searchLayout;
    EditText searchEditText;

    private Button pushButton;
    List<BaseLazyFragment> fragmentList;
    private ChangyongFragment changyongFragment;
    private DengguangFragment dengguangFragment;
    private SewenFragment sewenFragment;
    private ChangjingFragment changjingFragment;

    public PtrClassicFrameLayout ptrFrame;

    DialogHolder2 dialog;
    public ShouyeAdapter pagerAdapter;
    ControlManager autoDownloadUpdate;

    SceneManager2 sceneManager;
    private ProgramStore areaDao;
    private SensorManager sensorDao;
    private ChannelManager2 channelDao;

    /**
     * Set from the default display in onCreate and also saved to preferences under "width" and
     * "height".
     */
    public static int screenWidth;
    public static int screenHeight;

    private DropDownHelper popupMenu;
    private LocationManager2 locationManager;
    private LocationDao ChannelMapSource;

    /**
     * Read from the ISYINDAO preference in showYindaoIfNeeded; the yindao screen is started only
     * while it is false.
     */
    boolean yindaoShown = true;
    /**
     * True when onCreate received a saved bundle. It stops showYindaoIfNeeded from launching the
     * yindao screen a second time.
     */
    private boolean restored = false;
    /**
     * Page value last passed to onPageSelected. Its start value of 2 is the page for which
     * onTextChanged forwards search text.
     */
    int currentPage = 2;
    boolean searchVisible = false;
    int pollCount = 0;
    int maxPollCount = 50;
    int pollIntervalSeconds = 15;
    int pollOffset = 0;
    /**
     * Cleared just before the yindao screen is started and set again when that screen returns
     * RESULT_OK. onStop resets AppConfig.counter and state only while it is true.
     */
    boolean yindaoPending = true;
    int pendingCount = 0;
    /** 1 while a controller is silent past its window (set by the periodic checks), else 0. */
    int offlineState = 0;
    int errorCount = 0;
    /**
     * onDeviceResult uses waitingRefresh: when it is set, that callback sets refreshed, clears
     * this flag and posts message 4.
     */
    private boolean waitingRefresh = false;
    private boolean refreshed = false;
    /**
     * Cleared by connectUserControllers before connecting and set by onConnected. While it is
     * false, onStatus posts status messages 1792 or 2048.
     */
    private boolean networkAvailable = false;

    Handler handler;
    Handler uiHandler;
    Runnable initRunnable;
    /**
     * Replaced with an empty map on each refreshChannelStates call, before the background load is
     * queued.
     */
    Map<String, String> statusMap = null;
    private LinearLayout baseLayout;
    private ImageView douIV1, douIV2, douIV3, douIV4;

    private RelativeLayout zhidaoLayout;
    private TextView zhidaoText;
    private TitleBarUI titleBar;

    private List<Controller> devices;
    private Timer timer;
    private LoadingTask loadTask;
    private ExecutorService executor;
    /**
     * Holds the latest ActionItem list for each key from onZoneList. updateBatteryState scans it,
     * and startTimers replaces it with an empty map on every call.
     */
    private Map<String, List<ActionItem>> deviceStates;
    private BroadcastReceiver screenOffReceiver;
    MYViewPager viewPager;

    /**
     * The periodic task, the main handler and the screen-off receiver all hold this activity, so
     * they are built once here, before onCreate.
     */
    public ShouYeActivity() {
        initRunnable = new PeriodicCheckTask(this);
        uiHandler = new MainHandler(this);
        screenOffReceiver = new ScreenStateReceiver(this);
    }

    /**
     * Passes state 8 to the loading task when logged in remotely and 5 in local mode. The task
     * runs without its progress dialog, and its result goes to ShouYeDaListener.
     */
    final void loadChannelData() {
        int state = 5;
        if (AppConfig.loggedIn) {
            state = 8;
        }
        loadTask = new LoadingTask(this);
        loadTask.setDialogEnabled(false);
        loadTask.setResultListener(new ShouYeDaListener(this));
        loadTask.execute(state);
    }

    /**
     * Starts the yindao screen for result 10010 only on a fresh start (not restored) when the
     * ISYINDAO preference is still false. onActivityResult handles the reply.
     */
    final void showYindaoIfNeeded() {
        // 检测是否是第一次进入app
        yindaoShown = PrefsUtil.getBoolean(this, "ISYINDAO", false);
        if (!restored && !yindaoShown) {
            try {
                yindaoPending = false;
                Intent intent = new Intent(this, YindaoActivity.class);
                intent.putExtra("isshouye", true);
                startActivityForResult(intent, 10010);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog asks to switch to the mode that is not active: "local control" while logged in
     * remotely, "long range control" otherwise. Type 5 and the ShouYeDialogAction listener handle
     * the reply.
     */
    private void showSwitchModeDialog() {
        DialogHolder2 switchDialog = new DialogHolder2(this);

        String mode = "";

        if (AppConfig.loggedIn) {
            mode = getResources().getString(R.string.local_control);
        } else {
            mode = getResources().getString(R.string.long_range_control);
        }

        TianjiachangyongDialogView tzdialog = new TianjiachangyongDialogView(
                this, getResources().getString(R.string.switch_to) + " "
                + mode + "?", 5);

        tzdialog.setClick_Listener(new ShouYeDialogAction(this, switchDialog));
        switchDialog.show(tzdialog);
    }

    /**
     * The order matters. The connection is initialised before receivers and timers start.
     * startTimers needs sceneManager from bindViews, and the 100 ms StartupTask is posted only
     * after layouts and home data have been queued.
     */
    final void setupUi() {
        LogUtils.logDebug("-setUI--");
        AppConfig.paused = false;
        autoDownloadUpdate.initConnection();
        registerNetworkReceivers();
        initHandler();
        startTimers();
        updateWifiIcon();
        loadLayouts();
        loadHomeData();
        titleBar.postDelayed(new StartupTask(this), 100L);
    }

    /**
     * The binding manager queries the user's controllers. Its session callback, onSessionChanged,
     * always goes on to connectUserControllers.
     */
    final void startBindingCheck() {
        ControllerBindingManager mgr = new ControllerBindingManager(this);
        mgr.setLoginListener(this);
        mgr.queryControllers();
    }

    /**
     * Sets defaults, then imports six XML files, each keyed by the code string paired with it.
     * Changing a pair changes which file is loaded under that key.
     */
    private void loadLayouts() {
        EntryLoader loader = new EntryLoader(this);
        loader.initDefaults();
        loader.importEntries("03010001", "V2.xml");
        loader.importEntries("03030001", "V3.xml");
        loader.importEntries("03020001", "V0.xml");
        loader.importEntries("03020002", "V1-2.xml");
        loader.importEntries("03010002", "V2-2.xml");
        loader.importEntries("03030002", "V3-2.xml");
    }

    /**
     * The clock icon is shown only when at least one stored sensor has model -2. An empty or null
     * sensor list hides it. sensorDao is created lazily because onResume can call this.
     */
    private void updateClockVisibility() {
        if(sensorDao == null){
            sensorDao = new SensorManager(this);
        }
        List<Sensor> sensors = sensorDao.listAll();
        boolean hasSensor = false;
        if (sensors != null) {
            Iterator<Sensor> it = sensors.iterator();
            do {
                if(!it.hasNext())
                    break;
                Sensor sen = it.next();
                if(sen.getModle() == -2) {
                    hasSensor = true;
                    break;
                }
            } while (true);
        }

        if (hasSensor) {
            clockIV.setVisibility(View.VISIBLE);
        } else {
            clockIV.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the lowest non-zero battery value reported across all zones. Zero counts as "not
     * reported" and is skipped. If nothing is reported the value stays at the 3300 start. Only a
     * minimum of 1800 or less sets sessionId to 3, which makes updatePowerIcon show the battery
     * icon. Any other value sets it to 1 and hides the icon.
     */
    final void updateBatteryState() {
        int batteryLevel = 3300;
        String key;
        for (Iterator<String> it = deviceStates.keySet().iterator(); it.hasNext(); ) {
            key = it.next();
            for(Iterator<ActionItem> items = (deviceStates.get(key)).iterator(); items.hasNext();){
                ActionItem actionItem = items.next();
                int battery = actionItem.getBatteryLevel();
                if(battery != 0 && battery < batteryLevel){
                    batteryLevel = battery;
                }
            }
        }

        if(batteryLevel <= 1800){
            AppConfig.sessionId = 3;
            updatePowerIcon();
        } else{
            AppConfig.sessionId = 1;
            updatePowerIcon();
        }
    }

    /**
     * The fragment constructors take the numbers 1 to 4, the same values onPageSelected and
     * updateDotIndicator switch on. The list order (common, lighting, colour temperature, scene)
     * decides which fragment each pager index shows.
     */
    final void setupViewPager() {
        LogUtils.logInfo("------------setviewpager()--------------");
        viewPager = (MYViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side of the current page alive, so neighbouring fragments are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);
        fragmentList = new ArrayList<BaseLazyFragment>();
        changyongFragment = new ChangyongFragment(this, 1, this);
        dengguangFragment = new DengguangFragment(this, 2, this);
        sewenFragment = new SewenFragment(this, 3, this);
        changjingFragment = new ChangjingFragment(this, 4, this);
        // Each fragment names its setter differently, but all four register this activity as their
        // SizeListener. onSizeStart and onSizeChanged therefore drive the pull-to-refresh frame
        // for every page.
        changyongFragment.setListener((SizeListener) this);
        dengguangFragment.setCallback((SizeListener) this);
        sewenFragment.setRefreshListener((SizeListener) this);
        changjingFragment.setCallback((SizeListener) this);
        fragmentList.add(changyongFragment);
        fragmentList.add(dengguangFragment);
        fragmentList.add(sewenFragment);
        fragmentList.add(changjingFragment);

        pagerAdapter = new ShouyeAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.view_pager_ptr_frame);
        // Stops horizontal page swipes from starting a pull-to-refresh.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setPtrHandler(new ShouYePtrHandler(this));

        // Opens pager index 1, the second fragment in fragmentList.
        showHomePage();
    }

    /**
     * The upload result comes back through MainHandler2, not through uiHandler.
     */
    final void startPushManager(){
        PushManager mgr = new PushManager(this);

        mgr.setResultHandler(new MainHandler2(this));
        mgr.startUpload();
    }

    /**
     * Shows the login tip at most once per AppConfig.vibrateEnabled cycle. Nothing is shown if the
     * ISTISHIDENGLU preference is set or the flag is already false, and the flag is cleared before
     * the dialog appears.
     */
    private void showLoginTip() {
        if (PrefsUtil.getBoolean(this, "ISTISHIDENGLU", false)) {
            return;
        }
        if (!AppConfig.vibrateEnabled) {
            return;
        }
        AppConfig.vibrateEnabled = false;
        DialogHolder2 tipDialog = new DialogHolder2(this);
        DialogDengluView accountView = new DialogDengluView(this);
        accountView.settitle(getResources().getString(R.string.UI_faxian_tishidenglu_image));
        accountView.setBuzaitishi_CB();
        accountView.setDengluListerner(new ShouYeDialogListenerTip(this, tipDialog));
        tipDialog.show(accountView, false);
    }

    /**
     * Registers the receiver built in the constructor for screen-off broadcasts only.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
    }

    /**
     * Saves ISYINDAOSHOUYE, which bindViews checks on the next launch to keep the banner hidden,
     * then reapplies the system bar style.
     */
    private void hideGuideBanner() {
        PrefsUtil.putBoolean(this, "ISYINDAOSHOUYE", true);
        zhidaoLayout.setVisibility(View.GONE);
        SystemBarUtil.apply(this);
    }

    /**
     * Sends configuration for the current scene, with results posted to uiHandler. sceneManager is
     * created lazily so this also works before bindViews has run.
     */
    final void sendConfigCommand() {
        if (sceneManager == null) {
            sceneManager = new SceneManager2(this);
        }
        ConfigSender sender = new ConfigSender(this);
        sender.setDevice(sceneManager.getCurrentScene());
        sender.setListenerHandler(uiHandler);
        sender.startSending();
    }

    /**
     * Sets AppConfig.counter to 1 first. The download countdown for the current scene starts only
     * when the update flag is not "1".
     */
    final void autoDownloadUpdate() {
        AppConfig.counter = 1;
        String bool = ConfigStore.getUpdateFlag();
        LogUtils.logDebug("=====gengxin=========" + bool);
        if (!bool.equals("1")) {
            if (sceneManager == null) {
                sceneManager = new SceneManager2(this);
            }
            ConfigSender sender = new ConfigSender(this);
            sender.setDevice(sceneManager.getCurrentScene());
            sender.setListenerHandler(uiHandler);
            sender.startDownloadCountdown();
            LogUtils.logDebug("===自动下载===");
        }
    }

    /**
     * Listens for Wi-Fi network state, Wi-Fi enable state and general connectivity changes through
     * one receiver. It also generates AppConfig.deviceName, so the name is refreshed each time
     * setupUi runs.
     */
    private void registerNetworkReceivers() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        NetworkConnectChangedReceiver networkConnectChangedReceiver = new NetworkConnectChangedReceiver();

        registerReceiver(networkConnectChangedReceiver, filter);

        AppConfig.deviceName = DeviceUtils.generateDeviceName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10010 is the yindao screen's reply. RESULT_OK marks it finished and schedules a refresh
        // after 100 ms. Result 313 closes the home screen.
        if (requestCode == 10010) {
            if (resultCode == RESULT_OK) {
                yindaoPending = true;

                titleBar.postDelayed(new ShouYeRefreshRunnable(this), 100L);
            } else if (resultCode == 313) {
                finish();
            }

        } else if (requestCode == 9997 && resultCode == RESULT_OK) {
            try {
                Bundle extras = data.getExtras();
                String result = extras.getString("code").trim();
                String sno = null;

                if (AppConfig.toolHelper != null) {
                    if (StringUtils.isEmpty(result)) {
                        CustomToast.showCenterToast(ShouYeActivity.this, getResources()
                                .getString(R.string.binding_controller3));
                        return;
                    }
                    // The code must split on "-" into exactly two parts, and the second part is
                    // used as the controller name. For example, "ABC-123" gives "123", while
                    // "ABC", "A-B-C" or "ABC-" leave it empty and show the binding_controller3
                    // toast.
                    if (result.contains("-")) {
                        String[] result_short = result.split("-");
                        if (result_short != null) {
                            if ((result_short.length == 2)) {
                                sno = result_short[1];
                            }
                        }
                    }
                    if (StringUtils.isEmpty(sno)) {
                        CustomToast.showCenterToast(ShouYeActivity.this, getResources()
                                .getString(R.string.binding_controller3));
                        return;
                    }
                    // The full scanned code goes on as the serial and the second part as the name.
                    // The scan dialog is closed before the authorisation dialog opens.
                    if (AppConfig.toolHelper.dialog != null) {
                        AppConfig.toolHelper.dialog.dismiss();
                        showAuthorizationDialog(result, sno);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clock and push both need a current scene with a controller id above 0. Otherwise a toast is
     * shown and the search screen opens instead.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.more_IV:

                showPopupMenu();
                break;
            case R.id.refersh_IV:
                if (ptrFrame != null) {

                    ptrFrame.autoRefresh();
                }
                break;
            case R.id.wifi_IV:
                showSwitchModeDialog();
                break;

            case R.id.battery_IV:
                intent = new Intent(this, KaiguanListActivity.class);
                intent.putExtra("isDianLiang", true);
                startActivity(intent);
                break;
            case R.id.zhidao_TV:
                hideGuideBanner();
                break;
            case R.id.clock_IV:
                Controller scene = sceneManager.getCurrentScene();
                if (scene != null && scene.getControllerId() > 0) {
                    intent = new Intent(this, DingshiqiListActivity.class);
                    startActivity(intent);
                } else {
                    CustomToast.showCenterToast(ShouYeActivity.this,
                            getResources().getString(R.string.str_search_controller));
                    intent = new Intent(this, SousuoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tuisong_BT:
                Controller sceneItem = sceneManager.getCurrentScene();
                if (sceneItem != null && sceneItem.getControllerId() > 0) {
                    intent = new Intent(this, TuisongActivity.class);
                    startActivity(intent);
                } else {
                    CustomToast.showCenterToast(ShouYeActivity.this,
                            getResources().getString(R.string.str_search_controller));
                    intent = new Intent(this, SousuoActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // super.onCreate always gets null, so the framework restores no fragment state. A saved
        // bundle only sets restored, which stops the yindao screen from opening again.
        Bundle savedInstance = null;
        LogUtils.logInfo("==savedInstanceState===" + bundle);
        if (bundle != null) {
            savedInstance = null;
            restored = true;
        } else {
            restored = false;
        }
        super.onCreate(savedInstance);
        setTheme(R.style.AppBaseTheme);
        SystemBarUtil.apply(this);
        YtlAppliction.getInstance().activities.add(this);

        try {
            // Registers for EventBus only on SDK 20 and above and only once. onDestroy
            // unregisters.
            if (EventBus.getDefault().isRegistered(this) != true){
                if (Build.VERSION.SDK_INT >= 20){
                    EventBus.getDefault().register(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The display size is read before setContentView and stored both statically and in
        // preferences for other screens.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        PrefsUtil.putInt(this, "width", screenWidth);
        PrefsUtil.putInt(this, "height", screenHeight);

        setContentView(R.layout.main);

        // AppConfig.connected is set before bindViews. Later setup continues in
        // ShouYeTitleRunnable, posted 20 ms later on the title bar, so the layout exists by then.
        AppConfig.connected = true;
        bindViews();
        registerScreenReceiver();
        titleBar.postDelayed(new ShouYeTitleRunnable(this), 20L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResultHolder event) {
        LogUtils.logDebug("----------" + event.getCode());
        boolean isMatch = false;
        if (event.getCode() != 0) {
            String nodeId = event.getMessage();
            int mode_nodeId = event.getCode();
            // Codes 1 and 2 show the message and redraw the mode icon. Code 3 asks for binding
            // status of the controller keyed by the message, but only once per
            // AppConfig.soundEnabled cycle, because the flag is cleared first.
            switch (mode_nodeId) {
                case 1:
                    CustomToast.showCenterToast(ShouYeActivity.this, nodeId);
                    updateWifiIcon();
                    break;
                case 2:
                    CustomToast.showCenterToast(ShouYeActivity.this, nodeId);
                    updateWifiIcon();
                    break;
                case 3:
                    if (AppConfig.soundEnabled) {
                        AppConfig.soundEnabled = false;
                        try {
                            ControllerBindingManager mgr = new ControllerBindingManager(this);
                            mgr.setSyncCallback(new ShouYeBbListener(this));
                            List<Controller> scenes = new ArrayList<Controller>();
                            scenes.add(sceneManager.getSceneByKey(nodeId));
                            mgr.requestBindingStatus(2, scenes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } else {
            JsonResultBase item = event.getResult();
            // isMatch records whether a retry was pending before retryCount may be reset. That
            // decides whether the title icon is recomputed below.
            if (AppConfig.retryCount != 0) {
                isMatch = true;
            }
            if (AppConfig.retryCount != 0 && AppConfig.stringCache.size() == 0) {
                AppConfig.retryCount = 0;
            }

            try {
                // Any reply from a known controller with a non-zero id refreshes its update time,
                // which keeps it inside the timeout window. A failed lookup is ignored.
                Controller scene = sceneManager.getSceneByKey(item.getFrom());
                if (scene != null
                        && scene.getControllerId() != 0) {
                    scene.setUpdatetime("" + System.currentTimeMillis());
                    sceneManager.saveScene(scene);
                }
            } catch (Exception e) {
            }
            if (isMatch) {
                updateControllerStatus();
            }
            LogUtils.logInfo(item.getRequest_id() + "===" + AppConfig.retryCount + "=event.getMsg()======" + item.getCode());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request 10111 comes from requestPermissions and needs no follow-up. Other codes go to
        // the superclass.
        switch (requestCode) {
            case 10111:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the clock icon and login state on each return. The timers restart only if
        // AppConfig.paused was set while away.
        if (instance != null) {
            updateClockVisibility();
            checkLogin();
            if (AppConfig.paused) {
                startTimers();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving for the yindao screen clears yindaoPending, so only other stops reset counter
        // and state to 1.
        if (yindaoPending) {
            AppConfig.counter = 1;
            AppConfig.state = 1;
        }
        LogUtils.logDebug(yindaoShown + "-onStop--" + getLocalClassName());
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        boolean b;
        // Search text is forwarded only while page 2 is current and its fragment exists. The
        // filter is applied on every keystroke, including when the text is cleared.
        if (currentPage == 2 && dengguangFragment != null) {
            if (searchEditText.getText().toString().length() >= 0) {
                b = true;
            } else {
                b = false;
            }
            dengguangFragment.setFilterEnabled(b);
            dengguangFragment.setFilterKeyword(searchEditText.getText().toString());
            dengguangFragment.applyFilter();
        }
    }

    /**
     * Creates every view reference, the DAOs and the single-thread executor. Methods such as
     * setupUi, startTimers and refreshChannelStates depend on these fields, so this must run
     * first.
     */
    private void bindViews() {

        initTitleBar();

        zhidaoLayout = (RelativeLayout) findViewById(R.id.zhidao_RL);
        zhidaoText = (TextView) findViewById(R.id.zhidao_TV);

        douIV1 = (ImageView) findViewById(R.id.dou1_IV);
        douIV2 = (ImageView) findViewById(R.id.dou2_IV);
        douIV3 = (ImageView) findViewById(R.id.dou3_IV);
        douIV4 = (ImageView) findViewById(R.id.dou4_IV);
        baseLayout = (LinearLayout) findViewById(R.id.zhubeijing_LL);

        searchLayout = (LinearLayout) findViewById(R.id.sousuo_LL);
        searchEditText = (EditText) findViewById(R.id.sousoukuang_saomiao_EditText);
        searchEditText.addTextChangedListener(this);
        moreIV = (ImageView) findViewById(R.id.more_IV);
        refreshIV = (ImageView) findViewById(R.id.refersh_IV);
        batteryIV = (ImageView) findViewById(R.id.battery_IV);
        clockIV = (ImageView) findViewById(R.id.clock_IV);
        wifiIV = (ImageView) findViewById(R.id.wifi_IV);
        pushButton = (Button) findViewById(R.id.tuisong_BT);
        // The push button label is "推" on Chinese systems and "p" otherwise.
        if (!LanguageUtil.isChinese(this)) {
            pushButton.setText("p");
        } else {
            pushButton.setText("推");
        }

        dialog = new DialogHolder2(this);
        popupMenu = new DropDownHelper(this);

        zhidaoText.setOnClickListener(this);
        moreIV.setOnClickListener(this);
        refreshIV.setOnClickListener(this);
        batteryIV.setOnClickListener(this);
        clockIV.setOnClickListener(this);
        wifiIV.setOnClickListener(this);
        pushButton.setOnClickListener(this);
        // autoDownloadUpdate holds the shared ControlManager instance that connectControllers,
        // toggleLocalMode and onDeviceResult use to open and refresh controller connections.
        autoDownloadUpdate = ControlManager.getInstance((Context) this);
        sceneManager = new SceneManager2(this);
        channelDao = new ChannelManager2(this);
        areaDao = new ProgramStore(this);
        sensorDao = new SensorManager(this);

        // The guide banner stays hidden once hideGuideBanner has saved ISYINDAOSHOUYE.
        if (PrefsUtil.getBoolean(this, "ISYINDAOSHOUYE", false) == true) {
            zhidaoLayout.setVisibility(View.GONE);
        }

        // One worker thread runs the refreshChannelStates loads one after another, in the order
        // they are queued.
        executor = Executors.newSingleThreadExecutor();
    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.lighting));
        titleBar.setLeftImageResources(R.drawable.location_yuan);
        titleBar.setRighttImageResources(R.drawable.guide);
        titleBar.setfanhuiResource(R.drawable.yilianjie);
        titleBar.setTitleHengxian(false);
        titleBar.setDianliangImageView(true);

        titleBar.setSousuoListener(new ShouYeTitleBarClickListener(this));
        titleBar.setZhuangTaiListener(new ShouYeTitleLeftListener(this));
        titleBar.setListener(new ShouYeMenuListener(this));
    }

    /**
     * Decides between the disconnected and warning dialogs. The window is 14400 s remote and 120 s
     * local. For example, in local mode a controller last heard from 150000 ms ago exceeds 120 ×
     * 1000 and counts as timed out. The controllerId argument is not read.
     */
    final void markDeviceTimeout(int  controllerId) {
        List<Controller> scenes = sceneManager.getScenes();
        boolean isTimeout = false;
        if (scenes.size() > 0) {
            for (Controller scene : scenes) {
                // Controllers with no recorded update time are skipped, so they never count as
                // timed out here.
                if (VersionUtil.isBlank(scene.getUpdatetime())) {
                    continue;
                }
                long dialogFactory = System.currentTimeMillis()
                        - Long.parseLong(scene.getUpdatetime());
                int valueCloseHour = 14400;
                if (!AppConfig.loggedIn) {
                    valueCloseHour = 120;
                }
                if (dialogFactory > valueCloseHour * 1000) {
                    isTimeout = true;
                    break;
                }
            }
            // In remote mode with no cached version mismatches, a retryCount of 0 means the link
            // is fine: the connected icon is shown and no dialog appears. A non-zero retryCount is
            // treated as a timeout.
            if (AppConfig.stringCache.size() == 0
                    && AppConfig.loggedIn) {
                if (AppConfig.retryCount == 0) {
                    titleBar.setfanhuiResource(R.drawable.yilianjie);
                    return;
                }
                isTimeout = true;
            }
            // In local mode, when nothing timed out and no mismatch is cached, the connected icon
            // and a "control normal" toast are shown and the method stops.
            if (!isTimeout && AppConfig.stringCache.size() == 0
                    && !AppConfig.loggedIn) {
                titleBar.setfanhuiResource(R.drawable.yilianjie);
                CustomToast.showCenterToast(ShouYeActivity.this, getResources()
                        .getString(R.string.str_control_normal));
                return;
            }
            Controller currentScene = sceneManager.getCurrentScene();
            if (!isTimeout) {
                if (currentScene != null
                        && !VersionUtil.isBlank(currentScene.getUpdatetime())) {
                    long dialogFactory = System.currentTimeMillis()
                            - Long.parseLong(currentScene.getUpdatetime());
                    int valueCloseHour2 = 14400;
                    if (!AppConfig.loggedIn) {
                        valueCloseHour2 = 120;
                    }
                    boolean isValueCloseHour2 = dialogFactory <= valueCloseHour2 * 1000;
                    if (isValueCloseHour2) {
                        isTimeout = false;
                    }

                }
            }
            // Marks a retry as pending, so later event or status updates recompute the title icon.
            if (AppConfig.retryCount == 0) {
                AppConfig.retryCount = 1;
            }
            if (this.dialog == null) {
                dialog = new DialogHolder2(this);
            }
            TianjiachangyongDialogView nodeIdView;
            // A timeout shows the weilianjie icon and dialog type 2. Otherwise the warning icon
            // and type 1 are shown, with the keep hint hidden when the current controller has no
            // cached mismatch.
            if (isTimeout) {
                titleBar.setfanhuiResource(R.drawable.weilianjie);
                nodeIdView = new TianjiachangyongDialogView(null,
                        this, 2);
            } else {

                titleBar.setfanhuiResource(R.drawable.waring);
                nodeIdView = new TianjiachangyongDialogView(null,
                        this, 1);
                try {
                    // Throws when there is no current scene. The catch then leaves the hint
                    // visible.
                    if (!AppConfig.stringCache
                            .containsKey(currentScene.getAddress())) {
                        nodeIdView.hideBaochiTishi();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            nodeIdView
                    .setTishi_UP_DOW_Listener(new ShouYeDialogListener(this));
            this.dialog.show(nodeIdView);
        } else {
            // Reached when no controllers are stored at all.
            CustomToast.showCenterToast(ShouYeActivity.this, getResources()
                    .getString(R.string.str_search_controller));
        }

    }

    /**
     * 启动定时扫描渠道活动
     */
    private void startTimers() {
        // With stored controllers, one 2 s task is scheduled on a local Timer. A 5 s task always
        // runs on the timer field, and deviceStates is emptied first so battery checks start
        // fresh.
        devices = sceneManager.getScenes();
        if (devices.size() > 0) {
            Timer timer = new Timer();

            TimerTask timerTask = new DelayedMessage44974Task(this);
            long delay = 2000;
            timer.schedule(timerTask, delay);
        }

        deviceStates = new HashMap<String, List<ActionItem>>();
        timer = new Timer();
        long delay = 5000;
        TimerTask timerTask = new DelayedMessage44975Task(this);
        timer.schedule(timerTask, delay);
    }

    /**
     * Only in local mode, looks up saved locations for the current Wi-Fi name and both its 5G and
     * non-5G forms, then switches to one. Returns the switch result, or false when logged in, when
     * nothing matches or on any exception.
     */
    final boolean connectDefaultDidian() {
        boolean isMatch = false;
        try {
            if (locationManager == null) {
                locationManager = new LocationManager2(this);
            }

            if (ChannelMapSource == null) {
                ChannelMapSource = new LocationDao(this);
            }
            if (sceneManager == null) {
                sceneManager = new SceneManager2(this);
            }

            if (!AppConfig.loggedIn) {
                String ssid = locationManager.getWifiSsid();
                String ssid_nonGG = ssid;
                String ssid_girst = ssid;
                // The SSID is handled in its quoted form. "\"Home_5G\"" yields the base name
                // "\"Home\"", while "\"Home\"" yields the 5G name "\"Home_5G\"", so both variants
                // are searched.
                if (ssid.endsWith("_5G\"")) {
                    ssid_nonGG = ssid.replace("_5G", "");
                } else {
                    ssid_girst = "\"" + ssid.replace("\"", "") + "_5G\"";
                }
                List<didian_entity> didianList1 = ChannelMapSource.getBySsid(ssid_nonGG);
                List<didian_entity> didianList2 = ChannelMapSource.getBySsid(ssid_girst);
                // If the 5G lookup returns null, only the first list is used. A null first list
                // throws inside the try, and the method returns false.
                if (didianList1 != null && didianList2 != null) {
                    didianList1.addAll(didianList2);
                }

                if (didianList1.size() > 0) {
                    didian_entity didian = null;
                    // With several matches, the first entry that is the default, or whose address
                    // maps to a stored controller with an address, wins. An earlier known
                    // controller therefore beats a later default entry.
                    if (didianList1.size() != 1) {
                        for (int i = 0; i < didianList1.size(); i++) {
                            if (didianList1.get(i).getIsDefault() == 1) {
                                didian = didianList1.get(i);
                                break;
                            } else {
                                if (didianList1.get(i) != null
                                        && didianList1.get(i).getAddress() != null) {
                                    Controller scene = sceneManager
                                            .getSceneByKey(didianList1.get(i).getAddress());
                                    if (scene != null) {
                                        if (scene.getAddress() != null) {
                                            didian = didianList1.get(i);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        didian = didianList1.get(0);
                    }

                    // 若多次循环取didian为null
                    if (didian == null) {
                        didian = didianList1.get(0);
                    }
                    locationManager.setHandler(uiHandler);
                    isMatch = locationManager.switchDidian(didian, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMatch;
    }

    /***
     * 弹出title点击后的窗口
     */
    private void showPopupMenu() {
        // Three items are shown: switch location and two more from act_main_popupWindow_array4 and
        // array2. ShouYeDidianListener handles the choice.
        popupMenu.showPopupMenu(new String[]{getString(R.string.msg_qiehuan_didian_title),
                        getString(R.string.act_main_popupWindow_array4),
                        getString(R.string.act_main_popupWindow_array2)}, moreIV);
        popupMenu.setCallback(new ShouYeDidianListener(this));
    }

    private void showLoginDialog() {
        DialogHolder2 loginDialog = new DialogHolder2(this);
        DialogDengluView accountView = new DialogDengluView(this);
        accountView.setDengluListerner(new ShouYeLoginAction(this, loginDialog));
        loginDialog.show(accountView);
    }

    private void loadHomeData() {
        AppUpdater updater = new AppUpdater(this);
        AppUpdater appUpdater = updater;
        appUpdater.setRetryCount(1);
        appUpdater.checkUpdate();
    }

    /**
     * checkSelfPermission returns 0 when a permission is granted, so these flags are true when
     * storage read or phone state is missing. Either one triggers request 10111 for all three
     * permissions.
     */
    final void requestPermissions() {
        boolean hasStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != 0;
        boolean hasPhone = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != 0;
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (hasStorage || hasPhone) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, perms, 10111);
            }
            ActivityCompat.requestPermissions(this, perms, 10111);
        }
    }

    @Override
    public void onPageSelected(int position) {

        // The dots and currentPage update before the title does. Pages 1, 3 and 4 hide the
        // keyboard, and every page clears and hides the search row. The battery title icon is
        // shown only on page 2. Page 4 hides the more and refresh buttons, and tablets show a
        // combined lighting/scene title on page 2.
        updateDotIndicator(position);
        currentPage = position;

        switch(position){
            case 1:
                titleBar.setZhongjianText(getString(R.string.favorite));
                moreIV.setVisibility(View.VISIBLE);
                refreshIV.setVisibility(View.VISIBLE);
                searchEditText.setText("");
                titleBar.setDianliangImageView(false);
                searchLayout.setVisibility(View.GONE);
                hideKeyboard(searchEditText, this);
                searchVisible = false;
                break;
            case 2:
                if (DeviceUtils.isTablet((Context) this)) {
                    titleBar.setZhongjianText(getString(R.string.lighting) + "/" + getString(R.string.act_main_scene));
                } else {
                    titleBar.setZhongjianText(getString(R.string.lighting));
                }
                moreIV.setVisibility(View.VISIBLE);
                refreshIV.setVisibility(View.VISIBLE);
                searchEditText.setText("");
                titleBar.setDianliangImageView(true);
                searchLayout.setVisibility(View.GONE);
                searchVisible = false;
                break;
            case 3:
                titleBar.setZhongjianText(getString(R.string.color_temperature));
                moreIV.setVisibility(View.VISIBLE);
                refreshIV.setVisibility(View.VISIBLE);
                searchEditText.setText("");
                searchLayout.setVisibility(View.GONE);
                titleBar.setDianliangImageView(false);
                hideKeyboard(searchEditText, this);
                searchVisible = false;
                break;
            case 4:
                titleBar.setZhongjianText(getString(R.string.act_main_scene));
                moreIV.setVisibility(View.GONE);
                refreshIV.setVisibility(View.GONE);
                searchEditText.setText("");
                searchLayout.setVisibility(View.GONE);
                titleBar.setDianliangImageView(false);
                hideKeyboard(searchEditText, this);
                searchVisible = false;
                break;
        }
    }

    /**
     * The load runs on the single background thread, so it must not touch views directly. Results
     * go through handlers or listener callbacks such as updateChannelStates.
     */
    public void refreshChannelStates() {
        LogUtils.logDebug("刷新状态=====");
        statusMap = new HashMap<String, String>();
        executor.execute(new ShouYeLoadChannelsTask(this));
    }

    public void showHomePage() {
        viewPager.setCurrentItem(1);
    }

    /**
     * Popup menu items 1 (remote login) and 2 (bind controller) open the account dialog; 2 opens
     * it in binding mode.
     */
    public void checkLogin(int type) {
        DialogHolder2 loginDialog = new DialogHolder2(this);
        DialogDengluView accountView = new DialogDengluView(this);
        if (type == 2) {
            accountView.setbangding();
        }
        accountView.setDengluListerner(new ShouYeLoginAction(this, loginDialog));
        loginDialog.show(accountView);
    }

    /**
     * Runs only with a network. The login tip is shown when the image download request returns 1,
     * and any failure is swallowed.
     */
    public void checkLogin() {
        try {
            if (DeviceUtils.getInstance(this).isNetworkAvailable(this)) {
                ImageSyncManager mgr = new ImageSyncManager(this);
                mgr.setListener(this);
                if (mgr.requestImageDownload(0) == 1) {
                    showLoginTip();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The connection flag is ignored: every session change reconnects the user's controllers in
     * remote mode.
     */
    @Override
    public void onSessionChanged(boolean isConnected) {
        connectUserControllers();
        return;
    }

    /**
     * Resets the left title icon to resource 0, then refreshes every stored controller once the
     * current one has an address. PeriodicCheckTaskDelay is scheduled 3.5 s later. With no manager
     * or no current address, AppConfig.counter is set to 1 instead.
     */
    public void connectControllers() {

        if (autoDownloadUpdate != null) {
            titleBar.setfanhuiResource(0);
            Controller currentScene = sceneManager.getCurrentScene();
            if (currentScene != null
                    && !VersionUtil.isBlank(currentScene.getAddress())) {
                autoDownloadUpdate.setQListener((DeviceResultListener) this);
                autoDownloadUpdate.setJListener2((NameValueListener) this);
                autoDownloadUpdate.sendSecondaryQuery();

                // Refreshes all stored controllers by id, not only the current one, so each can
                // reply through onDeviceResult or onNameValue.
                Iterator<Controller> controllerList = sceneManager.getScenes()
                        .iterator();
                while (controllerList.hasNext()) {
                    Controller item = controllerList.next();
                    autoDownloadUpdate
                            .refreshController(item.getControllerId());
                }
                Timer timer = new Timer();
                TimerTask timerTask = new PeriodicCheckTaskDelay(this);
                long delay = 3500;
                timer.schedule(timerTask, delay);
            } else {
                AppConfig.counter = 1;
            }
        } else {

            AppConfig.counter = 1;
        }
    }

    // Shows the push button only when some controller has a non-zero control mode and some channel is not yet pushed
    public void updatePushButtonVisibility() {
        List<Channel> channels = channelDao.getChannelList();
        // With no channel list the button keeps its current visibility.
        if (channels != null) {
            List<Controller> scenes = sceneManager.getScenes();
            boolean showPush = false;
            if (scenes != null) {
                for (int i = 0; i < scenes.size(); i++) {
                    if (scenes.get(i).getCtrlMode() != 0) {
                        showPush = true;
                        break;
                    }
                }
            }
            if (showPush) {
                showPush = false;
                for (int i = 0; i < channels.size(); i++) {
                    if (channels.get(i).getPushed_ret() != 1) {
                        showPush = true;
                        break;
                    }
                }
            }
            LogUtils.logDebug("====isshowtuisong======" + showPush);
            if (showPush) {
                pushButton.setVisibility(View.VISIBLE);
            } else {
                pushButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both size callbacks post to ptrFrame, so fragment calls from any thread change the refresh
     * frame on its own thread.
     */
    @Override
    public void onSizeStart(int mode) {
        if (ptrFrame != null) {
            ptrFrame.post(new ShouYeTaskRunnable(this));
        }
    }

    public void goHome() {
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onSizeChanged(int mode) {
        if (ptrFrame != null) {
            ptrFrame.post(new ShouYeHideRunnable(this));
        }
    }

    @Override
    public void onSyncStep(int action) {
        // Only action 0 matters. It reloads the current fragment once and clears AppConfig.locked,
        // so repeated action 0 events do nothing until the lock is set again.
        switch (action) {
            case 0:
                if (AppConfig.locked) {
                    AppConfig.locked = false;
                    refreshCurrentFragment();
                }
                break;
        }
    }

    /**
     * Request type 6 sends the stored token (empty if none) and the serial. The password goes only
     * to AddControllerCallback, which gets the reply.
     */
    final void loginController(String serial, String password) {
        HttpRequestTask httpTask = new HttpRequestTask(this);
        httpTask.requestType = 6;
        String token = PrefsUtil.getString(this, "token", "");
        httpTask.setListener(new AddControllerCallback(this, password));
        httpTask.execute(token, serial);
    }

    /**
     * Replaces the shared dialog field. The message text is picked by system language, and
     * QuickAddDialogCallback receives the serial and name for the confirm path.
     */
    private void showAuthorizationDialog(String serialNo, String name) {
        dialog = new DialogHolder2(this);
        String authMessage;
        if (LanguageUtil.isChinese(this)) {
            authMessage = "您扫描的是控制器”" + name + "“的授权码，确定使用吗？";
        } else {
            authMessage = "You are scanning the authorization code of the controller" + name
                    + ". Are you sure you want to use it? ";
        }
        TianjiachangyongDialogView nodeIdView = new TianjiachangyongDialogView(this,
                authMessage, null);
        nodeIdView.setanniu(getResources().getString(R.string.UI_shouquan_kongzhiqi_chakan),
                getResources().getString(R.string.cancel));
        nodeIdView.setClick_Listener(new QuickAddDialogCallback(this, serialNo, name));
        this.dialog.show(nodeIdView, false);
    }

    /**
     * Clears and hides the search row, then passes the chosen item index to the current fragment's
     * own onPageSelected.
     */
    final void resetSearchAndSelect(int itemIndex) {
        searchEditText.setText("");
        searchLayout.setVisibility(View.GONE);
        searchVisible = false;
        fragmentList.get(viewPager.getCurrentItem()).onPageSelected(itemIndex);
    }

    /**
     * Sets remote mode and the navigation token before connecting. networkAvailable is cleared so
     * status callbacks are forwarded until onConnected arrives, and the heartbeat starts with
     * keep-alive on.
     */
    public void connectUserControllers() {
        String token = PrefsUtil.getString(this, "token", null);
        AppConfig.loggedIn = true;
        LogUtils.logInfo("===CommunicationManager.getInstance()======");
        if (ConnectionManager.getInstance() != null) {
            ConnectionManager.getInstance().logThreadState(false);
        }
        AppConfig.navToken = token;
        networkAvailable = false;
        ControllerConnector connector = new ControllerConnector(this);
        connector.setListener(this);
        connector.connectUserControllers();

        HeartbeatManager.getInstance(this)
                .setKeepAlive(true)
                .startHeartbeat();
        updateWifiIcon();
    }

    /**
     * Sets the controller's update time to exactly one timeout window ago (120 s local, 14400 s
     * remote). Any check a millisecond later sees its age exceed the window and treats it as timed
     * out. It then marks a retry and redraws the title icon.
     */
    public void markDeviceTimeoutById(int controllerId) {
        LogUtils.logInfo("=='");
        if (sceneManager == null) {
            sceneManager = new SceneManager2(this);
        }
        Controller scene = sceneManager.getSceneById(controllerId);
        long timeOut = 120;
        if (AppConfig.loggedIn) {
            timeOut = 14400;
        }
        if (scene != null && scene.getAddress() != null) {
            scene.setUpdatetime(""
                    + (System.currentTimeMillis() - 1 * timeOut * 1000));
            this.sceneManager.saveScene(scene);
            AppConfig.retryCount = 1;
            this.updateControllerStatus();
        }
    }

    /**
     * Stores new push results, then rebuilds each area's channel states from the reported list and
     * caches the areas. An empty list posts only message 73731 and stops.
     */
    public void updateChannelStates(List<Channel> list) {
        if (list.size() == 0) {
            uiHandler.sendEmptyMessage(73731);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            int pushed_ret = list.get(i).getPushed_ret();
            try {
                Channel channel = channelDao.findChannelByAddress(list.get(i).getAddress());
                // The stored push result is updated only when it differs and is not -1, so a
                // stored -1 is never overwritten. A channel missing from the DAO is skipped
                // through the empty catch.
                if (channel.getPushed_ret() != pushed_ret && channel.getPushed_ret() != -1) {
                    channel.setPushed_ret(pushed_ret);
                    channelDao.updateChannel(channel);
                }
            } catch (Exception e) {
            }
        }
        uiHandler.sendEmptyMessage(73731);
        List<Area> areas = new RoomManager(this).listWithChannels();
        // The brightness map is created on first use and keyed by channel id, or by group id for
        // groups. It keeps values above 10 and up to 100.
        if (Constants.brightnessMap == null) {
            Constants.brightnessMap = new HashMap<String, String>();
        }
        for (Area area : areas) {
            int areaState = 0;
            for (Channel channel : area.getChannels()) {
                // A channel id of 0 marks a group. Its state comes from the reported states of its
                // member channels, read through the group's items.
                if (channel.getChannelId() == 0) {
                    // 回路组：按组内回路的状态计算
                    channel.setState(0);
                    ProgramStore groupDao = areaDao;
                    ChannelGroup group = (ChannelGroup) channel;
                    List<ChannelGroupItem> groupItems = groupDao.loadPrograms(group.getChannelGroupId());
                    if (groupItems != null) {
                        int onCount = 0;
                        for (ChannelGroupItem groupItem : groupItems) {
                            // Stops at the first member that counts as on, so one lit member is
                            // enough to light the group.
                            if (onCount > 0) {
                                break;
                            }
                            for (Channel reported : list) {
                                if (groupItem.getChannelId() != reported.getChannelId()) {
                                    continue;
                                }
                                int value;
                                if (SensorTypes.isMultiWay(channelDao.findChannelByAddress(reported.getAddress()).getChannelType())) {
                                    String index = groupItem.getPassage();
                                    if (!StringUtils.isEmpty(index)) {
                                        // For multi-way channels the passage is a hex digit
                                        // counted from the right of the 8-digit state string. With
                                        // a padded state "00000010" and passage "2", the offset is
                                        // 6 and the digit "1" gives value 1. An empty passage
                                        // gives 0.
                                        int position = Integer.parseInt(index, 16);
                                        String padded = PacketCodec.padHexString(reported.statestr, 8);
                                        int offset = 8 - position;
                                        value = Integer.parseInt(padded.substring(offset, offset + 1), 16);
                                    } else {
                                        value = 0;
                                    }
                                } else {
                                    value = reported.getState();
                                }
                                // Types 4101 and 4104 are clamped to 100 and recorded for
                                // brightness. The five types listed next are clamped to 0 or 1.
                                // Every other type is capped at 100 unless it is a
                                // colour-temperature type.
                                if (channel.getChannelType() != 4101 && channel.getChannelType() != 4104) {
                                    if (channel.getChannelType() != 4097 && channel.getChannelType() != 12289
                                            && channel.getChannelType() != 4612 && channel.getChannelType() != 4354
                                            && channel.getChannelType() != 4355) {
                                        if (!HexUtils.isColorTemperatureType(Integer.toHexString(channel.getChannelType()))
                                                && value > 100) {
                                            value = 100;
                                        }
                                        if (value > 0) {
                                            area.setState(areaState);
                                            areaState = 1;
                                        }
                                        channel.setState(value);
                                        continue;
                                    }
                                    // For the two-state types a value of 0 or less ends the search
                                    // for this member without marking the group on.
                                    if (value > 1) {
                                        value = 1;
                                    }
                                    if (value <= 0) {
                                        break;
                                    }
                                    onCount++;
                                    area.setState(1);
                                    channel.setState(value);
                                } else {
                                    if (value > 100) {
                                        value = 100;
                                    }
                                    if (value > 10 && value <= 100) {
                                        Constants.brightnessMap.put(String.valueOf(group.getChannelGroupId()),
                                                String.valueOf(value));
                                    }
                                    if (value <= 0) {
                                        break;
                                    }
                                    onCount++;
                                    area.setState(1);
                                    channel.setState(value);
                                }
                                areaState = 1;
                                break;
                            }
                        }
                    }
                    continue;
                }
                // Plain channels take the state of the reported channel with the same id. The same
                // three type classes apply, and type 4106 is also exempt from the cap at 100.
                for (Channel reported : list) {
                    if (channel.getChannelId() != reported.getChannelId()) {
                        continue;
                    }
                    int state = reported.getState();
                    if (channel.getChannelType() != 4101 && channel.getChannelType() != 4104) {
                        if (channel.getChannelType() != 4097 && channel.getChannelType() != 12289
                                && channel.getChannelType() != 4612 && channel.getChannelType() != 4354
                                && channel.getChannelType() != 4355) {
                            if (4106 != channel.getChannelType()
                                    && !HexUtils.isColorTemperatureType(Integer.toHexString(channel.getChannelType()))
                                    && state > 100) {
                                state = 100;
                            }
                            if (state > 0) {
                                area.setState(areaState);
                                areaState = 1;
                            }
                            channel.setState(state);
                            continue;
                        }
                        if (state > 1) {
                            state = 1;
                        }
                        if (state > 0) {
                            area.setState(1);
                            areaState = 1;
                        }
                        channel.setState(state);
                        break;
                    }
                    // Types 4101 and 4104 reach here: clamped to 100, marking the area on when
                    // positive and saving brightness. For example, a reported 250 becomes 100 and
                    // is stored, while 8 is applied but not stored.
                    if (state > 100) {
                        state = 100;
                    }
                    if (state > 0) {
                        area.setState(areaState);
                        areaState = 1;
                    }
                    if (state > 10 && state <= 100) {
                        Constants.brightnessMap.put(String.valueOf(channel.getChannelId()),
                                String.valueOf(state));
                    }
                    channel.setState(state);
                    break;
                }
            }
            LogUtils.logDebug("===============areaState=======" + areaState);
            // The running flag is written last, so an area ends at 1 when any of its channels or
            // groups came out on, and 0 otherwise.
            area.setState(areaState);
        }
        boolean shouldNotify = true;
        // The areas are cached before notifying. The refresh message 1179666 is posted only when a
        // retry was pending, and retryCount resets to 0 once no version mismatch is cached.
        ChannelStateQuery.setCachedChannels(areas);
        if (AppConfig.retryCount == 0) {
            shouldNotify = false;
        }
        if (AppConfig.retryCount != 0 && AppConfig.stringCache.size() == 0) {
            AppConfig.retryCount = 0;
        }
        if (shouldNotify) {
            uiHandler.sendEmptyMessage(1179666);
        }
    }

    @Override
    public void onZoneList(List<ActionItem> items, String key) {
        deviceStates.put(key, items);
        uiHandler.sendEmptyMessage(64250);
    }

    /**
     * AppConfig.sessionId 3 is the value updateBatteryState sets for a low reading. Any other
     * value hides the battery button.
     */
    public void updatePowerIcon() {
        if (AppConfig.sessionId == 3) {
            batteryIV.setVisibility(View.VISIBLE);
        } else {
            batteryIV.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the remote icon while logged in and the Wi-Fi icon in local mode. Called after every
     * mode change and after EventBus notices 1 and 2.
     */
    public void updateWifiIcon() {
        if (AppConfig.loggedIn) {
            wifiIV.setImageResource(R.drawable.yuanchenglianjie);
        } else {
            wifiIV.setImageResource(R.drawable.wifipng);
        }
    }

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = instance.getResources()
                .getDisplayMetrics();
        return (int) (dp / metrics.density + 0.5F);
    }

    /**
     * A pending manual refresh is marked done first with message 4. The stored controller for the
     * reported address is then checked for timeout and updated with newer firmware, a changed
     * control mode or a changed IP address.
     */
    @Override
    public void onDeviceResult(Controller scene) {

        if (this.waitingRefresh) {
            this.refreshed = true;
            this.waitingRefresh = false;
            this.uiHandler.sendEmptyMessage(4);

        }
        Controller sc = sceneManager.getSceneByKey(scene
                .getAddress());
        boolean b = false;
        if (!VersionUtil.isBlank(sc.getAddress())) {
            Iterator<Controller> iterator = sceneManager
                    .getScenes().iterator();
            boolean b2;
            int timeOut;
            // b2 is reset on every pass and only a break keeps it. So b ends true only when the
            // matching controller had a retry pending or was silent past the window: 120000 ms
            // local, 14400000 ms remote.
            while (true) {
                b2 = b;
                if (!iterator.hasNext()) {
                    break;
                }
                Controller item = iterator.next();
                if (sc.getAddress().equalsIgnoreCase(
                        item.getAddress())) {
                    if (VersionUtil.isBlank(item
                            .getUpdatetime())) {
                        item.setUpdatetime(""
                                + System.currentTimeMillis());
                        sceneManager
                                .saveScene(item);
                    }
                    b2 = (AppConfig.retryCount != 0);
                    if (!b2) {
                        if (!VersionUtil
                                .isBlank(item
                                        .getUpdatetime())) {
                            final long value =
                                    System.currentTimeMillis()
                                            - Long.parseLong(item
                                            .getUpdatetime());
                            long timeOut2 = 120;
                            if (AppConfig.loggedIn) {
                                timeOut2 = 14400;
                            }
                            timeOut = 1
                                    * (int) timeOut2 * 1000;
                            if (value > timeOut) {
                                b2 = true;
                            }
                        }
                    }
                    if (b2) {
                        break;
                    }
                }
            }
            // A reply after a timeout or pending retry posts message 2 and clears errorCount.
            b = b2;
            if (b) {
                this.uiHandler.sendEmptyMessage(2);
                this.errorCount = 0;

            }
        }

        // Firmware is stored only when the reported version is newer than the stored one, so a
        // downgrade report is ignored.
        if (!VersionUtil.isBlank(sc
                .getAddress())
                && VersionUtil.isVersionNewer(
                sc.getFirmwareVersion(),
                scene.getFirmwareVersion())) {
            sc.setFirmwareVersion(scene
                    .getFirmwareVersion());
            this.sceneManager.updateFirmwareVersion(scene);
        }
        if (scene.getCtrlMode() != sc
                .getCtrlMode()) {
            sc.setCtrlMode(scene.getCtrlMode());
            this.sceneManager.updateSceneRow(sc);
        }

        // An IP change updates the row, then restarts and reloads all connections before posting
        // message 0. Connections then use the new address.
        if (sc
                != null
                && !VersionUtil.isBlank(sc
                .getAddress())
                && !scene.getIpAddress()
                .equals(sc.getIpAddress())
                ) {
            sc
                    .setIpAddress(scene
                            .getIpAddress());
            this.sceneManager.updateSceneRow(sc);
            this.autoDownloadUpdate
                    .initConnection();
            this.autoDownloadUpdate
                    .reloadAll();
            this.uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Reruns the current fragment's first-visible and load steps and rechecks the clock icon.
     * Errors, such as no fragment list yet, are ignored.
     */
    public void refreshCurrentFragment() {
        try {
            // 获取当前显示的Fragment
            BaseLazyFragment curFragment = fragmentList.get(viewPager.getCurrentItem());
            if (curFragment != null) {
                curFragment.onFirstVisible();
                curFragment.loadData();
            }

            updateClockVisibility();
        } catch (Exception e) {

        }
    }

    /**
     * Sets the title icon. yilianjie means no retry is pending, waring means a version mismatch is
     * cached, and weilanjie means a controller timed out or, in remote mode, no mismatch is cached
     * for the current one.
     */
    public void updateControllerStatus() {
        LogUtils.logInfo("=====刷新控制器状态======" + AppConfig.retryCount);
        if (AppConfig.retryCount == 0) {
            titleBar.setfanhuiResource(R.drawable.yilianjie);
            return;
        }
        Controller currentScene = sceneManager.getCurrentScene();
        List<Controller> scenes = sceneManager.getScenes();
        if (AppConfig.loggedIn) {
            if (AppConfig.stringCache.containsKey(currentScene
                    .getAddress())) {
                titleBar.setfanhuiResource(R.drawable.waring);

            } else {
                titleBar.setfanhuiResource(R.drawable.weilanjie);
            }
            return;
        }

        // In local mode a retryCount of 2 leaves the icon unchanged.
        if (AppConfig.retryCount == 2) {
            return;
        }
        boolean expired = false;
        int isTimeOut = 1;
        for (int i = 0; i < scenes.size(); i++) {

            Controller item = scenes.get(i);
            // Local mode reaches here, so the window is 2 × 60 × 1000 = 120000 ms. A missing
            // controller, a blank update time or an older one shows weilanjie and stops the scan.
            if (item == null || VersionUtil.isBlank(item.getUpdatetime())
                    || System.currentTimeMillis()
                    - Long.parseLong(item.getUpdatetime()) > ((AppConfig.loggedIn == true) ? 60 * 240
                    * 1
                    : 60 * 2
                    * 1) * 1000) {

                titleBar.setfanhuiResource(R.drawable.weilanjie);
                expired = true;
                break;
            }
            // The warning icon can be set for a cached mismatch and then replaced by weilanjie if
            // a later controller has timed out.
            if (AppConfig.stringCache.containsKey(item
                    .getAddress())) {
                titleBar.setfanhuiResource(R.drawable.waring);
                isTimeOut = 0;

            }
        }
        // The connected icon is shown only when no controller timed out and none has a cached
        // mismatch.
        if (!expired && isTimeOut == 1) {
            titleBar.setfanhuiResource(R.drawable.yilianjie);
        }
    }

    /**
     * Compares the controller's reported version with the app's, using the last 8 characters or a
     * zero-padded value. For example, "123" becomes "00000123". A report of "00000000" is ignored.
     * A mismatch is cached by address and message 1 is sent. A match drops the cached mismatch and sends message 3.
     */
    @Override
    public void onNameValue(String upgradeFilesize, String address) {
        String status = null;
        String bVersion = ConfigStore.getVersion();
        if (!VersionUtil.isBlank(bVersion) && bVersion.length() > 8) {
            status = bVersion.substring(bVersion.length() - 8,
                    bVersion.length());

        } else {
            status = ConfigStore.getVersion();
            for (int i = status.length(); i < 8; i++) {
                status = "0" + status;
            }
        }
        // Any version report counts as contact and refreshes the update time checked by the
        // timeout logic.
        Controller afterSceneDao = sceneManager.getSceneByKey(address);
        if (afterSceneDao != null
                && !VersionUtil.isBlank(afterSceneDao.getAddress())) {
            afterSceneDao.setUpdatetime(""
                    + System.currentTimeMillis());
            sceneManager.saveScene(afterSceneDao);
        }
        // A reported "00000000" leaves stringCache and the handler untouched, so an earlier
        // mismatch stays cached.
        if (!"00000000".equals(upgradeFilesize)) /**
         * 适配app跟wifi配置版本号不一致
         */
        {
            if (!status.equalsIgnoreCase(upgradeFilesize) == true) {
                Message message = new Message();
                message.what = 1;
                message.obj = address;
                uiHandler.sendMessage(message);
                AppConfig.stringCache.put(address, upgradeFilesize);

            } else {
                AppConfig.stringCache.remove(address);
                this.uiHandler.sendEmptyMessage(3);

            }
        }
    }

    /**
     * Setting networkAvailable first stops further onStatus messages. The success flag goes to the
     * handler as message 1536.
     */
    @Override
    public void onConnected(String s1, String s2, String s3, boolean isSuccess) {
        this.networkAvailable = true;
        Message message = new Message();
        message.what = 1536;
        message.obj = isSuccess;
        this.uiHandler.sendMessage(message);
    }

    /**
     * Status is forwarded only before the first onConnected: 0 posts 1792 and any other value
     * posts 2048.
     */
    @Override
    public void onStatus(int status) {
        if (!this.networkAvailable) {
            if (status == 0) {
                this.uiHandler.sendEmptyMessage(1792);
            } else {
                this.uiHandler.sendEmptyMessage(2048);

            }
        }
    }

    /**
     * Greys all four dots, then darkens the one for positions 1 to 4. Any other position leaves
     * all four grey.
     */
    private void updateDotIndicator(final int position) {
        douIV1.setImageResource(R.drawable.dou_hui);
        douIV2.setImageResource(R.drawable.dou_hui);
        douIV3.setImageResource(R.drawable.dou_hui);
        douIV4.setImageResource(R.drawable.dou_hui);
        if(position == 1){
            douIV1.setImageResource(R.drawable.dou_hei);
        }else if(position == 2){
            douIV2.setImageResource(R.drawable.dou_hei);
        }else if(position == 3){
            douIV3.setImageResource(R.drawable.dou_hei);
        }else if(position == 4){
            douIV4.setImageResource(R.drawable.dou_hei);
        }
    }

    /**
     * Sets the update time to exactly one timeout window ago, like markDeviceTimeoutById but keyed
     * by address. The controller is therefore past its window on the next check. It then marks a
     * retry and redraws the title icon.
     */
    public void markControllerOnline(String address) {

        if (sceneManager == null) {
            sceneManager = new SceneManager2(this);
        }
        Controller scene = sceneManager.getSceneByKey(address);

        long timeOut = 120;
        if (AppConfig.loggedIn) {
            timeOut = 14400;
        }
        if (scene != null && scene.getAddress() != null) {
            scene.setUpdatetime(""
                    + (System.currentTimeMillis() - 1 * timeOut * 1000));
            this.sceneManager.saveScene(scene);
            AppConfig.retryCount = 1;
            this.updateControllerStatus();
        }
    }

    /**
     * Uses the text box's window token, so the box must be attached to a window for the keyboard
     * to close.
     */
    public static void hideKeyboard(EditText editText, Context context) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Each call creates a new Handler and posts initRunnable once after 2000 ms, with
     * AppConfig.keepAlive set first.
     */
    public void initHandler() {
        handler = new Handler();
        AppConfig.keepAlive = true;
        int executed = 2000;
        handler.postDelayed(initRunnable, executed);
    }

    /**
     * From local mode, switches to remote: a saved token goes through the binding check, otherwise
     * the login dialog opens. From remote mode, switches back to local, reconnects and sends a
     * secondary query with this activity as listener.
     */
    public void toggleLocalMode() {
        String token;
        if (!AppConfig.loggedIn) {
            token = PrefsUtil.getString(this, "token", null);
            if (VersionUtil.isBlank(token)) {
                showLoginDialog();
            } else {
                startBindingCheck();
            }
        } else {
            AppConfig.loggedIn = false;
            CustomToast.showCenterToast(ShouYeActivity.this,
                    getString(R.string.switch_to)
                            + getString(R.string.local_control));
            if (autoDownloadUpdate != null) {
                autoDownloadUpdate.initConnection();
                autoDownloadUpdate.setQListener((DeviceResultListener) this);
                autoDownloadUpdate.sendSecondaryQuery();
            }

            updateWifiIcon();
        }
    }

    /**
     * Overrides only the PersistableBundle variant and does nothing in it, so that variant saves
     * no state and does not reach the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle,
                                    PersistableBundle persistentState) {
        return;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        return;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        return;
    }
}
