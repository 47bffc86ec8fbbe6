/*
 * Main-thread handler for YuanchengFuwuActivity. Timer tasks and callbacks post message codes here
 * so that switches, preferences and the shared commandSender and connecting fields change only on
 * the UI thread. Code 8738 closes the waiting dialog after the timeout. Codes 8739 to 8742 act
 * only while that dialog is still showing, so they have no effect once 8738 has already cleared
 * it.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.tools.PrefsUtil;

class YuanchengHandler extends Handler {
    final YuanchengFuwuActivity activity;

    YuanchengHandler(YuanchengFuwuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 9:
                // Skips showing the view when the activity is already finishing.
                if (!activity.isFinishing()) {
                    activity.showBaiduView();
                }
                break;

            case 12:
            case 99:
                // When isController_YC is true (default false), extraSwitch turns on and
                // YuanChengKaiqi is stored as 0. When it is false, the switch turns off and 1 is
                // stored.
                if (PrefsUtil.get(activity, "isController_YC", false)) {
                    activity.extraSwitch.setToggleOn();
                    PrefsUtil.put(activity, "YuanChengKaiqi", 0);
                } else {
                    activity.extraSwitch.setToggleOff();
                    PrefsUtil.put(activity, "YuanChengKaiqi", 1);
                }
                // 99 also reports success and closes the screen, while 12 only syncs the switch.
                if (msg.what == 99) {
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_setup_succeed));
                    activity.finish();
                }
                break;

            case 11:
                // Posted by ControllerFlagResetTask.
                PrefsUtil.put(activity, "isController_YC", false);
                break;

            case 4369:
                // Clearing connecting also stops OverTimeListener from showing its toast, unless
                // the task reports success.
                activity.connecting = false;
                if (activity.connectTask != null) {
                    activity.connectTask.setRunning(false);
                }
                activity.refreshSwitches();
                break;

            case 4370:
                // Same cleanup as 4369, but shows the area view instead of refreshing the
                // switches.
                activity.connecting = false;
                if (activity.connectTask != null) {
                    activity.connectTask.setRunning(false);
                }
                activity.showAreaView();
                break;

            case 8738:
                if (activity.commandSender != null && activity.commandSender.isShowing()) {
                    activity.commandSender.dismiss();
                    // Nulling the dialog makes later 8739 to 8742 messages find no dialog, so they
                    // do nothing.
                    activity.commandSender = null;
                }
                break;

            case 8739:
                if (activity.commandSender != null && activity.commandSender.isShowing()) {
                    activity.commandSender.dismiss();
                    activity.commandSender = null;
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_setup_succeed));
                    activity.finish();
                }
                break;

            case 8740:
                if (activity.commandSender != null && activity.commandSender.isShowing()) {
                    activity.commandSender.dismiss();
                    activity.commandSender = null;
                    // Inverts dataCollectSwitch from whatever position it has now.
                    if (activity.dataCollectSwitch.isToggleOn()) {
                        activity.dataCollectSwitch.setToggleOff();
                    } else {
                        activity.dataCollectSwitch.setToggleOn();
                    }
                }
                break;

            case 8741:
                if (activity.commandSender != null && activity.commandSender.isShowing()) {
                    activity.commandSender.dismiss();
                    activity.commandSender = null;
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_setup_succeed));
                    activity.finish();
                }
                break;

            case 8742:
                if (activity.commandSender != null && activity.commandSender.isShowing()) {
                    activity.commandSender.dismiss();
                    activity.commandSender = null;
                    // Inverts remoteCtrlSwitch from whatever position it has now.
                    if (activity.remoteCtrlSwitch.isToggleOn()) {
                        activity.remoteCtrlSwitch.setToggleOff();
                    } else {
                        activity.remoteCtrlSwitch.setToggleOn();
                    }
                }
                break;
        }
    }
}
