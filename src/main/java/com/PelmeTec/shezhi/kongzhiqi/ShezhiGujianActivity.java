/*
 * Shows one row per stored controller with its address, control-mode label and name, then asks
 * each controller for its firmware version and lets the user switch forwarding on or off. onCreate
 * builds the rows, shows a loading dialog, posts queryRunnable and queries position 0.
 * queryFirmware remembers the controller in pendingControllers by address and advances
 * currentIndex. Results from ControlManager callbacks are wrapped into Messages for resultHandler.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.alibaba.fastjson.JSONObject;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.jichuActivity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.LogUtils;
import app.callback.DeviceResultListener;
import app.protocol.ConfCallback;
import app.protocol.CtrlModeCallback;
import app.protocol.ForwardCallback;
import app.store.ControlManager;
import app.store.SceneManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ShezhiGujianActivity extends jichuActivity implements View.OnClickListener, DeviceResultListener, CtrlModeCallback, ConfCallback, ForwardCallback {
    private TitleBarUI titleBar;
    private ControlManager connectionManager;
    SceneManager2 deviceDao;
    LoadingDialog loadingDialog;
    List<Controller> controllers;
    private ListView controllerListView;
    private Map<String, Controller> pendingControllers;
    List<Map<String, String>> adapterData;
    SimpleAdapter listAdapter;
    Timer queryTimer;
    /**
     * There are only four view ids: the fifth key, "isopen", has no view here and is kept as row
     * state that onForwardResult toggles.
     */
    private int[] itemViewIds = new int[]{R.id.name_TV, R.id.dizhi_TV, R.id.banben_TV, R.id.xitong_TV};
    String[] itemKeys = new String[]{"name", "dizhi", "banben", "xitong", "isopen"};
    int currentIndex = 0;

    private void initList() {
        initTitleBar();
        controllerListView = (ListView) this.findViewById(R.id.gujianlist);
        deviceDao = new SceneManager2(this);
        connectionManager = ControlManager.getInstance(this);
        controllers = deviceDao.getScenes();
        adapterData = new ArrayList<>();
        // A null stored list leaves the adapter empty instead of failing.
        if (controllers != null) {
            for (Controller controller : controllers) {
                Map<String, String> map = new HashMap<>();
                map.put(itemKeys[1], controller.getAddress());
                // The version starts empty until onConfResult fills it in; control mode 1 gets one
                // label string, and any other value gets the other.
                map.put(itemKeys[2], "");
                map.put(itemKeys[3], (controller.getCtrlMode() == 1 ? (getResources().getString(R.string.UI_title_Kongzhi_moshi_Fenbushi)) : (getResources().getString(R.string.UI_title_Kongzhi_moshi_Biaozhun))));
                map.put(itemKeys[0], controller.getName());
                adapterData.add(map);
            }
        }
        listAdapter = new GujianListAdapter(this, this, adapterData, R.layout.gujian_item, itemKeys, itemViewIds);
        controllerListView.setAdapter(listAdapter);
    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.gujian_TB);
        titleBar.setZhongjianText(getResources().getString(R.string.title_firmware_versions));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new GujianDialogCallback(this));
    }

    private void setupViews(){

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_gujianbanben);
        initList();
        setupViews();
        startFirmwareQuery();
    }

    private int queryCount = 0;
    int queryPosition = 0;
    Handler mainHandler = new Handler();
    Runnable queryRunnable = new GujianTimerTask(this);

    /**
     * A null list or an out-of-range position sends nothing and leaves currentIndex unchanged;
     * otherwise currentIndex becomes position + 1, so querying 0 sets it to 1.
     */
    final void queryFirmware(int position) {
        this.connectionManager.setConfCallback(this);
        if (this.pendingControllers == null) {
            this.pendingControllers = new HashMap<String, Controller>();
        }
        if ((this.controllers != null) && (position < this.controllers.size())) {
            this.pendingControllers.put(this.controllers.get(position).getAddress(), this.controllers.get(position));
            this.connectionManager.sendToAddress(this.controllers.get(position).getAddress());
            this.currentIndex = (position + 1);
        }
    }

    /**
     * pendingControllers is replaced with an empty map before the first query, so answers left
     * over from an earlier run are ignored.
     */
    private void startFirmwareQuery() {
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show(loadingDialog, this.getResources().getString(R.string.str_gain_controller_firmware), 0, 0);
        mainHandler.post(queryRunnable);
        queryPosition = 0;
        this.pendingControllers = new HashMap<String, Controller>();

        queryFirmware(0);
    }


    @Override
    public void onForwardResult(int statusCode, String controller, Object obj) {
        Message msg = new Message();
        if (statusCode == 0) {
            for (Map<String, String> map : adapterData) {
                if (controller.equalsIgnoreCase(map.get(itemKeys[1]))) {
                    if ("T".equalsIgnoreCase(map.get(itemKeys[4]))) {
                        map.put(itemKeys[4], "F");
                    } else {
                        map.put(itemKeys[4], "T");
                    }
                    break;
                }
            }
            msg.arg1 = 1;
        } else
            msg.arg1 = 0;
        msg.what = 5;
        resultHandler.sendMessage(msg);

    }

    boolean forwardBusy = false;
    Handler resultHandler = new SetupMessageHandler(this);

    /**
     * Shows a wait message chosen by the target state, sends 1 to open or 0 to close, then
     * schedules GuideCheckTask once after 5000 ms on the Timer's own thread.
     */
    void toggleForward(String address, boolean open) {
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show(loadingDialog, open ? (this.getResources().getString(R.string.UI_str_Zhuanfa_Kaiqi_tishi_Dengdai)) : (this.getResources().getString(R.string.UI_str_yuancheng_Zhuanfa_Guanbi_tishi)), 0, 0);
        Controller scene = deviceDao.getSceneByKey(address);
        connectionManager.sendForwardState(scene.getControllerId(), open ? 1 : 0, this);
        forwardBusy = false;
        queryTimer = new Timer();
        queryTimer.schedule(new GuideCheckTask(this), 5 * 1000);
    }

    @Override
    public void onDeviceResult(Controller key) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = key;
        resultHandler.sendMessage(msg);
    }

    @Override
    public void onCtrlModeResult(int statusCode, String address, Object obj) {
        if (statusCode == 0) {
            int ctrlMode = 0;
            int isOn = 0;
            try {
                JSONObject result = (JSONObject) obj;
                ctrlMode = result.getInteger("ctrl_mode");
                isOn = result.getInteger("forward");
            } catch (Exception ex) {
            }
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = ctrlMode;
            msg.arg2 = isOn;
            msg.obj = address;
            resultHandler.sendMessage(msg);
        } else if (statusCode == 5) {
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = 0;
            msg.arg2 = 0;
            msg.obj = address;
            resultHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 8;
            msg.arg1 = statusCode;
            resultHandler.sendMessage(msg);
        }
    }

    /**
     * When closing, the dialog title is replaced with the close prompt; the confirm listener
     * receives the address and the target state.
     */
    private void showForwardDialog(final String address, final boolean open) {
        final DialogHolder2 dh = new DialogHolder2(this);
        TianjiachangyongDialogView view = new TianjiachangyongDialogView(this,
                this.getResources().getString(R.string.UI_str_yuancheng_Zhuanfa_tishi), 5);
        if (!open) {
            view.setTitle_didian(this.getResources().getString(R.string.UI_str_yuancheng_Zhuanfa_Guanbi_tishi));
        }
        view.setClick_Listener(new GujianConfirmListener(this, dh, address, open));
        dh.show(view, false);
    }

    @Override
    public void onConfResult(String address, int type, String val, String other, Object obj) {
        LogUtils.logDebug("firmware_ver" + other);
        if (!this.pendingControllers.containsKey(address))
            return;
        Controller found = this.pendingControllers.get(address);
        if (type == 0) {
            found.setFirmwareVersion(other);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = found;
            resultHandler.sendMessage(msg);
        }
        this.pendingControllers.remove(address);
    }
}
