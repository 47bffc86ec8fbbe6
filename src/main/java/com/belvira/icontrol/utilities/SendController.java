/*
 * Singleton that tracks one broadcast send to a list of Controller devices and reacts to
 * ControlManager callbacks. getInstance builds it once, and init must then supply the Context,
 * sender and store before any callback arrives; setData, setRetryCount and reset prepare a batch.
 * onMessage records successes. onMessageCode records failures or, for codes 3 and 4, selects the
 * device that needs a new connect or setting password and posts message 1 or 2 to SendHandler.
 * onProgress resends lost data. Once successes plus failures cover every entity,
 * listener.onMessage("") fires a single time, guarded by finished.
 */
package com.belvira.icontrol.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.callback.CommandListener;
import app.callback.DeviceFlagIntListener;
import app.callback.DeviceFlagListener;
import app.state.AppConfig;
import app.store.ControlManager;
import app.store.SceneManager2;

import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.VersionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * 控制发送流程编排器：负责向多个面板发送数据、处理丢包重传、超时，
 * 并在回调中更新结果与通知 UI。
 *
 * 回调接口：CommandListener（onMessage/onMessageCode/onStart/onEnd/onProgress）。
 */
public class SendController implements CommandListener, DeviceFlagListener, DeviceFlagIntListener {

    // 常量：重试与倒计时上限、运行状态标志、密码更新标志、数据包等
    int retryCount;
    private final int countdownLimit = 3;
    private final int retryLimit = 4;
    /**
     * Packet kept by setData for resends; onProgress does nothing while it is null.
     */
    byte[] data;
    /**
     * Set when a one-device batch fails while logged in or with code 10; buildResultMessage then
     * reports the controller as busy instead of a timeout.
     */
    private boolean busy = false;
    /**
     * Set by handleResult; after that, codes 3 and 4 and messages 1 and 2 are ignored. reset does
     * not clear it.
     */
    boolean stopped = false;
    /**
     * Set by code 3; makes collectEntities and the selected device's later success apply password
     * as the connect password.
     */
    private boolean renameFlag = false;
    /**
     * Set by code 4; makes collectEntities and the selected device's later success apply password
     * as the setting password.
     */
    private boolean updateFlag = false;
    /**
     * Picks the recover wording in buildResultMessage; getInstance and setData clear it.
     */
    private boolean recover = false;
    /**
     * Ensures listener.onMessage("") is called once per batch, even when more results arrive after
     * the count is reached.
     */
    boolean finished = false;
    /**
     * True once the code 10 reconnect path has started; while it is set, failures are not added to
     * failList and no second reconnect starts. setData clears it.
     */
    private boolean disconnected = false;
    private Context context;
    // 当前选中控制面板 ID
    int selectedId = -1;
    private static SendController instance;
    // 成功与失败列表（地址/主键）
    private List<String> successList = new ArrayList<>();
    private List<String> failList = new ArrayList<>();

    // 进度UI
    ProgressDialog progressDialog;
    /**
     * Index in entities of the device chosen by code 3 or 4; collectEntities takes only the
     * entities after it.
     */
    private int selectedIndex = 0;
    // 目标设备列表
    List<Controller> entities;
    // 存储访问
    SceneManager2 deviceStore;

    

    // 回调与运行状态
    private Callback callback;
    /**
     * Told onSendStart when a password is needed and onMessage("") on completion; SendHandler
     * calls its onEnd.
     */
    CommandListener listener;

    

    // 发送器与密码
    ControlManager sender;
    /**
     * New password for the selected device; while it is blank, nothing is propagated or persisted.
     */
    String password = "";
    /**
     * CountdownTask reposts itself only while this is true; SendHandler cases 3 to 5 clear it.
     */
    boolean running = false;

    // 主线程消息处理器（UI更新）与定时器
    Handler uiHandler;
    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so
     * CountdownTask ticks run on that thread.
     */
    Handler handler = new Handler();
    private Runnable pollTask;

    /**
     * Private so that getInstance controls creation; both handlers attach to the calling thread's
     * Looper, which must already exist.
     */
    private SendController(CommandListener hmiListener, List<Controller> list) {

        uiHandler = new SendHandler(this);
        pollTask = new CountdownTask(this);

        this.listener = hmiListener;
        this.entities = list;
    }
    /**
     * Reuses the singleton for a new batch. It swaps the listener and devices and clears the
     * results and password flags, leaving selectedId, selectedIndex, stopped, recover and
     * disconnected as they are.
     */
    public void reset(CommandListener hmiListener, List<Controller> list) {

        this.listener = hmiListener;
        this.entities = list;
        this.finished = false;
        this.busy = false;
        this.successList.clear();
        this.failList.clear();
        this.renameFlag = false;
        this.updateFlag = false;
    }

