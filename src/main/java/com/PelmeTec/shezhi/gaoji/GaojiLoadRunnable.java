/*
 * Background task that pings each controller from sceneManager.getScenes() in turn. It then clears
 * checkStarted and posts 32785, the code GaojiUiHandler uses to dismiss the loading dialog.
 */
package com.PelmeTec.shezhi.gaoji;

import java.io.IOException;
import java.util.List;

import com.belvira.icontrol.entities.Controller;

class GaojiLoadRunnable implements Runnable {
    final GaojiActivity activity;

    GaojiLoadRunnable(GaojiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<Controller> controllers = this.activity.sceneManager.getScenes();
        for (int i = 0; i < controllers.size(); i++) {
            try {
                this.activity.pingController(controllers.get(i));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.activity.checkStarted = false;
        this.activity.handler.sendEmptyMessage(32785);
    }
}
