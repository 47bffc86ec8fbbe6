/*
 * Handler on the Looper of the thread that created SendController, acting on its what codes. Codes
 * 1 and 2 come from onMessageCode and pass the device to handleResult unless sending has already
 * stopped. Code 3 is CountdownTask's timeout, and codes 4 and 5 come from the device flag
 * callbacks. Cases 3 to 5 zero the countdown, clear running so the watchdog stops reposting,
 * dismiss any progress dialog and stop the sender; 4 and 5 also store password for the selected
 * device and end the session.
 */
package com.belvira.icontrol.utilities;

import android.os.Handler;
import android.os.Message;

import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.VersionUtil;

/**
 * UI线程处理器：响应发送结果、超时与设备标志等消息，负责关闭进度框与更新存储。
 */
class SendHandler extends Handler {
    final SendController outer;
    SendHandler(SendController controller) {
        this.outer = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any exception, such as a failed cast or a null store result, is printed and the message
        // dropped, so it never reaches the Looper.
        try {
            Controller obj;
            switch (msg.what) {
                case 1:
                    if (!outer.stopped) {
                        obj = (Controller) msg.obj;
                        outer.handleResult(1, obj);
                    }
                    break;
                case 2:
                    if (!outer.stopped) {
                        obj = (Controller) msg.obj;
                        outer.handleResult(2, obj);
                    }
                    break;
                case 3:
                    Constants.countdown = 0;
                    outer.running = false;
                    if (outer.progressDialog != null) {
                        outer.progressDialog.dismiss();
                    }
                    outer.sender.stopSend();
                    break;
                case 4: {
                    Constants.countdown = 0;
                    outer.running = false;
                    if (outer.progressDialog != null) {
                        outer.progressDialog.dismiss();
                    }
                    outer.sender.stopSend();
                    if (!VersionUtil.isBlank(outer.password) && outer.selectedId != -1) {
                        Controller controller = outer.deviceStore.getSceneById(outer.selectedId);
                        controller.setConnectPassword(outer.password);
                        outer.deviceStore.updatePassword(controller);
                    }
                    outer.listener.onEnd();
                    break;
                }
                // As the last case, it needs no break.
                case 5: {
                    Constants.countdown = 0;
                    outer.running = false;
                    if (outer.progressDialog != null) {
                        outer.progressDialog.dismiss();
                    }
                    outer.sender.stopSend();
                    if (!VersionUtil.isBlank(outer.password) && outer.selectedId != -1) {
                        Controller controller = outer.deviceStore.getSceneById(outer.selectedId);
                        controller.setSettingPassword(outer.password);
                        outer.deviceStore.updateSettingPassword(controller);
                    }
                    outer.listener.onEnd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
