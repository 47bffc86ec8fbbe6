/*
 * Runs LAN discovery of controllers, or of forwarders in forwarder mode, and turns each reply into
 * a shezhi_sousuo_entity for the listener. startSearch registers this object with the
 * ControlManager and sends a first query. It also snapshots the saved devices of the chosen kind,
 * resets the naming counters and runs a ChannelLoadTask with searchRounds. A Timer chain of
 * ScanRoundTask then repeats the query every intervalMs. onDeviceResult keeps the first reply per
 * address and names it from the saved record, the reported name or a numbered default. In
 * controller mode it also writes a changed IP, mode or firmware back to the saved controller. The
 * mode and searchRounds are read in startSearch, so set them before calling it.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.os.Handler;

import app.callback.DeviceResultListener;
import app.store.ControlManager;
import app.store.CommonItemManager;
import app.store.SceneManager2;

import com.pelmetec.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备扫描管理器
 */
public class DeviceSearcher implements DeviceResultListener {
    private Context context;
    private SceneManager2 deviceDao;
    private CommonItemManager zhuanfaDao;
    ControlManager deviceStore;
    /**
     * Address -> entry for the current search; it is replaced in each startSearch, so a device is
     * reported once per search.
     */
    Map<String, shezhi_sousuo_entity> deviceMap;
    SearchListener listener;
    ChannelLoadTask searchTask;
    private boolean zhuanfaMode = false;
    /**
     * Counts unnamed controllers within one search, giving default names ending in 1, 2, 3 and so
     * on.
     */
    private int unnamedCount = 0;
    /**
     * When false, the search task's dialog is disabled.
     */
    public boolean autoRetry = true;
    /**
     * Passed to the ChannelLoadTask as its single parameter.
     */
    private int searchRounds = 6;
    public boolean dismissOnFinish = false;
    public boolean progressVisible = false;
    /**
     * Last timer round that schedules nothing further; with the default 4, rounds 0 to 4 each send
     * one query, on top of the query sent in startSearch.
     */
    int maxRounds = 4;
    /**
     * Delay before each timer round runs.
     */
    private long intervalMs = 500;
    private Timer timer;
    /**
     * Set by cancelSearch; startSearch does not reset it.
     */
    boolean cancelled = false;
    /**
     * Created on the thread that builds the searcher, which needs a Looper.
     */
    Handler handler = new DismissHandler(this);
    private List<Forwarder> bindingList;
    private List<Controller> deviceList;
    /**
     * Suffix tried for the next forwarder name; startSearch resets it to 0 and each unnamed
     * forwarder bumps it before naming, so the first one tries suffix 1.
     */
    private int unnamedSerial = 1;

    public DeviceSearcher(Context context) {
        this.context = context;
        deviceStore = ControlManager.getInstance(context);
        deviceDao = new SceneManager2(context);
        zhuanfaDao = new CommonItemManager(context);
    }

    /**
     * 扫描结果回调
     */
    public interface SearchListener {
        void onDeviceFound(shezhi_sousuo_entity deviceInfo);
        void onDevicesUpdated(List<shezhi_sousuo_entity> devices);
    }

    /**
     * 设置搜索结果监听器
     */
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * 设置扫描轮数
     */
    public void setSearchRounds(int rounds) {
        this.searchRounds = rounds;
    }

    /**
     * 设置定时查询的最大轮次
     */
    public void setMaxRounds(int rounds) {
        this.maxRounds = rounds;
    }

    /**
     * 设置是否为转发器模式
     */
    public void setZhuanfaMode(boolean zhuanfa) {
        this.zhuanfaMode = zhuanfa;
    }

    /**
     * 不带加载框启动扫描
     */
    public void startSearch() {
        startSearch((LoadingDialog) null);
    }

