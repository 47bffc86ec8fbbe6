/*
 * Timer task that, each time it fires, posts code 3 to the owner's resultHandler and keeps no
 * state of its own.
 */
package com.PelmeTec.sync;

import java.util.TimerTask;

/**
 * 定时发送同步完成消息
 *
 */
class ProgressHintTask extends TimerTask {
    final ConfigSender owner;

    ProgressHintTask(ConfigSender sender) {
        this.owner = sender;
    }

    @Override
    public void run() {
        this.owner.resultHandler.sendEmptyMessage(3);
    }
}
