/*
 * Shows an environment panel for the first sensor found in area 290. It fills a six-row list from
 * a device query and sends a configuration map back to that device. Construction inflates the
 * layout, binds the views and builds the list, and it starts the query at once when a sensor
 * address exists. Query replies arrive in onParamsLoaded and send results arrive in onCode. Both
 * cancel the shared timer and post the follow-up work on the progress bar. configMap is built from
 * stored preferences the first time a reply or a send needs it, and is reused after that.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.store.SceneManager2;
import app.store.SensorManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.PelmeTec.common.db.callback.IntCallback;
import com.PelmeTec.common.db.callback.ParamMapCallback;
import com.PelmeTec.common.db.CommandSender;
import com.PelmeTec.common.db.PacketCodec;
import com.PelmeTec.common.db.entity.TextParams;
import com.PelmeTec.common.db.manager.ProtocolCodec;
import com.PelmeTec.shezhi.kongzhimoshi.adapter.SmartSwitchListAdapter;
import com.PelmeTec.shezhi.kongzhimoshi.model.DeviceItem;
import com.PelmeTec.ui.DropDownHelper;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.HexUtil;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 环境检测面板，负责设备环境查询与本地配置编辑。
 */
public class SmartSwitchHuanjingView extends FrameLayout implements View.OnClickListener, ParamMapCallback, IntCallback {

    Context context;
    private TextView titleText;
    private ListView listView;
    private Button calibrateButton;
    private ImageView closeImage;
    SmartSwitchListAdapter adapter;
    private List<DeviceItem> items;
    private DropDownHelper loadingDialog;
    private SensorManager sensorDb;
    private CommandSender deviceManager;
    ProgressBar progressBar;
    /**
     * Hex-encoded settings keyed by parameter number; null until getQueshengMap first runs, then
     * shared by onParamsLoaded and sendConfig.
     */
    private Map<Integer, String> configMap;
    TextView tipText, faultText;
    /**
     * Address of the first sensor in area 290; it stays null when there is none, and then neither
     * the query nor sendConfig sends anything.
     */
    private String address;
    LinearLayout faultLayout;
    private RequestQueue requestQueue;

