/*
 * Polling step run on the activity's handler. It reposts initRunnable every two seconds, marks the
 * activity offline when any scene's last update is too old, and queries the server periodically
 * while AppConfig.showTips is set. The counters pollOffset and pollCount live on the activity and
 * reset to zero once they pass their limits.
 */
package com.PelmeTec.activity;

import app.callback.DeviceResultListener;
import app.callback.NameValueListener;
import app.state.AppConfig;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.tools.VersionUtil;

class PeriodicCheckTask implements Runnable {
    final ShouYeActivity activity;

    PeriodicCheckTask(ShouYeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {

            // The next run is posted before the work below, so an exception, caught at the end,
            // does not stop the polling. pollCount grows by 2 per run and is compared with
            // pollIntervalSeconds.
            activity.pollOffset++;
            activity.pollCount = activity.pollCount + 2;
            // 每2秒再次执行
            activity.handler.postDelayed(activity.initRunnable, 2 * 1000);
            if (activity.pollOffset > activity.maxPollCount) {
                activity.pollOffset = 0;

                boolean status = false;
                for (Controller scene : activity.sceneManager.getScenes()) {
                    // 更新时间为空时先记下当前时间

                    if (VersionUtil.isBlank(scene.getUpdatetime())) {
                        // A blank time is stamped with now, so that scene is about zero ms old and
                        // cannot trip the stale test this round.
                        scene.setUpdatetime(System.currentTimeMillis() + "");
                        activity.sceneManager.updateUpdateTime(scene);
                    }

                    if (VersionUtil.isBlank(scene.getUpdatetime())) {
                        continue;
                    }

                    // The threshold is 4 hours (14,400,000 ms) when logged in, else 2 minutes
                    // (120,000 ms); e.g. an update 130,000 ms ago while logged out sets offline
                    // state 1.
                    if (System.currentTimeMillis() - Long.parseLong(scene.getUpdatetime()) > 1 * 1000 * (AppConfig.loggedIn ? 4 * 60 * 60 : 2 * 60)) {
                        status = true;
                        break;
                    }
                }
                if (status) {
                    activity.offlineState = 1;
                    activity.uiHandler.sendEmptyMessage(2);
                }
            }
            if (activity.pollCount > activity.pollIntervalSeconds) {
                activity.pollCount = 0;

                if (AppConfig.showTips) {
                    Constants.requestType = 1;
                    activity.autoDownloadUpdate.setQListener((DeviceResultListener) activity);
                    activity.autoDownloadUpdate.sendSecondaryQuery();
                }
                if (AppConfig.showTips) {
                    for (Controller scene : activity.sceneManager.getScenes()) {
                        activity.autoDownloadUpdate.setJListener2((NameValueListener) activity);
                        activity.autoDownloadUpdate.refreshController(scene.getControllerId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
