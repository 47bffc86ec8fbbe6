/*
 * Screen for a controller's reboot settings: remote reboot on or off, a daily timed reboot at an
 * hour and minute, and an immediate reboot. On create it picks the controller from the "Address"
 * extra or the current scene, requests its settings with sendRToController and runs a
 * ChannelLoadTask with a dialog. Relay, touch, cloud and ack results only post numbered messages
 * to handler; relay values are stored in fields and drawn by refreshUi. Switches and buttons go
 * through confirmAction for a confirmation dialog, and sendCommand sends the chosen change and
 * starts another loading task.
 */
package com.PelmeTec.shezhi.gaoji;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.protocol.AckCallback;
import app.protocol.CloudCallback;
import app.protocol.RelayCallback;
import app.protocol.TouchCallback;
import app.store.ControlManager;
import app.store.SceneManager2;
import app.state.AppConfig;
import com.PelmeTec.sync.ChannelLoadTask;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.SwitchButton;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.DialogView;
import com.PelmeTec.view.MyselectView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.alibaba.fastjson.JSONObject;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

public class ControllerChongqiActivity extends jichuActivity implements
        View.OnClickListener, RelayCallback, AckCallback, TouchCallback, CloudCallback {
    private ControlManager controllerApi;
    private Controller controllerEntity;
    private SceneManager2 entityStore;
    private TitleBarUI titleBar;
    SwitchButton remoteRebootSwitch;
    SwitchButton timedRebootSwitch;
    private TextView nameView;
    private TextView typeView;
    private LinearLayout container;
    private TextView timeView;
    private Button rebootButton;

    int remoteStatus;
    int timedStatus;
    /**
     * Reset to 0 whenever the time picker opens.
     */
    int retryCount = 0;
    /**
     * busy, pendingCommand and commandSent are set by sendCommand; confirmAction clears busy and
     * resets pendingCommand to -1.
     */
    boolean busy = false;
    int pendingCommand = -1;
    /**
     * Set once the settings request has gone out.
     */
    boolean initialized = false;
    boolean commandSent = false;
    /**
     * 1 means enabled; filled from the relay result and read by refreshUi and onClick.
     */
    int remoteRebootEnabled;
    int timedEnabled;
    boolean timedOn;
    boolean remoteOn;
    /**
     * Daily reboot time; 0 until a relay result supplies it, and sent with every timed command.
     */
    int timedHour;
    int timedMinute;

    private String address = null;
    ChannelLoadTask task;
    Handler handler = new ChongqiMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller_chongqi);

        initAll();
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the loading task's progress dialog so it is not left attached to a destroyed
        // activity; errors are only printed.
        try {
            if (this.task != null) {
                if (task.progressDialog != null) {
                    task.progressDialog.dismiss();
                }
            }
            return;
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    /**
     * Static forwarder to confirmAction for callers holding an activity reference; the next two
     * reach sendCommand and showErrorMessage the same way.
     */
    static void access$1900(ControllerChongqiActivity activity, int what, boolean on) {
        activity.confirmAction(what, on);
    }

    static void access$2700(ControllerChongqiActivity activity, int what, boolean on) {
        activity.sendCommand(what, on);
    }

    static void access$2800(ControllerChongqiActivity activity, Message msg) {
        activity.showErrorMessage(msg);
    }

    @Override
    public void onRelayResult(int returnCode, String deviceid, Object t) {
        // Success with no payload posts nothing.
        if (returnCode == 0) {
            if (t == null) {
                return;
            }
            try {
                // getInteger returns null when "remote_reboot" is absent, unboxing then throws,
                // the catch prints it and no message is posted; a missing timed_reboot object
                // leaves the timed fields as they were.
                JSONObject json = (JSONObject) t;

                remoteRebootEnabled = json.getInteger("remote_reboot");

                JSONObject timedRebootObj = json.getJSONObject("timed_reboot");
                if (timedRebootObj != null) {
                    timedEnabled = timedRebootObj.getInteger("enable");
                    timedHour = timedRebootObj.getInteger("hour");
                    timedMinute = timedRebootObj.getInteger("minute");
                }

                // Posted only after all fields are stored, so the handler reads a complete set;
                // failures post 65538 with the code in arg1.
                handler.sendEmptyMessage(65537);
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        } else {
            try {
                Message msg2 = new Message();
                msg2.what = 65538;
                msg2.arg1 = returnCode;
                handler.sendMessage(msg2);
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
    }

    private void initViews() {
        initTitleBar();
        readIntentAddress();

        nameView = (TextView) findViewById(R.id.name_TV);
        typeView = (TextView) findViewById(R.id.leixing_TV);
        container = (LinearLayout) findViewById(R.id.zhuLL);
        timeView = (TextView) findViewById(R.id.time_TV);
        rebootButton = (Button) findViewById(R.id.chongqi_BT);
        remoteRebootSwitch = (SwitchButton) findViewById(R.id.switchButton);
        timedRebootSwitch = (SwitchButton) findViewById(R.id.switchButton2);

        entityStore = new SceneManager2(this);
        // No Address extra means the current scene; otherwise the one stored under that key.
        if (StringUtils.isEmpty(address))
            controllerEntity = entityStore.getCurrentScene();
        else
            controllerEntity = entityStore.getSceneByKey(address);

        if (controllerEntity != null) {
            if (!StringUtils.isEmpty(controllerEntity.getName()))
                nameView.setText(controllerEntity.getName());
            if (!StringUtils.isEmpty(controllerEntity.getAddress()))
                typeView.setText(controllerEntity.getAddress());
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.UI_kongzhiqi_chongqi_setting));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new ControllerCloseListener(this));
    }

    private void initAll() {
        initViews();
        loadControllerState();
        bindListeners();
    }

    private void loadControllerState() {
        controllerApi = ControlManager.getInstance(this);
        // controllerApi is assigned first, whatever follows; without a controller address no
        // request or loading task starts.
        if (controllerEntity != null && !StringUtils.isEmpty(controllerEntity.getAddress())) {
            controllerApi.sendRToController(controllerEntity.getControllerId(), this);

            initialized = true;
            task = new ChannelLoadTask(this);
            task.setDialogEnabled(true);
            task.setResultListener(new ChongqiOverTimeListener(this));
            if (app.state.AppConfig.loggedIn) {
                task.execute(new Integer[]{12});
            } else {
                task.execute(new Integer[]{6});
            }
        }
    }

    private void readIntentAddress() {
        Intent intent = getIntent();
        address = intent.getStringExtra("Address");
    }

    private void bindListeners() {
        remoteRebootSwitch.setOnToggleChanged(new ChongqiFirstToggleListener(this));
        timedRebootSwitch.setOnToggleChanged(new ChongqiSecondToggleListener(this));
        timeView.setOnClickListener(this);
        rebootButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chongqi_BT: {
                // Logged in, the reboot confirmation opens only when remoteRebootEnabled is 1,
                // otherwise a toast shows; not logged in, it always opens.
                if (AppConfig.loggedIn) {
                    if (remoteRebootEnabled == 1)
                        confirmAction(3, true);
                    else
                        CustomToast.showCenterToast(this,
                                getResources().getString(R.string.UI_chongqi_yuancheng_tishi));
                } else {

                    confirmAction(3, true);
                }
                break;
            }
            case R.id.time_TV: {
                // The reboot time can be picked only when not logged in.
                if (AppConfig.loggedIn) {
                    CustomToast.showCenterToast(this,
                            getResources().getString(R.string.UI_chongqi_yuancheng_tishi_xuxiao));
                } else {

                    showTimePicker();
                }
                break;
            }
        }
    }

    @Override
    public void onTouchResult(int returnCode, String deviceid, Object t) {
        // Each of the touch, cloud and ack results posts its own success code, or a failure code
        // with the return code in arg1, the field showErrorMessage reads.
        if (returnCode == 0) {
            handler.sendEmptyMessage(8741);
        } else {
            Message msg2 = new Message();
            msg2.what = 8742;
            msg2.arg1 = returnCode;
            handler.sendMessage(msg2);
        }
    }

    @Override
    public void onCloudResult(int returnCode, String deviceid, Object t) {
        if (returnCode == 0) {
            handler.sendEmptyMessage(8743);
        } else {
            Message msg2 = new Message();
            msg2.what = 8744;
            msg2.arg1 = returnCode;
            handler.sendMessage(msg2);
        }
    }

    @Override
    public void onAckResult(int returnCode, String deviceid, Object t) {
        if (returnCode == 0) {
            handler.sendEmptyMessage(8739);
        } else {
            Message msg2 = new Message();
            msg2.what = 8740;
            msg2.arg1 = returnCode;
            handler.sendMessage(msg2);
        }
    }

    void sendCommand(int what, boolean on) {
        // Busy state is set and the loading task started before the request goes out.
        busy = true;
        pendingCommand = what;
        commandSent = true;

        task = new ChannelLoadTask(this);
        task.setDialogEnabled(true);
        task.setResultListener(new ChongqiStatusListener(this));
        if (app.state.AppConfig.loggedIn) {
            task.execute(new Integer[]{12});
        } else {
            task.execute(new Integer[]{8});
        }

        // what picks the request: 1 sends U with 1 or 0, 2 sends V with a JSON body, 3 sends Q,
        // the reboot button's action; any other value only starts the task.
        if (what == 1) {
            if (on) {
                remoteOn = true;
                controllerApi.sendUToController(
                        controllerEntity.getControllerId(), 1, this);
            } else {
                remoteOn = false;
                controllerApi.sendUToController(
                        controllerEntity.getControllerId(), 0, this);
            }
        } else if (what == 2) {
            if (on) {
                timedOn = true;
                // Enabling and disabling both carry the current time: hour 3, minute 5, off gives
                // {"enable":0,"hour":3,"minute":5}.
                JSONObject json = new JSONObject();
                json.put("enable", 1);
                json.put("hour", timedHour);
                json.put("minute", timedMinute);
                controllerApi.sendVToController(controllerEntity.getControllerId(),
                        json, this);
            } else {
                timedOn = false;
                JSONObject json = new JSONObject();
                json.put("enable", 0);
                json.put("hour", timedHour);
                json.put("minute", timedMinute);
                controllerApi.sendVToController(controllerEntity.getControllerId(),
                        json, this);
            }
        } else if (what == 3) {
            controllerApi.sendQToController(controllerEntity.getControllerId(), this);
        }
    }

    private void showTimePicker() {
        retryCount = 0;

        DialogHolder2 holder = new DialogHolder2(this);
        MyselectView picker = new MyselectView(this, 1);

        // The picker opens at the current time; its result and the holder go to
        // ChongqiRangeResultCallback.
        picker.setTime(timedHour, timedMinute);
        picker.setMySwitchListener(new ChongqiRangeResultCallback(this, holder));
        holder.show(picker, android.view.Gravity.BOTTOM);
    }

    final void updateTimeText() {
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.str_everyday));
        sb.append(" ");
        // Single digits are zero-padded: hour 7, minute 30 reads as the localized every-day word,
        // 07, hour word, 30, minute word, then the notice.
        if (timedHour >= 10)
            sb.append(timedHour);
        else
            sb.append("0" + timedHour);
        sb.append(" ");
        sb.append(getResources().getString(R.string.str_hour));
        sb.append(" ");
        if (timedMinute >= 10)
            sb.append(timedMinute);
        else
            sb.append("0" + timedMinute);
        sb.append(" ");
        sb.append(getResources().getString(R.string.str_minute_l));
        sb.append(" ");
        sb.append(getResources().getString(R.string.UI_chongqi_kongzhiqi_jiangyao));
        timeView.setText(sb.toString());
    }

    final void showFinishDialog() {
        DialogHolder2 holder = new DialogHolder2(this);
        DialogView dialog = new DialogView(this);
        dialog.setTitle2_TVVisibility(false);
        dialog.setTitle_TV(getResources()
                .getString(R.string.UI_kongzhiqi_chongqi_wanchengtishi));
        dialog.setQuedingTV(getResources().getString(R.string.ok));
        dialog.setQuedingListener(new ControllerDialogListener(this, holder));
        holder.show(dialog, false);
    }

    /**
     * 显示按钮：高度在 duration 毫秒内从 0 展开到 heightDp
     */
    private void showWithAnimation(final Button button, int duration, int heightDp) {
        final ViewGroup.LayoutParams params = button.getLayoutParams();
        button.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, dpToPx(heightDp));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The mutated params object is set again each frame so the new pixel height takes
                // effect.
                params.height = (Integer) animation.getAnimatedValue();
                button.setLayoutParams(params);
            }
        });
        animator.start();
    }

    final void refreshUi() {
        // The settings container appears on the first refresh and stays visible.
        if (container.getVisibility() == View.GONE)
            container.setVisibility(View.VISIBLE);

        // Remote on: switch turned on if needed, a hidden button expanded to 35 dp over 100 ms,
        // then enabled with the normal background.
        if (remoteRebootEnabled == 1) {
            if (!remoteRebootSwitch.isToggleOn())
                remoteRebootSwitch.setToggleOn();

            if (rebootButton.getVisibility() == View.GONE)
                showWithAnimation(rebootButton, 100, 35);

            rebootButton.setEnabled(true);
            rebootButton
                    .setBackgroundResource(R.drawable.btn_base_selector);
        } else {
            if (remoteRebootSwitch.isToggleOn())
                remoteRebootSwitch.setToggleOff();

            rebootButton
                    .setBackgroundResource(R.drawable.btn_huise);

            // Remote off and logged in, the grey button stays visible and a press shows the toast
            // from onClick; not logged in, it is disabled and hidden.
            if (app.state.AppConfig.loggedIn) {
                rebootButton.setVisibility(View.VISIBLE);
            } else {
                rebootButton.setEnabled(false);
                if (rebootButton.getVisibility() == View.VISIBLE)
                    rebootButton.setVisibility(View.GONE);
            }
        }
        // The time text is visible only while timed reboot is on, but updateTimeText rewrites it
        // either way.
        if (timedEnabled == 1) {
            if (!timedRebootSwitch.isToggleOn())
                timedRebootSwitch.setToggleOn();

            timeView.setTextColor(getResources().getColor(R.color.basestyle));
            timeView.setVisibility(View.VISIBLE);
        } else {
            if (timedRebootSwitch.isToggleOn())
                timedRebootSwitch.setToggleOff();

            timeView.setVisibility(View.GONE);
        }
        updateTimeText();
    }

    void confirmAction(int what, boolean on) {
        DialogHolder2 holder = new DialogHolder2(this);

        String hint = null;

        // Hint per action: 1 remote on/off, 2 timed on/off, 3 reboot confirmation; other values
        // leave it null.
        if (what == 1) {
            hint = on ? getResources().getString(
                    R.string.UI_kongzhiqi_chongqi_tishi1) : getResources()
                    .getString(R.string.UI_kongzhiqi_chongqi_tishi2);
        } else if (what == 2) {
            hint = on ? getResources().getString(
                    R.string.UI_kongzhiqi_chongqi_tishi3) : getResources()
                    .getString(R.string.UI_kongzhiqi_chongqi_tishi4);
        } else if (what == 3) {
            hint = getResources().getString(
                    R.string.UI_kongzhiqi_chongqi_querentishi);
        }

        busy = false;
        pendingCommand = -1;

        TianjiachangyongDialogView dlg = new TianjiachangyongDialogView(this, hint,
                null);
        // The dialog's click listener and the holder's dismiss listener receive the same what and
        // on.
        dlg.setClick_Listener(new ClickListener(this, holder, what, on));
        holder.setDismissListener(new ConfirmListener(this, what, on));
        holder.show(dlg);
    }

    void showErrorMessage(Message msg) {
        // Only return codes 3, 5, 13 and 11 show a toast; other codes show nothing.
        int code = msg.arg1;
        if (code == 3) {
            CustomToast.showCenterToast(this,
                    getString(R.string.str_connect_password_error));
        } else if (code == 5) {
            CustomToast.showCenterToast(this,
                    getString(R.string.str_update_your_controller));
        } else if (code == 13) {
            CustomToast.showCenterToast(this,
                    getString(R.string.str_cunchuka_anzhuo_tishi));
        } else if (code == 11) {
            CustomToast.showCenterToast(this,
                    getString(R.string.Str_Kongzhiqi_IO_error));
        }
    }
}
