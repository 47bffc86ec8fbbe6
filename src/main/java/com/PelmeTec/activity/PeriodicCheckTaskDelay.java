/*
 * One-off check run on the timer's thread. It backdates scenes silent for over 3.5 seconds,
 * records the result in AppConfig and on the activity, and posts message 2 (stale) or 3 (fresh) to
 * the UI handler.
 */
package com.PelmeTec.activity;

import java.util.TimerTask;

import app.state.AppConfig;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.VersionUtil;

class PeriodicCheckTaskDelay extends TimerTask {
    final ShouYeActivity activity;

    PeriodicCheckTaskDelay(ShouYeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean notified = false;
        // 在子线程
        for (Controller scene : activity.sceneManager.getScenes()) {
            // 更新时间为空直接跳过

            if (VersionUtil.isBlank(scene.getUpdatetime())) {
                continue;
            }
            if (System.currentTimeMillis() - Long.parseLong(scene.getUpdatetime()) > 3500L) {
                // Backdates to exactly the stale threshold, so PeriodicCheckTask's
                // strictly-greater test treats the scene as stale on a later check, e.g. now minus
                // 120,000 ms when logged out.
                scene.setUpdatetime("" + (System.currentTimeMillis() - (AppConfig.loggedIn ? 4 * 60 * 60 : 2 * 60) * 1000));
                activity.sceneManager.updateUpdateTime(scene);
                notified = true;
            }
        }
        if (notified) {
            AppConfig.currentId = "1";
            activity.offlineState = 1;
            AppConfig.counter = 1;
            activity.uiHandler.sendEmptyMessage(2);
        } else {
            AppConfig.currentId = "2";
            AppConfig.counter = 1;
            activity.offlineState = 0;
            activity.uiHandler.sendEmptyMessage(3);
        }

        AppConfig.networkReady = true;
    }
}