    public SmartSwitchHuanjingView(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * Replaces configMap with a fresh map, so any earlier entries, including key 49, are dropped.
     * Each default starts with a two-digit prefix that matches the width passed to padOrTrim: "01"
     * with width 2, "02" with width 4, "04" with width 8. For example Integer.toHexString(11630)
     * gives "2d6e", so key 3 defaults to "02" followed by padOrTrim("2d6e", 4).
     */
    private void getQueshengMap() {
        // 构建默认环境配置
        configMap = new HashMap<Integer, String>();
        String ruzhuStr = PrefsUtil.getString(context, "HUANJING_RUZHU_STR", "01" + HexUtil.padOrTrim("01", 2));
        String shiquStr2 = PrefsUtil.getString(context, "HUANJING_SHIQU_STR", "01" + HexUtil.padOrTrim(Integer.toHexString(8) + "", 2));
        String jiangduStr = PrefsUtil.getString(context, "HUANJING_JIANGDU_STR", "02" + HexUtil.padOrTrim(Integer.toHexString(11630) + "", 4));// 11630
        String weiduStr = PrefsUtil.getString(context, "HUANJING_WEIDU_STR", "02" + HexUtil.padOrTrim(Integer.toHexString(3950) + "", 4));//3950
        String baitianStr = PrefsUtil.getString(context, "HUANJING_BAITIAN_STR", "02" + HexUtil.padOrTrim(Integer.toHexString(-10) + "", 4));
        String wanshangStr = PrefsUtil.getString(context, "HUANJING_WANSHANG_STR", "02" + HexUtil.padOrTrim(Integer.toHexString(10) + "", 4));
        String chunjiStr = PrefsUtil.getString(context, "HUANJING_CHUNJI_STR", "02" + HexUtil.padOrTrim("0204", 4));
        String xiajiStr = PrefsUtil.getString(context, "HUANJING_XIAJI_STR", "02" + HexUtil.padOrTrim("0505", 4));
        String qiujiStr = PrefsUtil.getString(context, "HUANJING_QIUJI_STR", "02" + HexUtil.padOrTrim("0807", 4));
        String dongjiStr = PrefsUtil.getString(context, "HUANJING_DONGJI_STR", "02" + HexUtil.padOrTrim("0B07", 4));
        // Key 1 is the current Unix time in seconds, written as 8 hex digits after "04". It is
        // rebuilt on every reply in onParamsLoaded and before each send, so the stored time does not go stale.
        configMap.put(1, "04" + HexUtil.padOrTrim(Long.toHexString(System.currentTimeMillis() / 1000), 8));
        configMap.put(2, shiquStr2);
        configMap.put(3, jiangduStr);
        configMap.put(4, weiduStr);
        configMap.put(5, baitianStr);
        configMap.put(6, wanshangStr);
        configMap.put(7, chunjiStr);
        configMap.put(9, qiujiStr);
        configMap.put(8, xiajiStr);
        configMap.put(10, dongjiStr);
        // The value stored under HUANJING_RUZHU_STR goes to key 33, outside the 1 to 10 run used
        // by the other settings.
        configMap.put(33, ruzhuStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huanjingjiaoduiBT:
                sendConfig();
                break;
            case R.id.guan_TV:
                if (closeListener != null)
                    closeListener.onClose();
                break;

        }
    }

    public interface CloseListener {
        void onClose();
    }

    CloseListener closeListener;

    public void setHuanjingclickListener(CloseListener listener) {
        this.closeListener = listener;
    }

    private void restartScan() {
        startDeviceScan();
    }

    private void bindListeners() {
        calibrateButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    /**
     * Must run after the layout is inflated in init, since every lookup reads children of it; it
     * also fetches the CommandSender used by both the query and the send.
     */
    private void findViews() {
        titleText = (TextView) findViewById(R.id.titleTV);
        listView = (ListView) findViewById(R.id.ListView);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        calibrateButton = (Button) findViewById(R.id.huanjingjiaoduiBT);
        closeImage = (ImageView) findViewById(R.id.guan_TV);
        faultText = (TextView) findViewById(R.id.gujianTV);
        faultLayout = (LinearLayout) findViewById(R.id.gujianLL);
        tipText = (TextView) findViewById(R.id.tishineirongTV);
        deviceManager = CommandSender.getInstance(context);
    }

    /**
     * The six rows added here line up by index with the fields copied in onParamsLoaded (row 0
     * from getName, row 1 from getValue and so on), so reordering or inserting rows changes what
     * each row shows.
     */
    private void initData() {
        loadingDialog = new DropDownHelper(context);
        sensorDb = new SensorManager(context);
        List<Sensor> sensors = this.sensorDb.listByArea(290);
        if (sensors != null && sensors.size() > 0) {
            address = sensors.get(0).getAddress();
            titleText.setText(sensors.get(0).getName());
        } else {
            titleText.setText(R.string.ui_null);
        }
        items = new ArrayList<DeviceItem>();
        items.add(new DeviceItem("时间", "无", 2));
        items.add(new DeviceItem("经纬", "116.30,39.90", 2));
        items.add(new DeviceItem("时区", "GMT+08:00", 2));
        items.add(new DeviceItem("白天夜晚", "白天：日出前10分钟\n夜晚：日落后10分钟", 2));
        items.add(new DeviceItem("四季", "春季：02-04\n夏季：05-05\n秋季：08-07\n冬季：11-07", 2));
        items.add(new DeviceItem("入住状态", "无", 2));
        adapter = new SmartSwitchListAdapter(context, items);
        listView.setAdapter(adapter);
        if (StringUtils.isEmpty(address)) {
            return;
        }
        this.restartScan();
    }

    /**
     * Arms a five-second task on a new Timer and registers this view as the result listener before
     * sending, so onCode can cancel that timer when the device answers. Key 1 gets the current
     * time on every send. Key 49 is added only when the current scene's controller address is
     * exactly 8 characters long; once it is in the map, the containsKey check skips the scene
     * lookup on later sends.
     */
    private void sendConfig() {
        if (StringUtils.isEmpty(address)) {
            return;
        }
        setLoading(true);
        // The timer field is overwritten, so onParamsLoaded and onCode cancel only the most
        // recently scheduled timer.
        timer = new Timer();
        ResetTask task = new ResetTask(SmartSwitchHuanjingView.this);
        timer.schedule(task, 5000);
        this.deviceManager.setResultListener(this);
        PacketCodec encode = new PacketCodec();
        if (configMap == null) {
            getQueshengMap();
        }
        configMap.put(1, "04" + HexUtil.padOrTrim(Long.toHexString(System.currentTimeMillis() / 1000), 8));
        if (!configMap.containsKey(49)) {
            SceneManager2 sm2 = new SceneManager2(context);
            Controller controller = sm2.getCurrentScene();
            if (!StringUtils.isEmpty(controller.getAddress()) && controller.getAddress().length() == 8) {
                configMap.put(49, "04" + PacketCodec.padHexString(controller.getAddress(), 8));
            }
        }

        // The whole map, defaults included, is encoded into the single string sent to this
        // address.
        String data = encode.encodeMap(configMap, 1);
        LogUtils.logDebug("--peizhi--" + data);
        deviceManager.getSmartSwitchList(address, data);
    }

    /**
     * Order matters: the layout must be inflated before findViews, and findViews must run before
     * initData, because initData writes to titleText and listView and may start a query through
     * deviceManager.
     */
    private void init(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
        inflate(context, R.layout.layout_huanjing_smartswitch, this);
        findViews();
        initData();
        bindListeners();
    }

    public SmartSwitchHuanjingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public SmartSwitchHuanjingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * While loading, the calibrate button is disabled, so another send cannot be started from it
     * until loading ends.
     */
    final void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            calibrateButton.setEnabled(false);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            calibrateButton.setEnabled(true);
        }
    }

