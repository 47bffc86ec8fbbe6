/*
 * Searches the local network for devices and lists them for binding. Creation reads the views and
 * intent flags, opens the shared connection and starts a search; refreshing the list and returning
 * from the format screen start another. When both forwarder flags are set, a channel scan runs for
 * the current controller; otherwise a repeated device search runs with a loading dialog and a
 * polling thread. Found devices are stamped with the phone's netmask and gateway and then queued,
 * while device lists and channel results are posted to the list view.
 */
package com.PelmeTec.shezhi.peiwang;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.CommonItemManager;
import app.store.ControlManager;
import app.store.SceneManager2;

import com.PelmeTec.listener.ConnectionListener;
import com.PelmeTec.shezhi.gaoji.GeshihuaKongzhiqiActivity;
import com.PelmeTec.shezhi.peiwang.adapter.SousuoAdapter;
import com.PelmeTec.sync.ChannelScanner;
import com.PelmeTec.sync.DeviceSearcher;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.SwipeListView;
import com.PelmeTec.view.XListView;
import com.pelmetec.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BangdingActivity extends jichuActivity implements android.view.View.OnClickListener, DeviceSearcher.SearchListener, XListView.XListViewListener, ConnectionListener, ChannelScanner.ChannelListener {
    /**
     * Most recently created instance of this activity
     */
    public static BangdingActivity instance;

    private TitleBarUI titleBar;
    TextView titleText;

    public LoadingDialog loadingDialog;

    /**
     * Devices shown in the {@link SwipeListView}
     */
    List<shezhi_sousuo_entity> devices;

    /**
     * Devices reported by the search, waiting to be processed
     */
    Queue<shezhi_sousuo_entity> pendingQueue;

    SceneManager2 deviceManager;

    CommonItemManager nameChecker;
    SwipeListView listView;
    LinearLayout emptyLayout;
    /**
     * Controller reported with the last connection change
     */
    private Controller selectedDevice;

    /**
     * Shared {@link ControlManager} instance
     */
    private ControlManager connector;

    SousuoAdapter adapter;

    /**
     * Set when a search is started
     */
    boolean scanning = false;

    private TextView hintText;

    /**
     * Button which starts a search
     */
    private Button searchButton;

    /**
     * Set when started with "from" == 1; passed on to found devices as isduokong
     */
    boolean fromIntentFlag = false;
    /**
     * These values come from the intent; startScan uses the channel scan only when both are true.
     */
    boolean isZhuanfaqi = false;
    boolean isSousuo2_4G = false;
    /**
     * Netmask and gateway of the current Wi-Fi DHCP lease in dotted form, read again on each
     * resume and copied into found devices.
     */
    String netmask;
    String gateway;
    String zhuanfaqiGeshihua;

    private DeviceSearcher scanner;
    /**
     * A new thread running this runnable is started on each device search.
     */
    Runnable scanRunnable = new SearchResultPoller(this);
    Handler handler = new BangdingHandler(this);

    boolean searchFinished = false;

    /**
     * Binding flag reported with the last connection change
     */
    private boolean needSetup = false;
    /**
     * Number appended to the base name in generateName; it only grows, so taken numbers are
     * skipped for later names too.
     */
    int nameIndex = 1;


    /**
     * Request code 137 matches the format screen opened in onConnectionChanged. If that controller
     * was reported as bound, its saved scene is deleted by controller id before searching again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 137) {
            if (needSetup) {
                if (selectedDevice != null && deviceManager != null) {
                    deviceManager.deleteSceneById(selectedDevice.getControllerId());
                }
            }

            startScan();
        }
    }

    @Override
    public void onClick(View view) {

        // Brings the list back in place of the empty view and starts a refresh of the list.
        if (view.getId() == R.id.sousuo_BT) {
            listView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            listView.triggerRefresh();
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * initViews must run first, because initData uses the list view, and startScan uses the
     * scanner, managers and header it sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_sousuo_bangding);
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DhcpInfo dhcpInfo = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
        gateway = longToIp(dhcpInfo.gateway);
        netmask = longToIp(dhcpInfo.netmask);
        if (StringUtils.isEmpty(netmask) || "0.0.0.0".equals(netmask)) {
            netmask = intToIp(dhcpInfo.netmask);
        }
    }

    /**
     * Formats a packed address with its lowest byte first; for example, 0x0101A8C0 gives
     * 192.168.1.1. Each shifted value is masked to a single byte.
     */
    private String intToIp(int paramInt) {
        return  (paramInt & 0xFF) + "." +
                ((paramInt >> 8) & 0xFF) + "." +
                ((paramInt >> 16) & 0xFF) + "." +
                (paramInt >> 24 & 0xFF);
    }

    /**
     * Appends nameIndex to the base label and recurses with the next index while the name checker
     * finds an item with that name. For example, if 1 and 2 are taken, it returns index 3 and
     * leaves nameIndex at 3.
     */
    final String generateName() {
        String name = getResources().getString(com.pelmetec.R.string.UIZhuanfaqi) + nameIndex;
        if (this.nameChecker.getItemCountByName(name) > 0) {
            ++nameIndex;
            name = this.generateName();
        }

        return name;
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        // Only a from value of 1 sets fromIntentFlag; a missing extra reads as -1.
        int isMaster = intent.getIntExtra("from", -1);
        zhuanfaqiGeshihua = intent.getStringExtra("Zhuanfaqi_Geshihua");
        isZhuanfaqi = intent.getBooleanExtra("isZhuanfaqi", false);
        isSousuo2_4G = intent.getBooleanExtra("isZhuanfaqi2_4GSOUSUO", false);
        if (isMaster == 1) {
            fromIntentFlag = true;
        } else {
            fromIntentFlag = false;
        }
        // In forwarder mode the title, header, button and hint switch to forwarder texts, with a
        // separate hint for the channel-scan variant.
        if (isZhuanfaqi) {
            titleBar.setZhongjianText(getResources().getString(R.string.UIFaxianZhuanfa));
            titleText.setText(R.string.UIFaxianYixiaZhuanfaqi);
            searchButton.setText(R.string.UIsousuoZhuanfaqi);
            if (isSousuo2_4G) {
                hintText.setText(R.string.StrZhuanfaqi_sousuo_shuoming);
            } else {
                hintText.setText(R.string.StrZhuanfaqi_sousuo);
            }
        }
    }


    private void initViews() {
        initTitleBar();
        titleText = (TextView) findViewById(R.id.biaoti_TV);
        titleText.setVisibility(View.GONE);
        emptyLayout = (LinearLayout) this.findViewById(R.id.null_LL);
        listView = (SwipeListView) this.findViewById(R.id.shezhi_saomiao_lv);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.swipeEnabled = false;
        searchButton = (Button) findViewById(R.id.sousuo_BT);
        hintText = (TextView) findViewById(R.id.Tishi_TV);
        deviceManager = new SceneManager2(this);
        nameChecker = new CommonItemManager(this);
        scanner = new DeviceSearcher(this);
        scanner.setListener(this);
        // readIntent runs last because it writes into the title bar, header, button and hint views
        // found above.
        readIntent();
    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.UI_faxian_lianjie_zhuji));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new BangdingFinishListener(this));
    }

    private void initListeners() {
        findViewById(R.id.sousuo_BT).setOnClickListener(this);
    }

    private void initData() {
        // The shared connection manager is fetched only once and opened here, before the first
        // search.
        if (connector == null) {
            connector = ControlManager.getInstance(this);
        }
        connector.initConnection();
        pendingQueue = new LinkedList<shezhi_sousuo_entity>();
        if (devices == null) {
            devices = new ArrayList<shezhi_sousuo_entity>();
        }
        adapter = new SousuoAdapter(this, devices);
        adapter.setGeshihuaListener(this);
        this.listView.setAdapter(adapter);
        startScan();
    }

    private void startScan() {
        devices = new ArrayList<shezhi_sousuo_entity>();
        titleText.setVisibility(View.GONE);
        adapter.updateEntities(devices);
        // Channel-scan path: uses a timeout of 8 and starts only when a current controller with a
        // non-zero id exists. Otherwise nothing is scanned and no dialog is shown.
        if (isZhuanfaqi && isSousuo2_4G) {
            Controller controlProfile = deviceManager.getCurrentScene();
            ChannelScanner channelScanner = new ChannelScanner(this);
            channelScanner.setListener(this);
            channelScanner.setTimeout(8);
            if (controlProfile!=null&&controlProfile.getControllerId() != 0) {
                channelScanner.startScan(controlProfile.getControllerId());
            }
        } else {
            // Device-search path: any running search is cancelled first, then the search is set to
            // 5 rounds without auto-retry.
            scanner.cancelSearch();
            scanner.autoRetry = false;
            scanner.setSearchRounds(5);
            scanner.dismissOnFinish = true;
            scanner.setZhuanfaMode(isZhuanfaqi);
            scanner.startSearch();
            // A loading dialog is shown while a LoadingTask, with its own dialog turned off, runs
            // with argument 5 and reports to BangdingStateListener.
            loadingDialog = LoadingDialog.create(this, 0);
            loadingDialog.show(loadingDialog, this.getResources().getString(R.string.str_please_wait), 0, 0);
            LoadingTask loadingTask = new LoadingTask(this);
            loadingTask.setDialogEnabled(false);
            loadingTask.setResultListener(new BangdingStateListener(this));
            loadingTask.execute(5);
            // Both flags are written before start(), so the new thread sees these values.
            searchFinished = false;
            this.scanning = true;
            Thread thread = new Thread(this.scanRunnable);
            thread.start();
        }
    }

    @Override
    public void onRefresh() {
        startScan();
    }

    @Override
    public void onDevicesUpdated(List<shezhi_sousuo_entity> scannedDevices) {
        try {
            // A null or empty result swaps the list for the empty view at once. A non-empty one is
            // posted to the list view for DeviceListUpdater. Exceptions from either branch are
            // swallowed.
            if (scannedDevices == null || scannedDevices.size() <= 0) {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                listView.post(new DeviceListUpdater(this, scannedDevices));
            }
        } catch (Exception ignored) {
            ;
        }

    }


    @Override
    public void onDeviceFound(shezhi_sousuo_entity result) {
        if (result != null) {
            try {
                // The netmask is stored only when it is a real value. The gateway and
                // fromIntentFlag, stored as isduokong, are always set before the device is queued.
                if (!StringUtils.isEmpty(netmask) && !"0.0.0.0".equals(netmask)) {
                    result.setNetmaskIpS(netmask);
                }
                result.setGetwayIpS(gateway);
                result.isduokong = fromIntentFlag;
                LogUtils.logUpid("=========添加队列===========");
                pendingQueue.add(result);
            } catch (Exception ignored) {
                ;
            }
        }
    }

    /**
     * Uses the same lowest-byte-first format as intToIp, but on a long. A sign-extended int gives
     * the same text, because every byte is masked after shifting.
     */
    private String longToIp(long paramLong) {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append(String.valueOf((int) (0xFF & paramLong)));
        localStringBuffer.append('.');
        localStringBuffer.append(String.valueOf((int) (0xFF & paramLong >> 8)));
        localStringBuffer.append('.');
        localStringBuffer.append(String.valueOf((int) (0xFF & paramLong >> 16)));
        localStringBuffer.append('.');
        localStringBuffer.append(String.valueOf((int) (0xFF & paramLong >> 24)));
        return localStringBuffer.toString();
    }


    /**
     * Records the bound flag and the controller, then opens the format screen for its address with
     * request code 137. onActivityResult reads both fields when that screen returns.
     */
    @Override
    public void onConnectionChanged(boolean isBinded, Controller controlProfile) {
        needSetup = isBinded;
        selectedDevice = controlProfile;

        Intent intent = new Intent(this, GeshihuaKongzhiqiActivity.class);
        intent.putExtra("Address", controlProfile.getAddress());
        intent.putExtra("issousuo", true);
        this.startActivityForResult(intent, 137);
    }

    /**
     * Channel results and their result code are passed to ChannelListBuilder, which runs on the
     * list view's thread.
     */
    @Override
    public void onScanComplete(HashMap<String, Channel> scannedChannels, int resultCode) {
        listView.post(new ChannelListBuilder(this, scannedChannels, resultCode));

    }
}
