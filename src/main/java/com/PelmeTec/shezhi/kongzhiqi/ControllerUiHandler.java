/*
 * Handler that, for any message, reloads ZhinengKongzhiActivity's controller list and marks a
 * reload as pending. It then registers the activity as the control manager's listener and asks the
 * control manager to refresh every controller returned by sceneManager2.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;

import com.belvira.icontrol.entities.Controller;

class ControllerUiHandler extends Handler {
    private final ZhinengKongzhiActivity activity;

    ControllerUiHandler(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any exception during the reload is printed and swallowed, so the handler keeps
        // processing later messages.
        try {
            activity.loadControllers();
            // reLoadController is set to true here. The status handlers clear it once message 10
            // arrives.
            activity.reLoadController = true;

            activity.controlManager.setJListener2(activity);

            for (Controller controller : activity.sceneManager2.getScenes()) {
                activity.controlManager.refreshController(controller
                        .getControllerId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
