/*
 * Shows and changes the remote-service settings of one controller, taken from the Address extra or
 * else the repository's current scene. On create it sends ControlManager a configuration query
 * while a LoadingTask runs, and onConfResult turns the dat_collect and remote_ctrl values into
 * handler messages. Three switches each open a confirmation dialog tagged 1, 2 or 3, whose click
 * and dismiss listeners receive that tag and the requested state. The ControlManager callbacks
 * only set fields, store preferences or post messages to handler, which does the screen work.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.protocol.CommClient;
import app.store.ControlManager;
import app.store.SceneManager2;

import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.shezhi.kongzhiqi.SetServerIpActivity;
import com.PelmeTec.shezhi.yuancheng.view.BaiduYuanchengView;
import com.PelmeTec.ui.SwitchButton;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 远程服务
 *
 */
public class YuanchengFuwuActivity extends jichuActivity implements
        View.OnClickListener, CommClient.ConfCallback, CommClient.StatusCallback, CommClient.SignalCallback,
        CommClient.YunbaCallback {
    private TitleBarUI titleBar; // 标题栏

    /**
     * remoteCtrlSwitch uses tag 1, dataCollectSwitch tag 2 and extraSwitch tag 3 in
     * showConfirmDialog.
     */
    SwitchButton remoteCtrlSwitch, dataCollectSwitch, extraSwitch;

    private TextView nameText, typeText;

    private LinearLayout mainLayout, areaLayout,addLayout;

    private SceneManager2 controllerRepository;
    LoadingTask connectTask;
    LoadingDialog commandSender;
    ControlManager yunbaManager;
    Controller controller;
    /**
     * Overwritten by onConfResult and shown by refreshSwitches, where only 1 means on.
     */
    private int dataCollect = 1; // 是否开启数据采集（默认开启）:0否；1是
    private int remoteCtrl = 1; // 是否开启远程控制（默认开启）:0否；1是
    /**
     * Reset to false whenever a confirmation dialog opens.
     */
    boolean busy = false;
    /**
     * Set once the configuration query has been sent.
     */
    boolean connecting = false;
    private String address = null; // 网关地址
    Handler handler = new YuanchengHandler(this);
    boolean responseHandled = false;

    private void initTitleBar() {
        this.titleBar = this.findViewById(R.id.titlebarUI);
        this.titleBar.setZhongjianText(this.getString(R.string.ui_tishi_shezhi_fuwu_yuancheng));
        this.titleBar.setLeftImageResources(R.drawable.back);
        this.titleBar.setListener(new FuwuActionListener(this));
    }

    private void bindSwitches() {
        this.remoteCtrlSwitch.setOnToggleChanged(new FuwuSwitchOnListener(this));
        this.dataCollectSwitch.setOnToggleChanged(new FuwuSwitchModeListener(this));
        this.extraSwitch.setOnToggleChanged(new YuanchengSwitchListener(this));
        this.findViewById(R.id.fuwuqiipBT).setOnClickListener(this);
    }

    /**
     * Depends on initViews having chosen controller; with no controller or a blank address,
     * nothing is queried and no loading task starts. The conf callback is registered before
     * queryConf so the reply reaches onConfResult. The LoadingTask runs with a dialog and reports
     * to OverTimeListener.
     */
    private void connectController() {
        this.yunbaManager = ControlManager.getInstance(this);
        if (controller != null && !StringUtils.isEmpty(controller.getAddress())) {
            this.yunbaManager.setConfCallback((CommClient.ConfCallback) YuanchengFuwuActivity.this);
            this.yunbaManager.queryConf(controller.getAddress());
            this.connecting = true;
            connectTask = new LoadingTask(YuanchengFuwuActivity.this);
            connectTask.setDialogEnabled(true);
            connectTask.setResultListener(new OverTimeListener(YuanchengFuwuActivity.this));
            connectTask.execute(5);
        }
    }

    private void readAddress() {
        this.address = this.getIntent().getStringExtra("Address"); // 网关地址
    }

    /**
     * readAddress must run before the controller lookup, which branches on the address it sets.
     */
    private void initViews() {
        this.initTitleBar();
        this.readAddress();
        this.nameText = this.findViewById(R.id.name_TV);
        this.typeText = this.findViewById(R.id.leixing_TV);
        this.mainLayout = this.findViewById(R.id.zhuLL);
        this.areaLayout = this.findViewById(R.id.QuyuLL);
        this.remoteCtrlSwitch = this.findViewById(R.id.switchButton);
        this.dataCollectSwitch = this.findViewById(R.id.switchButton2);
        this.extraSwitch = this.findViewById(R.id.switchButton3);
        this.controllerRepository = new SceneManager2(this);
        if (StringUtils.isEmpty(this.address)) { // 网关地址不存在，取当前网关
            this.controller = this.controllerRepository.getCurrentScene();
        } else {
            this.controller =  this.controllerRepository.getSceneByKey(this.address); // 取指定网关
        }
        // The name and address labels keep their layout text when the controller or a field is
        // missing.
        if (this.controller != null) {
            if (!StringUtils.isEmpty(this.controller.getName())) {
                this.nameText.setText(this.controller.getName());
            }
            if (!StringUtils.isEmpty(this.controller.getAddress())) {
                this.typeText.setText(this.controller.getAddress());
            }
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.fuwuqiipBT:
                Intent intent = new Intent();
                // Reads controller directly, so this relies on initViews having found one.
                intent.putExtra("ControllerId", this.controller.getControllerId());
                openActivity(SetServerIpActivity.class, intent);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the main layout for the area layout, then checks Yunba status again.
     */
    final void showAreaView(){
        this.mainLayout.setVisibility(View.GONE);
        this.areaLayout.setVisibility(View.VISIBLE);
        this.checkYunbaStatus();
    }

    /**
     * 1 turns a switch on and any other value turns it off. A FuwuDelayTask then runs 700 ms later
     * on a Timer thread.
     */
    final void refreshSwitches(){
        this.mainLayout.setVisibility(View.VISIBLE);
        if(this.remoteCtrl == 1){
            this.remoteCtrlSwitch.setToggleOn();
        } else {
            this.remoteCtrlSwitch.setToggleOff();
        }
        if(this.dataCollect == 1){
            this.dataCollectSwitch.setToggleOn();
        } else {
            this.dataCollectSwitch.setToggleOff();
        }
        (new Timer()).schedule(new FuwuDelayTask(this), 700L);
    }

    final void showBaiduView(){
        LogUtils.logDebug("=====1111111111111111111111============");
        this.addLayout = (LinearLayout) this.findViewById(R.id.addLL);
        this.addLayout.setVisibility(View.VISIBLE);
        // Clearing first means repeated calls leave a single BaiduYuanchengView.
        addLayout.removeAllViews();
        BaiduYuanchengView baiduView = new BaiduYuanchengView(this,controller);
        baiduView.setFinishListener(new FuwuBackListener(this));
        this.addLayout.addView(baiduView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuancheng_fuwu);
        this.initialize();
    }

    /**
     * Views come first so controller is chosen before connectController uses it. The switch
     * listeners are attached only after the query has been sent.
     */
    private void initialize() {
        this.initViews();
        this.connectController();
        this.bindSwitches();
    }

    /**
     * Queries the repository's current scene, not the controller chosen from the Address extra. A
     * ControllerFlagResetTask runs 3500 ms later on a Timer thread.
     */
    private void checkYunbaStatus() {
        Controller controller = this.controllerRepository.getCurrentScene();
        if (controller != null && !VersionUtil.isBlank(controller.getAddress())) {
            this.yunbaManager.queryYunbaStatus(controller.getControllerId(), this);
            Timer timer = new Timer();
            timer.schedule(new ControllerFlagResetTask(this), 3500L);
        }
    }

    @Override
    public void onStatusResult(int what, String payload, Object status) {
        // Result 0 posts 0x2223; any other result posts 8740 with the code in arg1.
        if (what == 0) {
            this.handler.sendEmptyMessage(0x2223);
        } else {
            Message msg = new Message();
            msg.what = 8740;
            msg.arg1 = what;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public void onSignalResult(int what, String topic, Object resp) {
        // Same pattern as onStatusResult, with 0x2225 on success and 8742 plus the code otherwise.
        if (what == 0) {
            this.handler.sendEmptyMessage(0x2225);
        } else {
            Message msg = new Message();
            msg.what = 8742;
            msg.arg1 = what;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * A viewId outside 1 to 3 leaves msg null. Each call builds its own DialogHolder2, and both
     * its click and dismiss listeners receive viewId and isOn.
     */
    void showConfirmDialog(int viewId, boolean isOn) {
        DialogHolder2 dialogHolder2 = new DialogHolder2(this);
        String msg = null;
        if (viewId == 1) {
            if (isOn) {
                msg = this.getResources().getString(R.string.ui_yuanchengkongzhi_tishi_1);
            } else {
                msg = this.getResources().getString(R.string.ui_yuanchengkongzhi_tishi_2);
            }
        } else if (viewId == 2) {
            if (isOn) {
                msg = this.getResources().getString(R.string.ui_shujucaiji_tishi_1);
            } else {
                msg = this.getResources().getString(R.string.ui_shujucaiji_tishi_2);
            }
        } else if (viewId == 3) {
            if (isOn) {
                msg = this.getResources().getString(R.string.str_yuancheng_Kongzhiqi_open);
            } else {
                msg = this.getResources().getString(R.string.str_yuancheng_Kongzhiqi_close);
            }
        }
        this.busy = false;
        TianjiachangyongDialogView dialogView = new TianjiachangyongDialogView(this, msg, null);
        dialogView.setClick_Listener(new DialogConfirmListener(this, dialogHolder2, viewId, isOn));
        dialogHolder2.setDismissListener(new DismissToggleRestorer(this, viewId, isOn));
        dialogHolder2.show(dialogView);
    }

    // 获取远程控制/数据采集状态/功能
    @Override
    public void onConfResult(String callbackTag, int what, String topic,
            String payload, Object resp) {
        if (resp == null)
            return;
        try {
            // A reply containing dat_collect must also contain remote_ctrl, or getInt throws and
            // the exception is only printed. For example, {"dat_collect":0,"remote_ctrl":1} sets
            // dataCollect 0 and remoteCtrl 1 and posts 0x1111; a reply without dat_collect posts
            // 0x1112.
            JSONObject json = new JSONObject(resp.toString());
            if (json.has("dat_collect")) {
                this.dataCollect = json.getInt("dat_collect");
                this.remoteCtrl = json.getInt("remote_ctrl");
                this.handler.sendEmptyMessage(0x1111);
            } else {
                this.handler.sendEmptyMessage(0x1112);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onYunbaResult(String callbackTag, int what, YunbaIo resp) {
        // Unlike YuanchengActivity, nothing records that a reply came. A non-zero status or null
        // data writes nothing and posts no message.
        if (what == 0 && resp != null) {
            String state = resp.getState();
            if ("enable".equalsIgnoreCase(state)) {
                PrefsUtil.putBoolean(this, "isController_YC", true);
                PrefsUtil.putString(this, "appkey", resp.getAppkey());
                PrefsUtil.putString(this, "serveralias",resp.getServeralias());
                PrefsUtil.putString(this, "topic", resp.getTopic());
                // 允许远程控制
                this.handler.sendEmptyMessage(12);
            } else {
                PrefsUtil.putBoolean(this, "isController_YC", false);
                // 不允许远程控制
                this.handler.sendEmptyMessage(12);
            }
        }
    }

    /**
     * Holds the activity weakly so a pending toggle callback does not keep the screen alive; once
     * the reference is cleared, the toggle does nothing.
     */
    static class YuanchengSwitchListener implements SwitchButton.SwitchCallback {

        WeakReference<YuanchengFuwuActivity> mActivity;

        YuanchengSwitchListener(YuanchengFuwuActivity activity) {
            super();
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onToggle(boolean isOn) {
            YuanchengFuwuActivity yuanchengFuwuActivity = mActivity.get();
            if (yuanchengFuwuActivity == null) {
                return;
            }
            yuanchengFuwuActivity.showConfirmDialog(3, isOn);
        }
    }

    /**
     * Same weak-reference pattern, routing to tag 1 for remote control.
     */
    static class FuwuSwitchOnListener implements SwitchButton.SwitchCallback {

        WeakReference<YuanchengFuwuActivity> mActivity;

        FuwuSwitchOnListener(YuanchengFuwuActivity activity) {
            super();
            mActivity = new WeakReference<>(activity);
        }

        //开关
        @Override
        public void onToggle(boolean isOn) {
            YuanchengFuwuActivity yuanchengFuwuActivity = mActivity.get();
            if (yuanchengFuwuActivity == null) {
                return;
            }
            yuanchengFuwuActivity.showConfirmDialog(1, isOn);
        }
    }

    /**
     * Same pattern, routing to tag 2 for data collection.
     */
    static class FuwuSwitchModeListener implements SwitchButton.SwitchCallback {
        WeakReference<YuanchengFuwuActivity> mActivity;
        FuwuSwitchModeListener(YuanchengFuwuActivity activity) {
            super();
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onToggle(boolean isOn) {
            YuanchengFuwuActivity yuanchengFuwuActivity = mActivity.get();
            if (yuanchengFuwuActivity == null) {
                return;
            }
            yuanchengFuwuActivity.showConfirmDialog(2, isOn);
        }
    }
}
