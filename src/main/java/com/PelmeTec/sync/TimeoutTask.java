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
            if (this.owner.waitDialog.dialog != null) {
                this.owner.waitDialog.dialog.dismiss();
            }
            //在线下载等待对话框消失
            return;
        }
        this.owner.uiHandler.sendEmptyMessage(9999);
        Constants.progressStage = 1;
        this.owner.finished = false;
        this.owner.failed = false;
        this.owner.retryHandler.post(this.owner.timeoutTask); // 放出一个进度等待
        this.owner.settings.clear();
        this.owner.settings.setListener(this.owner);
        this.owner.settings.startSync(this.owner.device);
    }
}