    /**
     * Builds the list to resend after a password prompt. It holds the selected device reloaded
     * from the store, then each entity after selectedIndex, with the new password applied
     * according to the flags and a default setting password filled in where blank. Example: for
     * entities A, B, C with code 3 from B, selectedIndex is 1 and the result is [stored B, C]; A
     * is left out.
     */
    public ArrayList<Controller> collectEntities() {
        ArrayList<Controller> result = new ArrayList<>();
        Controller target = null;
        if (selectedId != -1) {
            target = deviceStore.getSceneById(selectedId);
            if (renameFlag) {
                target.setConnectPassword(this.password);
            }
            if (updateFlag) {
                target.setSettingPassword(this.password);
            }
            if (VersionUtil.isBlank(target.getSettingPassword())) {
                target.setSettingPassword("172168");
            }
            LogUtils.logZjp(target.getSettingPassword() + "===" + this.updateFlag + "==" + target.getConnectPassword());
        }
        // 未选中时放入空对象
        if (target == null) target = new Controller();
        result.add(target);
        if (selectedIndex + 1 < this.entities.size()) {
            for (int i = selectedIndex + 1; i < this.entities.size(); i++) {
                if (renameFlag) {
                    entities.get(i).setConnectPassword(this.password);
                }
                if (updateFlag) {
                    entities.get(i).setSettingPassword(this.password);
                }
                if (VersionUtil.isBlank(entities.get(i).getSettingPassword())) {
                    entities.get(i).setSettingPassword("172168");
                }
                result.add(entities.get(i));
            }
        }
        return result;
    }

    /**
     * 构造结果文本（成功/部分成功/忙/超时）。
     */
    public String buildResultMessage() {
        // Needs init to have set context.
        String operation = context.getString(R.string.act_main_upload);
        if (this.recover) {
            operation = context.getString(R.string.str_recover);
        }
        String result;
        LogUtils.logUpid(successList.size() + "--成功数量--" + entities.size());
        // Branches are checked in order: all succeeded, some succeeded with device names listed, a
        // single busy device, otherwise timeout.
        if (successList.size() >= entities.size()) {
            // Locales with region CN get the composed wording; other locales get a single prebuilt
            // string.
            if (context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")) {
                result = context.getString(R.string.str_config) + operation + context.getString(R.string.str_upload_succeed);
            } else {
                result = context.getString(R.string.str_configuration_up_succeed);
            }
        } else if (successList.size() > 0) {
            // Example: with 3 entities and successes for keys k1 and k2, the text is config +
            // operation + name1,name2 + succeeded.
            result = context.getString(R.string.str_config) + operation;
            for (int i = 0; i < successList.size(); i++) {
                try {
                    // Falls back to the raw key when the store lookup or getName throws.
                    result += deviceStore.getSceneByKey(successList.get(i)).getName();
                } catch (Exception e) {
                    result += successList.get(i);
                }

                if (i < successList.size() - 1) {
                    result += ",";
                }
            }
            result += context.getString(R.string.str_upload_succeed);
        } else if (entities.size() == 1 && busy) {
            result = context.getResources().getString(R.string.str_controller_busy);
        } else {
            result = context.getResources().getString(R.string.over_time);
        }
        // Side effect: clears the global debug flag every time a message is built.
        AppConfig.debugMode = false;
        return result;
    }



    /**
     * 获取成功结果列表。
     */
    public List<String> getSuccessList() {
        // Returns the live list, so reset and later callbacks change what callers hold.
        return successList;
    }

    /**
     * 设置恢复标志。
     */
    public void setRecover(boolean flag) {
        this.recover = flag;
    }

    /**
     * The arguments are used only on first creation; later callers must call reset to change the
     * listener or devices. recover is cleared on every call.
     */
    public static SendController getInstance(CommandListener hmiListener, List<Controller> list) {
        if (instance == null) {
            instance = new SendController(hmiListener, list);
        }
        instance.setRecover(false);
        return instance;
    }

