/*
 * Keeps a once-per-second tick running on a single-thread scheduler, and every 600th tick
 * HeartbeatTask asks ControllerConnector to connect the user's controllers. Callers get the shared
 * object from getInstance, may set keepAlive, and then call startHeartbeat. The task reads and
 * updates tickCount and reads running, keepAlive, connection and scheduler directly, so these
 * fields are package-visible shared state. The manager also serves as the connector's listener,
 * and it is set again on each heartbeat.
 */
package com.PelmeTec.sync;

import android.content.Context;

import com.belvira.icontrol.utilities.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @descriptioin 心跳管理类
 */
public class HeartbeatManager implements ControllerConnector.ConnectListener {

    /**
     * Context 上下文对象
     */
    private Context context;
    /**
     * 计时器变化量
     */
    int tickCount = 0;
    /**
     * 保持连接标志
     */
    boolean keepAlive = false;
    /**
     * 单一实例
     */
    private static HeartbeatManager instance;
    /**
     * 连接控制器的工具
     */
    ControllerConnector connection;
    /**
     * 开关状态
     */
    static boolean running;
    /**
     * 执行工作的线程池
     */
    ScheduledExecutorService scheduler;

    /**
     * Builds its own connector from the given context. getInstance calls this only once, so any
     * context passed to later getInstance calls is ignored.
     */
    public HeartbeatManager(Context context) {
        this.context = context;
        this.connection = new ControllerConnector(this.context);
    }

    /**
     * 心跳包启动
     */
    public void startHeartbeat() {
        // running is static, so this guard covers every manager object. A second call while
        // running changes nothing, and tickCount goes back to 0 only on a real start.
        if (!running) {
            tickCount = 0;
            running = true;
            scheduler = Executors.newScheduledThreadPool(1);
            // The first run has zero delay and then one run follows each second, so tickCount
            // counts seconds: 600 ticks make ten minutes.
            scheduler.scheduleAtFixedRate(new HeartbeatTask(this), 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * 单一实例
     */
    public static HeartbeatManager getInstance(Context context) {
        if (instance == null) {
            instance = new HeartbeatManager(context);
        }
        return instance;
    }

    /**
     * 设置是否保持连接
     */
    public HeartbeatManager setKeepAlive(boolean keepAlive) {
        // Returns this, so chaining stays on the instance the setter was called on.
        this.keepAlive = keepAlive;
        return this;
    }

    @Override
    public void onConnected(final String controllerAddr, final String controllerPassword, final String type, final boolean isEncryption) {
        // Only logs the controller type and address at debug level. The password and encryption
        // flag are not used here.
        LogUtils.logDebug(type + "=====" + controllerAddr);

    }

    @Override
    public void onStatus(int status) {
    }


}