    /**
     * 启动后台扫描
     */
    public void startSearch(LoadingDialog dialog) {
        // The first timer round is queued before the listener is registered; it fires after
        // intervalMs.
        scheduleRound(0);
        deviceStore.setDeviceListener(this);
        LogUtils.logDebug("=m isZhuanfaqi==" + this.zhuanfaMode);
        if (zhuanfaMode) {
            // Both modes send the same query; only the saved list that gets snapshotted differs.
            deviceStore.sendSecondaryQuery();
            bindingList = zhuanfaDao.getItems();
        } else {
            deviceStore.sendSecondaryQuery();
            deviceList = deviceDao.getScenes();
        }
        unnamedCount = 0;
        unnamedSerial = 0;
        deviceMap = new HashMap<>();
        searchTask = new ChannelLoadTask(context);
        if (dialog != null) {
            // progressVisible is copied to the task only when a dialog is supplied.
            searchTask.keepDialog = progressVisible;
            searchTask.setDialog(dialog);
        }
        searchTask.setResultListener(new ResultCallback(this));
        if (!autoRetry) {
            searchTask.setDialogEnabled(false);
        }
        searchTask.execute(new Integer[]{Integer.valueOf(searchRounds)});
    }

    /**
     * 生成转发器名称
     */
    private String nextZhuanfaName() {
        // Recurses until the forwarder label plus serial is unused; for example, if suffixes 1 and
        // 2 are taken, the serial goes 1 → 2 → 3, the third name is returned and unnamedSerial
        // stays at 3.
        String name = context.getResources().getString(R.string.UIZhuanfaqi) + unnamedSerial;
        if (zhuanfaDao.getItemCountByName(name) > 0) {
            unnamedSerial++;
            name = nextZhuanfaName();
        }
        return name;
    }