    /**
     * 回调：丢包时向该设备重新发送数据。
     */
    @Override
    public void onProgress(int deviceKey, int progress) {
        // Resends data to the one device with that id after a 100 ms pause on the callback thread,
        // passing progress and retryCount through. Resetting countdown keeps the watchdog from
        // timing out during the resend.
        LogUtils.logUpid(deviceKey + "####丢包###" + progress);
        List<Controller> list;
        if (this.data == null) {
            return;
        }
        list = new ArrayList<>();
        list.add(deviceStore.getSceneById(deviceKey));

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Constants.countdown = 0;
        sender.sendBroadcastData(list, this.data, progress, retryCount);
    }

    

    

    /**
     * Stores the packet for onProgress resends and starts a fresh upload state.
     */
    public void setData(byte[] data) {
        this.recover = false;
        this.data = data;
        this.disconnected = false;
    }

    /**
     * 回调：设备返回的状态码。
     */
    @Override
    public void onMessageCode(String address, int code) {
        LogUtils.logZjp(code + "-----code--" + failList.size()  +address + "----currentCount--" + entities.size());
        // newly is false when this address has already failed, so repeated failure codes are
        // counted once.
        boolean newly = true;
        for (Iterator<String> iterator = failList.iterator(); iterator.hasNext();) {
            String deviceAddr = iterator.next();
            if (deviceAddr.equals(address)) {
                newly = false;
                break;
            }
        }

        // Controller id used for the cache entries below; it stays 0 if the address matches no
        // entity.
        int targetId = 0;
        for (int i = 0; i < entities.size(); i++) {
            if (address.equals(entities.get(i).getAddress())) {
                targetId = entities.get(i).getControllerId();
                break;
            }
        }

        // Code 3 asks for a new connect password and code 4 for a new setting password. Each
        // selects the device and posts message 1 or 2, which ends in handleResult setting stopped;
        // neither adds to failList.
        if (code == 3) {
            // 需要修改连接密码
            if (!stopped) {
                // 将选中id设置为当前的id
                for (int i = 0; i < entities.size(); i++) {
                    if (address.equals(entities.get(i).getAddress())) {
                        this.selectedId = entities.get(i).getControllerId();
                        this.selectedIndex = i;
                        break;
                    }
                }
                LogUtils.logZjp(deviceStore.getSceneById(selectedId).getSettingPassword() + "=============controllerId==========" + selectedId + "==" + deviceStore.getSceneById(selectedId).getConnectPassword());
                this.renameFlag = true;
                this.listener.onSendStart();
                Message msg1 = new Message();
                msg1.what = 1;
                if (selectedId != -1) {
                    msg1.obj = this.deviceStore.getSceneById(selectedId);
                }
                this.uiHandler.sendMessage(msg1);
            }
        } else if (code == 4) {
            if (!stopped) {
                // 需要修改设置密码
                for (int i = 0; i < entities.size(); i++) {
                    if (address.equals(entities.get(i).getAddress())) {
                        this.selectedId = entities.get(i).getControllerId();
                        selectedIndex = i;
                        break;
                    }
                }
                this.updateFlag = true;
                this.listener.onSendStart();
                Message msg2 = new Message();
                msg2.what = 2;
                if (selectedId != -1) {
                    msg2.obj = this.deviceStore.getSceneById(selectedId);
                }
                this.uiHandler.sendMessage(msg2);
            }
        } else if (code == 12) {

        } else if (newly) {
            // Code 12 is ignored and not counted. Any other code counts as a failure. For a
            // single-device batch it also marks busy, and code 10 while logged out starts one
            // reconnect, with ReUploadTask scheduled 2 s later.
            if (this.entities.size() == 1) {
                if (AppConfig.loggedIn) {
                    this.busy = true;
                } else {
                    if (code == 10) {
                        this.busy = true;
                        if (!disconnected) {
                            disconnected = true;
                            Constants.countdown = 0;
                            LogUtils.logUpid("断开连接");
                            AppConfig.objectCache.put(targetId, targetId);
                            sender.initConnection();
                            new Timer().schedule(new ReUploadTask(this), 2000);
                        }

                    }
                }
            }

            // During the reconnect the failure is not recorded, so the batch stays open for the
            // re-upload.
            if (!disconnected) {
                this.failList.add(address);
                AppConfig.objectCache.put(targetId, targetId);
            }
        }
        // This completion check runs for every code, including 3, 4 and 12. Example: with 3
        // entities, 1 success and 1 failure, a second failure brings the count to 3 and finishes
        // the batch. reloadAll runs only on this path.
        int count = this.failList.size() + this.successList.size();
        if (count >= entities.size()) {
            if (!finished) {
                sender.reloadAll();
                this.finished = true;
                this.listener.onMessage("");
            }
        }
    }

    

