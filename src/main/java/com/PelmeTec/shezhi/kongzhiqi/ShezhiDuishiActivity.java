/*
 * Lets the user read and set the clock of the default stored controller, or, when started with the
 * "isServer" extra, edit and save a server host instead. onCreate builds the title bar, reads the
 * mode, binds the views and loads the saved host. It then picks the controller flagged default
 * and, outside server mode, queries it and shows a progress dialog while a countdown runnable
 * runs. The controller button sends the phone's local time with a whole-hour offset.
 * ControlManager callbacks are turned into Messages for resultHandler; each request first resets
 * Constants.statusCode to 0 and sets waiting.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;
import com.belvira.tools.VersionUtil;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SendController;
import app.callback.CommandListener;
import app.callback.DeviceIntListener;
import app.callback.TimeListener;
import app.state.AppConfig;
import app.store.ControlManager;
import app.store.SceneManager2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ShezhiDuishiActivity extends jichuActivity implements View.OnClickListener, TimeListener, DeviceIntListener,
        CommandListener, SendController.Callback {

    private TextView dateTextView;
    private TextView timeTextView;
    private TextView serverTimeTextView;
    private TextView timezoneTextView;
    private Button controllerButton;
    private TitleBarUI titleBar;
    private LinearLayout serverIpLayout;
    EditText serverIpEditText;

    SceneManager2 deviceDao;
    ControlManager connectionManager;
    SendController controllerSelector;

    ProgressDialog progressDialog;
    private List<Controller> controllers;
    /**
     * Holds a controller id, not a list position, taken from the stored controller flagged
     * default; -1 means none was found, and then both the query and the time send are skipped.
     */
    private int selectedControllerIndex = -1;
    Boolean connected = true;
    boolean waiting = false;
    private boolean isServer = false;

    /**
     * mainHandler runs the countdown runnables; resultHandler receives the result codes built from
     * listener callbacks.
     */
    Handler mainHandler = new Handler();
    Handler resultHandler = new TimeSyncHandler(this);
    private Runnable timeoutRunnable = new TimeSyncRetryTask(this);
    private Runnable mainRunnable = new TimeSyncPollTask(this);
    private Runnable syncRunnable = new DuishiCountdownTask(this);
    /**
     * Hour offset from UTC that is sent to the controller and used for the displayed zone; starts
     * at 8 and keeps its last value when a zone string fails to parse.
     */
    private int timezoneOffset = 8;

    /**
     * The title set here is replaced by initServerMode, which initViewsAndData calls right after.
     */
    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.shezhi_duishi_TB);
        titleBar.setZhongjianText(getResources().getString(R.string.Tongbu_shijian));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new DuishiDialogCallback(this));
    }


    /**
     * Order matters: initViewsAndData sets isServer and creates deviceDao and the views, which
     * syncFromController and bindClickListeners both read.
     */
    private void initWidgets() {
        initTitleBar();
        initViewsAndData();
        syncFromController();
        bindClickListeners();
    }


    @SuppressLint("SimpleDateFormat")
    private void syncFromController() {
        connectionManager = ControlManager.getInstance(this);
        connectionManager.initConnection();
        // Registers for onTime, which delivers the controller's answer to sendPrimaryQuery below.
        connectionManager.setTimeListener(this);
        List<Controller> controllerList = deviceDao.getScenes();

        // If several controllers are flagged default, the last one in list order wins.
        for (int i = 0; i < controllerList.size(); i++) {
            if (controllerList.get(i).isDefault()) {
                selectedControllerIndex = controllerList.get(i).getControllerId();
            }
        }
        // Server mode hides the time rows and the controller button and shows only the host
        // editor; no query is sent.
        if (isServer) {
            findViewById(R.id.duishi_LL).setVisibility(View.GONE);
            controllerButton.setVisibility(View.GONE);
            serverIpLayout.setVisibility(View.VISIBLE);
        } else {
            serverIpLayout.setVisibility(View.GONE);
            if (selectedControllerIndex != -1) {
                connectionManager.sendPrimaryQuery(selectedControllerIndex);
                // Status is reset and waiting is set before the countdown is posted, so the
                // runnable starts from a clean state for this request.
                Constants.statusCode = 0;
                waiting = true;
                mainHandler.post(syncRunnable);
                progressDialog = ProgressDialog.show(ShezhiDuishiActivity.this, null,
                        getResources().getString(R.string.str_get_controller_time));
            }
        }
    }

    private void initServerMode() {
        isServer = this.getIntent().getBooleanExtra("isServer", false);
        if (isServer) {
            titleBar.setZhongjianText(getResources().getString(R.string.IP_Servier));
        } else {
            titleBar.setZhongjianText(getResources().getString(R.string.Tongbu_shijian));
        }
    }

    private void initViewsAndData() {
        initServerMode();
        dateTextView = (TextView) findViewById(R.id.dangqian_riqi_TV);
        timeTextView = (TextView) findViewById(R.id.dangqian_shijian_TV);
        controllerButton = (Button) findViewById(R.id.Duishi_kongzhiqi_TV);
        serverTimeTextView = (TextView) findViewById(R.id.dangqian_Time_Server_TV);
        timezoneTextView = (TextView) findViewById(R.id.dangqian_shiqu_TV);

        serverIpEditText = (EditText) findViewById(R.id.dangqian_ip_Server_EV);
        serverIpLayout = (LinearLayout) findViewById(R.id.serverip_LL);

        deviceDao = new SceneManager2(this);
        serverTimeTextView.setText("" + AppConfig.ntpServer);
        SharedPreferences sp = getSharedPreferences("BelviRa", 0);
        // A saved non-blank "Server" preference also overwrites the app-wide AppConfig.serverHost;
        // with none saved, the editor shows the current global value.
        if (!VersionUtil.isBlank(sp.getString("Server", ""))) {
            serverIpEditText.setText(sp.getString("Server", "Appstore.IP_Server"));
            AppConfig.serverHost = sp.getString("Server", "Appstore.IP_Server");
        } else {
            serverIpEditText.setText("" + AppConfig.serverHost);
        }

        controllers = deviceDao.getScenes();
        controllerSelector = SendController.getInstance(this, controllers);
        controllerSelector.init(this, null);
        controllerSelector.setCallback(this);

    }

    private void bindClickListeners() {
        controllerButton.setOnClickListener(this);
        // The confirm button is wired only in server mode, so its click case runs only there.
        if (isServer)
            findViewById(R.id.queding_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queding_button:
                // The trimmed host is stored both globally and under "Server" in the same
                // preferences file that initViewsAndData reads; commit writes synchronously, so
                // the value is saved before finish.
                AppConfig.serverHost = serverIpEditText.getText().toString().trim();
                SharedPreferences sp = getSharedPreferences("BelviRa", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("Server", AppConfig.serverHost);
                editor.commit();
                finish();
                break;
            case R.id.Duishi_kongzhiqi_TV:
                connectionManager = ControlManager.getInstance(this);
                connectionManager.initConnection();
                // Registers onDeviceIntValue, which receives the reply to sendTime.
                connectionManager.setDeviceIntListener(this);
                if (selectedControllerIndex != -1) {
                    // Copies the current local date and time field by field into an android Time;
                    // like Calendar, Time.month is zero-based, so no adjustment is needed.
                    Calendar cal = Calendar.getInstance();
                    Date d = new Date(System.currentTimeMillis());
                    TimeZone tz = cal.getTimeZone();
                    Time time = new Time(tz.getID());
                    time.year = cal.get(Calendar.YEAR);
                    time.month = cal.get(Calendar.MONTH);
                    time.monthDay = cal.get(Calendar.DAY_OF_MONTH);
                    time.hour = cal.get(Calendar.HOUR_OF_DAY);
                    time.minute = cal.get(Calendar.MINUTE);
                    time.second = cal.get(Calendar.SECOND);

                    // The "ZZ" pattern gives an offset such as "+0800"; parseInt accepts the sign,
                    // giving 800, and dividing by 100 yields 8. "-0500" gives -5, and "+0530"
                    // gives 5 because integer division drops the minutes.
                    SimpleDateFormat forma = new SimpleDateFormat("ZZ", Locale.ENGLISH);
                    String riqi = forma.format(d);
                    LogUtils.logDebug("==11=" + riqi);
                    timezoneOffset = Integer.parseInt(riqi);
                    // "+0800" style offsets are reduced to whole hours
                    if (Math.abs(timezoneOffset) >= 100) {
                        timezoneOffset = timezoneOffset / 100;
                    }
                    // The controller receives the offset as a plain signed hour string, for
                    // example "8" or "-5".
                    time.timezone = timezoneOffset + "";
                    connectionManager.sendTime(selectedControllerIndex, time);
                    Constants.statusCode = 0;
                    waiting = true;
                    mainHandler.post(mainRunnable);
                    progressDialog = ProgressDialog.show(ShezhiDuishiActivity.this, null,
                            getResources().getString(R.string.str_time_tick));
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_duishi);
        initWidgets();
    }

    /**
     * Called with the final outcome of a time request and does nothing when
     * ShouYeActivity.instance is null. Success stamps the selected controller's stored update time
     * with the current milliseconds and, only when AppConfig.retryCount is non-zero, asks the home
     * screen to refresh controller status. Failure marks that controller as timed out there.
     */
    final void onTimeResult(boolean success) {
        ShouYeActivity shouye = ShouYeActivity.instance;
        if (shouye != null) {
            if (success) {
                Controller scene = deviceDao.getSceneById(selectedControllerIndex);
                if (scene != null) {
                    scene.setUpdatetime("" + System.currentTimeMillis());
                    deviceDao.updateUpdateTime(scene);
                }
                if (AppConfig.retryCount != 0)
                    ShouYeActivity.instance.updateControllerStatus();
            } else
                shouye.markDeviceTimeoutById(selectedControllerIndex);
        }
    }

    @Override
    public void onDone() {
        connected = false;
    }

    /**
     * Fills the date, time and zone rows. A blank zone is taken from the phone: "+0800" ends in
     * "00", is cut to "+08", loses the plus and parses to 8. "+0530" keeps all four digits, parses
     * to 530 and becomes 5. If parsing fails, the previous timezoneOffset is shown.
     */
    public void showDateTime(Date date, String zone) {
        SimpleDateFormat format = new SimpleDateFormat("EEE,MMM dd,yyyy", Locale.ENGLISH);
        String riqi = format.format(date);

        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String timeStr = formatTime.format(date);

        SimpleDateFormat formaZone = new SimpleDateFormat("ZZ", Locale.ENGLISH);
        if (VersionUtil.isBlank(zone)) {
            zone = formaZone.format(date);
            if (zone.length() > 2) {
                if (zone.endsWith("00"))
                    zone = zone.substring(0, zone.length() - 2);
            }
        }
        if (zone.contains("+")) {
            zone = zone.replace("+", "");
        }
        try {
            timezoneOffset = Integer.parseInt(zone);
            if (Math.abs(timezoneOffset) > 100) {
                timezoneOffset = timezoneOffset / 100;
            }
        } catch (Exception e) {

        }
        dateTextView.setText("" + riqi);
        timeTextView.setText("" + timeStr);
        // Builds a two-digit GMT id: 8 gives "GMT+08", -5 gives "GMT-05" and -11 gives "GMT-11".
        // TimeZone normalises these, so the label reads like "GMT+08:00".
        TimeZone timeZone = TimeZone.getTimeZone("GMT" + ((timezoneOffset < 0) ? (timezoneOffset <= -10 ? ("-" + Math.abs(timezoneOffset))
                : ("-0" + Math.abs(timezoneOffset)))
                : (timezoneOffset >= 10 ? "+" + Math.abs(timezoneOffset) : "+0" + Math.abs(timezoneOffset))));
        timezoneTextView.setText("" + timeZone.getID());


    }

    @Override
    public void onTime(Time time, String server, int statusCode) {
        // The reply is handed to resultHandler rather than handled here: what 0 carries the Time,
        // and what 8 carries the non-zero status in arg1.
        if (statusCode == 0) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = time;
            resultHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 8;
            msg.arg1 = statusCode;
            resultHandler.sendMessage(msg);
        }
    }

    @Override
    public void onProgress(int current, int total) {
    }

    @Override
    public void onSendStart() {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onDeviceIntValue(Controller controller, int statusCode) {
        // Only a zero status produces a message (what 2); any other status posts nothing.
        if (statusCode == 0) {
            resultHandler.sendEmptyMessage(2);
        }

    }

    @Override
    public void onMessageCode(String msg, int statusCode) {
    }


    /**
     * Any message from the connection clears connected and reloads ControlManager before what 4 is
     * sent.
     */
    @Override
    public void onMessage(String msg) {
        connected = false;
        connectionManager.reloadAll();
        resultHandler.sendEmptyMessage(4);
    }
}
