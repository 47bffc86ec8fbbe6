package com.PelmeTec.shezhi.kongzhimoshi;

import android.os.Handler;
import android.os.Message;

import com.pelmetec.R;

/**
 * Handles result codes from timers and callbacks: 1 apply, 2 and 4 timeout, 3 success, 5 finish, 7
 * reload, 8 restart timeout, 9 hint.
 */
class UiHandler extends Handler {
    final UnidentifiedActivity activity;

    UiHandler(UnidentifiedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 1:
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }
                    // The count is reset and timeoutTask removed together, so the countdown cannot
                    // report a timeout after this result.
                    activity.retryCount = 0;
                    activity.handler.removeCallbacks(activity.timeoutTask);
                    activity.applyModel();
                    break;
                case 2:
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }
                    activity.retryCount = 0;
                    activity.handler.removeCallbacks(activity.timeoutTask);
                    activity.showToast(activity.getResources().getString(R.string.over_time));
                    activity.loadData();
                    // These flags are set on whatever list loadData leaves, so this loop must stay
                    // after the reload.
                    for (int i = 0; i < activity.sensorItems.size(); i++) {
                        activity.sensorItems.get(i).selected = true;
                    }
                    if (null != activity.sensorAdapter) {
                        activity.sensorAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }
                    activity.retryCount = 0;
                    activity.handler.removeCallbacks(activity.timeoutTask);
                    activity.showToast(activity.getResources().getString(R.string.str_setup_succeed));
                    activity.saveModel(activity.currentModel, true);
                    // Message 5 is queued behind this one, so the save completes before the screen
                    // closes.
                    activity.resultHandler.sendEmptyMessage(5);
                    break;
                case 4:
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }
                    activity.retryCount = 0;
                    activity.handler.removeCallbacks(activity.timeoutTask);
                    activity.showToast(activity.getResources().getString(R.string.over_time));
                    break;
                case 5:
                    // The other screen's mode list is refreshed only when autoSave is set and that
                    // screen's instance still exists.
                    if (activity.autoSave && KongzhiDuliMoshiActivity.instance != null) {
                        KongzhiDuliMoshiActivity.instance.loadModes();
                    }
                    activity.finish();
                    break;
                case 7:
                    activity.loadData();
                    break;
                case 8:
                    activity.retryCount = 0;
                    activity.handler.removeCallbacks(activity.timeoutTask);
                    activity.startPushTimeout();
                    break;
                case 9:
                    activity.showToast(activity.getResources().getString(R.string.StriTishiSSshengji));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
