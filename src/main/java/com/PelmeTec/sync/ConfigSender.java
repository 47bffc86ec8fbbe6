/*
 * Downloads a controller's configuration and applies it locally. A caller first sets the target
 * with setDevice. Then sendConfig or sendConfigForIndex resets the shared Constants progress
 * counters, posts the ticker, shows a loading dialog, registers this object as the ControlManager
 * listener and sends the request. Replies arrive through the StatusListener callbacks. onPacket
 * imports the received bytes through SyncManager, patches the stored controller row, reconnects
 * the stored controllers and posts result codes to resultHandler. onStatus and onStatusDetail
 * forward status codes as messages, and listenerHandler, when set, also gets status and switch
 * start/end notices.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.callback.StatusListener;
import app.dao.LocationDao;
import app.state.AppConfig;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.SceneManager;
import app.store.SceneManager2;
import app.store.SyncManager;

import com.PelmeTec.view.MYProgrssView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

import java.util.List;
import java.util.Timer;

public class ConfigSender implements StatusListener, LocationManager2.SwitchCallback {
    boolean stopped = false;
    /** 断开连接后已自动重试过一次 */
    boolean busy = false;
    boolean autoRetry = true;
    /**
     * Reset to false before each request, so a value left from an earlier reply does not carry
     * over.
     */
    boolean responseHandled = false;
    /**
     * False from the start of each request until onPacket has finished importing the received
     * data.
     */
    boolean downloadFinished = false;
    /**
     * Receives the numeric result codes posted by the callbacks below, for example 6 after a
     * completed import and 3 after a cancelled one.
     */
    Handler resultHandler = new ConnectHandler2(this);
    Controller controller = null;
    Handler tickHandler = new Handler();
    int tickCount = 0;
    int tickLimit = 20;
    Runnable tickRunnable = new ProgressTicker(this);
    boolean countdownStarted = false;
    boolean downloadMode = false;
    Context context;
    MYProgrssView progressView;
    ControlManager controlManager;
    SceneManager2 controllerStore;
    /**
     * Password to store with the controller after a download. It is set by
     * startDownloadWithPassword and cleared by sendConfigForIndex, and onPacket writes it to the
     * stored row only when it is not blank.
     */
    private String password;
    private SyncManager syncManager;
    private SceneManager sceneManager;
    LoadingDialog loadingDialog;
    DialogHolder2 dialogHolder;
    Handler listenerHandler;
    Timer timeoutTimer;
    LocationManager2 helper;
    LocationDao connector;

    public ConfigSender(Context context) {
        this.context = context;
        this.stopped = false;
        this.controlManager = ControlManager.getInstance(this.context);
        this.controllerStore = new SceneManager2(this.context);
        this.syncManager = new SyncManager(this.context);
        this.sceneManager = new SceneManager(this.context);
        this.helper = new LocationManager2(this.context);
        this.connector = new LocationDao(this.context);
    }

    /**
     * Opens a connection to every controller held in controllerStore, each time with the
     * configured download URL; a null list connects nothing.
     */
    private void sendDevices() {
        List<Controller> scenes = this.controllerStore.getScenes();
        if (scenes != null) {
            for (int i = 0; i < scenes.size(); i++) {
                // 下载后的控制器逐个建立连接，参数同 ControlManager.initConnection
                Controller c = scenes.get(i);
                this.controlManager.connectController(c.getControllerId(), c.getIpAddress(),
                        ConfigStore.getDownloadUrl(), c.getPort(), c.getConnectPassword(), true);
            }
        }
    }

    public void startSending() {
        sendConfigForIndex(0);
    }

    /**
     * Shows the non-cancellable progress dialog, with the about-to-download text chosen by
     * downloadMode, then schedules TimeoutTask to run once after 5000 ms. Does nothing when no
     * controller is set.
     */
    public void startDownloadCountdown() {
        if (this.controller != null) {
            this.countdownStarted = true;
            // Resets the shared progress counters to 0 of 1 before the dialog appears.
            Constants.progress = 0;
            Constants.progressMax = 1;
            this.dialogHolder = new DialogHolder2(this.context);
            this.progressView = new MYProgrssView(this.context);
            this.progressView.setListener(new ProgressCancelListener(this));
            if (this.downloadMode) {
                this.progressView.hideTitle();
                MYProgrssView mYProgrssView = this.progressView;
                mYProgrssView.updateProgress(mYProgrssView, this.context.getResources().getString(R.string.str_tishi_xiazai_download_jijiang), 1, 1);
            } else {
                MYProgrssView mYProgrssView2 = this.progressView;
                mYProgrssView2.updateProgress(mYProgrssView2, this.context.getResources().getString(R.string.str_configuration_download_jijiang), 1, 1);
            }
            this.dialogHolder.show(this.progressView, false);
            this.timeoutTimer = new Timer();
            this.timeoutTimer.schedule(new TimeoutTask(this), 5000);
        }
    }

    /**
     * Removes the pending ticker callback from tickHandler and replaces the handler; later
     * requests post the ticker on the new one.
     */
    public void reset() {
        this.tickHandler.removeCallbacks(this.tickRunnable);
        this.tickHandler = new Handler();
    }

    public void setAutoRetry(boolean z) {
        this.autoRetry = z;
    }

    /**
     * Keeps the password so onPacket can store it with the downloaded controller, then sends it as
     * the connect password.
     */
    final void startDownloadWithPassword(String str) {
        this.password = str;
        Constants.progress = 0;
        sendConfig(str);
    }

    public void setListenerHandler(Handler handler) {
        this.listenerHandler = handler;
    }

    /**
     * Requests the controller's default configuration using the given connect password. The ticker
     * and dialog start, and this object becomes the listener, before sendDefaultController goes
     * out, so replies reach onPacket and onStatus.
     */
    public void sendConfig(String str) {
        if (this.controller != null) {
            Constants.progress = 0;
            Constants.progressMax = 1;
            this.downloadFinished = false;
            this.responseHandled = false;
            this.tickHandler.post(this.tickRunnable);
            this.controlManager.initConnection();
            this.loadingDialog = LoadingDialog.create(this.context);
            LoadingDialog loadingDialog = this.loadingDialog;
            loadingDialog.show(loadingDialog, this.context.getResources().getString(R.string.str_configuration_download), 1);
            this.controlManager.setGListener(this);
            this.controller.setConnectPassword(str);
            this.controlManager.sendDefaultController(this.controller);
        }
    }

    public void setDevice(Controller controller) {
        this.controller = controller;
    }

    /**
     * Requests the group state at index i of the current controller; startSending uses index 0.
     * Clearing password first keeps onPacket from writing a password left over from an earlier
     * sendConfig call.
     */
    public void sendConfigForIndex(int i) {
        if (this.controller != null) {
            this.password = null;
            Constants.progress = 0;
            Constants.progressMax = 1;
            this.downloadFinished = false;
            this.responseHandled = false;
            this.tickHandler.post(this.tickRunnable);
            this.controlManager.initConnection();
            this.loadingDialog = LoadingDialog.create(this.context);
            LoadingDialog loadingDialog = this.loadingDialog;
            loadingDialog.show(loadingDialog, this.context.getResources().getString(R.string.str_configuration_download), 1);
            this.controlManager.setGListener(this);
            this.controlManager.sendGroupState(this.controller.getControllerId(), i);
        }
    }

    public void setDevicePassword(String str) {
        Controller controller = this.controller;
        if (controller != null) {
            controller.setConnectPassword(str);
        }
    }

    public void setDownloadMode(boolean z) {
        this.downloadMode = z;
    }

    /**
     * Shows the password dialog for the controller's address and passes i on to the view and to
     * the click listener. Skipped when the controller, its address or the context is missing.
     */
    void showPasswordDialog(int i) {
        if (this.controller != null && this.controller.getAddress() != null) {
            Context context = this.context;
            if (context != null) {
                DialogHolder2 dialogHolder2 = new DialogHolder2(context);
                TianjiachangyongDialogView tianjiachangyongDialogView = new TianjiachangyongDialogView(this.context, i, this.controller.getAddress());
                tianjiachangyongDialogView.setXiuGai_mima_Listener(new DialogClickListener(this, dialogHolder2, i));
                dialogHolder2.show(tianjiachangyongDialogView);
            }
        }
    }

    /**
     * Applies a downloaded configuration for the controller keyed by str. It builds the Controller
     * to import: the stored row, or a new one carrying str and a default connect password when the
     * stored address is empty. After importing bArr it reads the stored row again to restore IP
     * address, control mode and password, then reconnects and reports the outcome through
     * resultHandler.
     */
    @Override
    public void onPacket(byte[] bArr, String str, String str2) {
        // From here on progress is counted out of 100 for the import.
        Constants.progress = 0;
        Constants.progressMax = 100;
        this.resultHandler.sendEmptyMessage(39320);
        Controller sceneByKey = this.controllerStore.getSceneByKey(str);
        if (sceneByKey.getAddress() == null || "".equals(sceneByKey.getAddress())) {
            sceneByKey = new Controller();
            sceneByKey.setAddress(str);
            sceneByKey.setConnectPassword("172168");
        }
        Controller controller = this.controller;
        // The name and control mode carry into the import only when the reply is for the current
        // controller.
        if (!(controller == null || !sceneByKey.getAddress().equals(controller.getAddress()) || this.controller == null)) {
            sceneByKey.setName(this.controller.getName());
            sceneByKey.setCtrlMode(this.controller.getCtrlMode());
        }
        // A blank str2 keeps the stored IP address.
        if (!VersionUtil.isBlank(str2)) {
            sceneByKey.setIpAddress(str2);
        }
        this.syncManager.reloadAll();
        this.syncManager.importFromBytes(this.context, bArr, sceneByKey);
        this.sceneManager.clearAll();
        boolean z = false;
        // The import can rewrite the stored row, so it is read again and patched; z records
        // whether any field changed, so the row is written at most once.
        Controller sceneByKey2 = this.controllerStore.getSceneByKey(str);
        if (sceneByKey2 != null) {
            if (!VersionUtil.isBlank(str2)) {
                sceneByKey2.setIpAddress(str2);
                z = true;
            }
            Controller controller2 = this.controller;
            if (!(controller2 == null || sceneByKey2.getAddress() == null || !sceneByKey2.getAddress().equals(controller2.getAddress()) || this.controller == null)) {
                sceneByKey2.setCtrlMode(this.controller.getCtrlMode());
                z = true;
            }
            if (!VersionUtil.isBlank(this.password)) {
                sceneByKey2.setConnectPassword(this.password);
                z = true;
            }
            if (z) {
                this.controllerStore.updateSceneRow(sceneByKey2);
            }
        }
        this.controlManager.reloadAll();
        Constants.progress = 0;
        this.downloadFinished = true;
        // A cancelled import posts 3 and returns before reconnecting, so AppConfig.paused keeps
        // its value.
        if (SyncManager.cancelled) {
            this.resultHandler.sendEmptyMessage(3);
            return;
        }
        // Reconnects every stored controller, then posts 6 and schedules ProgressHintTask to run
        // once after 500 ms.
        sendDevices();
        this.resultHandler.sendEmptyMessage(6);
        new Timer().schedule(new ProgressHintTask(this), 500);
        AppConfig.paused = true;
    }

    /**
     * Forwards detailed status as code 2, with i and i2 in arg1 and arg2 and i3 boxed in obj.
     */
    @Override
    public void onStatusDetail(int i, int i2, int i3) {
        Message message = new Message();
        message.what = 2;
        message.arg1 = i;
        message.arg2 = i2;
        message.obj = Integer.valueOf(i3);
        this.resultHandler.sendMessage(message);
    }

    /**
     * Status code i2 goes to listenerHandler as code 11 when one is set, and always to
     * resultHandler as code 4; i is not forwarded. For example, onStatus(0, 3) posts what=11 with
     * obj=3 and what=4 with obj=3.
     */
    @Override
    public void onStatus(int i, int i2) {
        Handler handler = this.listenerHandler;
        if (handler != null) {
            Message message = new Message();
            message.obj = Integer.valueOf(i2);
            message.what = 11;
            handler.sendMessage(message);
        }
        Message message2 = new Message();
        message2.obj = Integer.valueOf(i2);
        message2.what = 4;
        this.resultHandler.sendMessage(message2);
    }

    /**
     * Switch start is code 10 with arg1 0, and onSwitchEnd sends the same code with arg1 1, so
     * receivers tell the two apart by arg1.
     */
    @Override
    public void onSwitchStart() {
        Handler handler = this.listenerHandler;
        if (handler != null) {
            handler.sendEmptyMessage(10);
        }
    }

    @Override
    public void onSwitchEnd() {
        Handler handler = this.listenerHandler;
        if (handler != null) {
            Message message = new Message();
            message.what = 10;
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    }
}