    /**
     * 结果处理：数据有效时通知回调并标记为已停止。
     */
    void handleResult(int status, Controller data) {

        // 数据为空时直接返回
        if (data == null || data.getAddress() == null) {
            return;
        }

        // Without a Context (init not called) nothing happens. Otherwise the Callback is told and
        // stopped is set, after which SendHandler ignores messages 1 and 2 and onMessageCode
        // ignores codes 3 and 4; status is not read.
        if (context == null) {
            return;
        }
        if (callback != null) {
            callback.onDone();
        }
        this.stopped = true;
    }

    /**
     * 回调：设备发送成功。
     */
    @Override
    public void onMessage(String arg) {
        // arg is the reported device key; its entry in AppConfig.stringCache is removed.
        if (AppConfig.stringCache != null && AppConfig.stringCache.containsKey(arg)) {
            AppConfig.stringCache.remove(arg);
        }
        Controller device = deviceStore.getSceneByKey(arg);
        // 设置最后一次更新时间
        if (device != null) {
            device.setUpdatetime(System.currentTimeMillis() + "");
            deviceStore.updateUpdateTime(device);
        }

        // Duplicate success reports are counted once.
        boolean newly = true;
        for (Iterator<String> iterator = successList.iterator(); iterator.hasNext();) {
            String deviceAddr = iterator.next();
            if (deviceAddr.equals(arg)) {
                newly = false;
                break;
            }
        }
        if (newly) {
            this.successList.add(arg);
            // Resets AppConfig.currentId to "0" when it names this device.
            if (arg.equals(AppConfig.currentId)) {
                AppConfig.currentId = "0";
            }
        }

        // Only a success from the device selected by code 3 or 4 triggers the password propagation
        // below.
        Controller selected = this.deviceStore.getSceneById(selectedId);
        LogUtils.logZjp(selected.getAddress() + "====" + arg);
        if (arg.equals(selected.getAddress())) {
            // 如果重命名成功，将连接密码重置回成功时候的密码
            if (renameFlag && !VersionUtil.isBlank(this.password) && selectedId != -1) {
                List<Controller> list = this.deviceStore.getScenes();
                for (Controller item : list) {
                    item.setConnectPassword(this.password);
                    this.deviceStore.updatePassword(item);
                }
                for (Controller entity : entities) {
                    entity.setConnectPassword(this.password);
                }

            }
            if (updateFlag && !VersionUtil.isBlank(this.password) && selectedId != -1) {
                // 如果升级密码成功，将升级密码重置回成功时候的密码
                // 需要将设置密码都重置
                List<Controller> list = this.deviceStore.getScenes();
                for (Controller item : list) {
                    item.setSettingPassword(this.password);
                    this.deviceStore.updateSettingPassword(item);
                }

                for (Controller entity : entities) {
                    entity.setSettingPassword(this.password);
                }
            }
            // Failures while saving the update time are swallowed, so result tracking continues.
            try {
                selected.setUpdatetime(System.currentTimeMillis() + "");
                this.deviceStore.updateUpdateTime(selected);
            } catch (Exception e) {
            }
        }
        // Each success restarts the three-second watchdog count.
        Constants.countdown = 0;
        LogUtils.logZjp(this.failList.size() + "failList.size()" + this.successList.size() + "================" + entities.size());
        // 全部设备都有结果时结束
        if (this.failList.size() + this.successList.size() >= entities.size()) {
            if (!finished) {
                // Unlike the failure path, completion here sets keepAlive and does not call
                // reloadAll.
                AppConfig.keepAlive = true;
                this.finished = true;
                this.listener.onMessage("");
            }
        }
    }

    /**
     * Must run before any callback or buildResultMessage; each call creates a new SceneManager2
     * store for the given context.
     */
    public void init(Context context, ControlManager sender) {
        this.context = context;
        this.sender = sender;
        this.deviceStore = new SceneManager2(context);
    }

    @Override
    public void onSendStart() {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onDeviceFlag(Controller device, boolean flag) {
        // Message 4 makes SendHandler stop sending, save password as the selected device's connect
        // password and call listener.onEnd; the arguments are not read.
        this.uiHandler.sendEmptyMessage(4);
    }

    @Override
    public void onDeviceFlagInt(Controller device, boolean flag, int int_flag) {
        // Message 5 does the same but saves password as the setting password.
        this.uiHandler.sendEmptyMessage(5);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Notified by handleResult when it receives a device with an address and a Context is set.
     */
    public interface Callback {
        public void onDone();
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

}