    /**
     * 取消扫描
     */
    public void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        cancelled = true;
    }

    /**
     * 安排扫描轮次
     */
    final void scheduleRound(int round) {
        // After cancelSearch, later rounds cancel the previous Timer before a fresh one is made.
        if (cancelled && round != 0) {
            if (timer != null) {
                timer.cancel();
            }
            LogUtils.logDebug("===清除信息===");
        }
        // Each round gets its own Timer carrying a single task.
        timer = new Timer();
        timer.schedule(new ScanRoundTask(this, round), intervalMs);
    }

    /**
     * 设置扫描间隔
     */
    public void setIntervalMs(long interval) {
        this.intervalMs = interval;
    }

    @Override
    public void onDeviceResult(Controller device) {
        String name = "";
        // Any exception while handling a reply is printed and that reply is dropped, including the
        // saved-record update below.
        try {
            // Upgrade progress 5 splits the kinds: only replies with 5 pass in forwarder mode, and
            // only the others pass in controller mode.
            if (zhuanfaMode) {
                if (device.getUpgradeProgress() != 5) return;
            } else {
                if (device.getUpgradeProgress() == 5) return;
            }
            // Only the first reply per address builds an entry; repeats go straight to the
            // saved-record update below.
            if (!deviceMap.containsKey("" + device.getAddress())) {
                shezhi_sousuo_entity entry = new shezhi_sousuo_entity();
                entry.setDizhi(device.getAddress());
                if (!VersionUtil.isBlank(device.getName())) {
                    String deviceName = device.getName();
                    if (deviceName.contains("&#x")) {
                        deviceName = deviceName.replace("&#x", "\\u");
                        deviceName = deviceName.replace(";", "").trim();
                        deviceName = decodeUnicodeEscapes(deviceName);
                    } else {
                        deviceName = decodeHtmlEntities(deviceName);
                    }
                    entry.setName(deviceName);
                } else {
                    entry.setName(context.getResources().getString(R.string.unnamed));
                }
                entry.setIpAddress(device.getIpAddress());
                entry.setPort(device.getPort());
                entry.setFirmwareVersion(device.getFirmwareVersion());
                boolean configured = false;
                String password = null;
                // The configured flag comes from the list snapshotted in startSearch, while the
                // saved name is read fresh from the store.
                if (zhuanfaMode) {
                    if (bindingList != null && bindingList.size() > 0) {
                        Iterator<Forwarder> iter = bindingList.iterator();
                        while (iter.hasNext()) {
                            if (iter.next().getAddr().equals(device.getAddress())) {
                                configured = true;
                                break;
                            }
                        }
                    }
                    List<Forwarder> items = zhuanfaDao.getItems();
                    for (Forwarder item : items) {
                        if (item.getAddr().equals(device.getAddress())) {
                            name = item.getName();
                            break;
                        }
                    }
                } else {
                    if (deviceList != null && deviceList.size() > 0) {
                        Iterator<Controller> iter2 = deviceList.iterator();
                        while (iter2.hasNext()) {
                            if (iter2.next().getAddress().equals(device.getAddress())) {
                                configured = true;
                                break;
                            }
                        }
                    }
                    List<Controller> items2 = deviceDao.getScenes();
                    for (Controller item2 : items2) {
                        if (item2.getAddress().equals(device.getAddress())) {
                            name = item2.getName();
                            password = item2.getConnectPassword();
                            break;
                        }
                    }
                }
                // A non-blank saved name wins; otherwise only a reported name that was blank, the
                // default location or "network_forwarder" is replaced.
                if (VersionUtil.isBlank(name)) {
                    if (entry.getName().equals(context.getResources().getString(R.string.unnamed))
                            || entry.getName().equals(context.getResources().getString(R.string.default_location))
                            || entry.getName().equalsIgnoreCase("network_forwarder")) {
                        unnamedCount++;
                        if (zhuanfaMode) {
                            unnamedSerial++;
                            entry.setName(nextZhuanfaName());
                        } else {
                            // For example, the second unnamed controller in a search becomes the
                            // controller label followed by 2.
                            entry.setName(context.getResources().getString(R.string.controller) + unnamedCount);
                        }
                    }
                } else {
                    entry.setName(name);
                }
                entry.setConfigFlag(configured);
                entry.ctrl_mode = device.getCtrlMode();
                if (!VersionUtil.isBlank(password)) {
                    entry.paw = password;
                }
                if (!VersionUtil.isBlank(device.getFirmwareVersion())) {
                    entry.version = device.getFirmwareVersion();
                }
                entry.setStg_dev_state(device.getUpgradeStatus());
                deviceMap.put(device.getAddress(), entry);
                if (listener != null) {
                    listener.onDeviceFound(entry);
                }
            }
            // Runs for every controller reply, repeats included, keeping the saved record current.
            if (!zhuanfaMode) {
                Controller existing = deviceDao.getSceneByKey(device.getAddress());
                // Only a saved controller with a non-blank IP is touched, and only when IP,
                // control mode or firmware differ; a single row update writes all the changes.
                if (!VersionUtil.isBlank(existing.getIpAddress()) && (!existing.getIpAddress().equalsIgnoreCase(device.getIpAddress())
                        || existing.getCtrlMode() != device.getCtrlMode()
                        || !existing.getFirmwareVersion().equalsIgnoreCase(device.getFirmwareVersion()))) {
                    if (!existing.getIpAddress().equalsIgnoreCase(device.getIpAddress())) {
                        existing.setIpAddress(device.getIpAddress());
                    }
                    if (existing.getFirmwareVersion() != null && !existing.getFirmwareVersion().equalsIgnoreCase(device.getFirmwareVersion())) {
                        existing.setFirmwareVersion(device.getFirmwareVersion());
                    }
                    if (existing.getCtrlMode() != device.getCtrlMode()) {
                        existing.setCtrlMode(device.getCtrlMode());
                    }
                    deviceDao.updateSceneRow(existing);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * 解码Unicode转义序列
     */
    public static String decodeUnicodeEscapes(String input) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(input);
        String result = input;
        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(2), 16);
            result = result.replace(matcher.group(1), ch + "");
        }
        return result;
    }

    /**
     * 解码HTML实体
     */
    public static String decodeHtmlEntities(String input) {
        // For example, "&#65;" turns its digits 65 into 'A', giving "&#A;", and the final replaces
        // strip "&#" and ";" to leave "A"; every ";" in the input is removed.
        Pattern pattern = Pattern.compile("\\&\\#(\\d+)");
        Matcher matcher = pattern.matcher(input);
        String result = input;
        while (matcher.find()) {
            char ch = (char) Integer.valueOf(matcher.group(1)).intValue();
            result = result.replace(matcher.group(1), ch + "");
        }
        return result.replace("&#", "").replace(";", "").trim();
    }
}
