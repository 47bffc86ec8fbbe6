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
        // An exception in any case is printed and the message dropped, leaving the rest of that
        // case undone.
        try {
            switch (msg.what) {
                // Message 1 ends the wait successfully and redraws from the loaded data.
                case 1:
                    // loadingDialog may be unset when a result arrives, so each case checks it
                    // first.
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }
                    // The count is reset and timeoutRunnable removed together, so the countdown cannot
                    // report a timeout after this result.
                    activity.timeoutCount = 0;
                    activity.handler.removeCallbacks(activity.timeoutRunnable);
                    activity.setDataUI();
                    break;
                // Timeout: the message is shown, the data reloaded and every link item marked
                // selected.
                case 2:
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }
                    activity.timeoutCount = 0;
                    activity.handler.removeCallbacks(activity.timeoutRunnable);
                    activity.showToast(activity.getResources().getString(R.string.over_time));
                    activity.initData();
                    // These flags are set on whatever list initData leaves, so this loop must stay
                    // after the reload.
                    for (int i = 0; i < activity.linkItems.size(); i++) {
                        activity.linkItems.get(i).selected = true;
                    }
                    if (null != activity.scrollItemAdapter) {
                        activity.scrollItemAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }
                    activity.timeoutCount = 0;
                    activity.handler.removeCallbacks(activity.timeoutRunnable);
                    activity.showToast(activity.getResources().getString(R.string.str_setup_succeed));
                    UnidentifiedActivity.saveModelFor(activity, activity.entityInfo, true);
                    // Message 5 is queued behind this one, so the save completes before the screen
                    // closes.
                    activity.uiHandler.sendEmptyMessage(5);
                    break;
                // Message 4 only reports the timeout. It reloads nothing and keeps the screen
                // open.
                case 4:
                    if (null != activity.loadingDialog) {
                        activity.loadingDialog.dismiss();
                    }
                    activity.timeoutCount = 0;
                    activity.handler.removeCallbacks(activity.timeoutRunnable);
                    activity.showToast(activity.getResources().getString(R.string.over_time));
                    break;
                case 5:
                    // The other screen's mode list is refreshed only when platformSwitching is set and that
                    // screen's instance still exists.
                    if (activity.platformSwitching && KongzhiDuliMoshiActivity.instance != null) {
                        KongzhiDuliMoshiActivity.instance.loadModes();
                    }
                    activity.finish();
                    break;
                // Message 7 only reloads. The dialog and the countdown stay as they are.
                case 7:
                    activity.initData();
                    break;
                case 8:
                    // The count restarts from 0 and the old countdown is removed before the push
                    // loading is shown.
                    activity.timeoutCount = 0;
                    activity.handler.removeCallbacks(activity.timeoutRunnable);
                    activity.showPushLoading();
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
