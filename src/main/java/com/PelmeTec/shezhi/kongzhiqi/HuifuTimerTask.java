/*
 * Runs on a java.util.Timer thread and hands one controller, its SyncManager and its index to the
 * activity. It then posts 0xffff to uiHandler, so the follow-up work runs on that handler's
 * thread.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import app.store.SceneManager2;
import app.store.SyncManager;

import java.util.TimerTask;

class HuifuTimerTask extends TimerTask {

    final ShezhiHuifuActivity activity;
    final SceneManager2 controller;
    final SyncManager entity;
    final int index;

    HuifuTimerTask(ShezhiHuifuActivity activity, SceneManager2 controller, SyncManager entity, int index) {
        this.activity = activity;
        this.controller = controller;
        this.entity = entity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.controllerStore = controller;
        activity.settingsReader = entity;
        activity.selectedIndex = index;
        // The three fields are written before the message is sent, so the handler that reads them
        // gets this task's values.
        activity.uiHandler.sendEmptyMessage(0xffff);
    }
}
