/*
 * Retry dispatcher for ZhinengKongzhiActivity with the mode fixed at construction, so each
 * instance always retries the same mode.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;

/**
 * 收到消息 10/11/12 时调用 {@link ZhinengKongzhiActivity#retryUpload(int)}；
 * 消息 11、12 额外累计失败次数。
 */
class MessageHandler extends Handler {

    private final ZhinengKongzhiActivity activity;
    private final int mode;

    MessageHandler(ZhinengKongzhiActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 10:
                case 11:
                case 12: {
                    // Code 10 retries without raising FailCount.
                    if (msg.what == 11 || msg.what == 12) {
                        // FailCount lives on the activity, so counts from every MessageHandler
                        // instance add up there. It is raised before retryUpload runs, so that
                        // call sees the new value.
                        activity.FailCount++;
                    }
                    activity.retryUpload(mode);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions from retryUpload are printed and dropped, so later messages are still
            // handled.
            e.printStackTrace();
        }
    }
}
