/*
 * Runnable that the heartbeat scheduler runs each second against its manager. It counts ticks and
 * starts a controller connection on every 600th tick.
 */
package com.PelmeTec.sync;

import app.state.AppConfig;
import com.belvira.icontrol.utilities.LogUtils;

/**
 * 心跳任务逻辑封装
 */
class HeartbeatTask implements Runnable {

    final HeartbeatManager manager;

    HeartbeatTask(HeartbeatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.tickCount++;
        // 5*60*2 = 600. tickCount is incremented first, so sends happen on runs 600, 1200 and so
        // on. The scheduler is shut down only on a tick that is not a multiple of 600, and only
        // once running is false.
        if (manager.tickCount%(5*60*2)==0) {//每10分钟
            sendHeartbeat();
        } else if (!HeartbeatManager.running) {
            manager.scheduler.shutdownNow();
        }
    }

    private void sendHeartbeat() {
        LogUtils.logDebug("send==" + manager.tickCount);
        // Connects only while a user is logged in. The connector gets the manager as its listener
        // and is told to show no loading indicator before it connects.
        if (AppConfig.loggedIn && (manager.tickCount != 0 || !manager.keepAlive)) {
            manager.connection.setListener(manager);
            manager.connection.setShowLoading(false);
            manager.connection.connectUserControllers();
        }
    }
}
