/*
 * Timer task that starts the configuration request when run, unless the user cancelled outside
 * download mode. It posts 9999, sets progressStage to 1, clears the finished and handled flags and
 * starts the ticker. It then resets controlManager, registers the owner as its status listener and
 * asks for the address state of the controller's id.
 */
package com.PelmeTec.sync;

import java.util.TimerTask;

import app.state.AppConfig;

import com.belvira.icontrol.utilities.Constants;

class TimeoutTask extends TimerTask {
    final ConfigSender owner;

    TimeoutTask(ConfigSender sender) {
        this.owner = sender;
    }

    @Override
    public void run() {
        if (AppConfig.state != 0 && !this.owner.downloadMode) { // 已取消且不是下载模式时只关闭等待对话框
            if (this.owner.dialogHolder.dialog != null) {
                this.owner.dialogHolder.dialog.dismiss();
            }
            //在线下载等待对话框消失
            return;
        }
        // Flags are cleared and the ticker started before the request goes out, so the timeout
        // count covers the whole exchange.
        this.owner.resultHandler.sendEmptyMessage(9999);
        Constants.progressStage = 1;
        this.owner.downloadFinished = false;
        this.owner.responseHandled = false;
        this.owner.tickHandler.post(this.owner.tickRunnable); // 放出一个进度等待
        this.owner.controlManager.reset();
        this.owner.controlManager.setStatusListener(this.owner);
        this.owner.controlManager.sendAddressState(this.owner.controller.getControllerId());
    }
}