    Timer timer = null;
    private boolean waiting = false;

    /**
     * Shows the tip text, arms a five-second timer and registers this view as the data listener,
     * so the reply comes back through onParamsLoaded.
     */
    private void startDeviceScan() {
        setLoading(true);
        tipText.setVisibility(VISIBLE);
        tipText.setText(R.string.StrTishiSShuanjingSmartSwitch);
        timer = new Timer();
        TimeoutTask task = new TimeoutTask(this);
        timer.schedule(task, 5000);
        deviceManager.setDataListener(this);
        deviceManager.getSmartSwitchData(address, null);
    }

    @Override
    public void onParamsLoaded(final Map<Integer, String> maps) {
        if (maps != null) {
            TextParams info = ProtocolCodec.decodeInfo(maps);
            if (info != null) {// 填充数据
                items.get(0).setDescription(info.getName());
                items.get(1).setDescription(info.getValue());
                items.get(2).setDescription(info.getLabel());
                items.get(3).setDescription(info.getUnit());
                items.get(4).setDescription(info.getCode());
                items.get(5).setDescription(info.getRemark());
                if (configMap == null) {
                    getQueshengMap();
                }
                configMap.put(1, "04" + HexUtil.padOrTrim(Long.toHexString(System.currentTimeMillis() / 1000), 8));
                LogUtils.logDebug("-cofig.toString()--" + maps.toString());
                LogUtils.logDebug("-maps.toString()--" + configMap.toString());
                TextParams content = ProtocolCodec.decodeFlags(maps, configMap);
                TextParams defaultInfo = ProtocolCodec.decodeInfo(configMap);
                if (content != null) {
                    items.get(0).channel = content.minValue;
                    items.get(1).channel = content.startIndex;
                    items.get(2).channel = content.endIndex;
                    items.get(3).channel = content.stepSize;
                    items.get(4).channel = content.maxValue;
                    items.get(5).channel = content.timeout;
                    if (content.startIndex == 1) {
                        items.get(1).setLabel(defaultInfo.getValue());
                    }
                    if (content.endIndex == 1) {
                        items.get(2).setLabel(defaultInfo.getLabel());
                    }
                    if (content.stepSize == 1) {
                        items.get(3).setLabel(defaultInfo.getUnit());
                    }
                    if (content.maxValue == 1) {
                        items.get(4).setLabel(defaultInfo.getCode());
                    }
                }
            }
        }
        if (timer != null)
            timer.cancel();
        // View.post runs the runnable on the UI thread, so the follow-up happens there whichever
        // thread delivered the reply.
        progressBar.post(new VersionInfoRunnable(SmartSwitchHuanjingView.this, maps));
    }

    @Override
    public void onCode(int code) {
        if (timer != null)
            timer.cancel();
        progressBar.post(new SetupSucceedRunnable(SmartSwitchHuanjingView.this));
    }
}
