/*
 * Every message first resets the shared countdown, clears busy and stops the connection manager,
 * so any pending countdown run returns without sending again. Message 1, which the countdown task
 * also sends on timeout, copies per-controller passwords from resultMaps and then reports which
 * controllers succeeded. Message 2 writes confirmPassword to every stored controller. Throughout,
 * type 1 targets the connect password and type 2 the setting password.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 修改密码的结果：消息 1 为超时或部分成功，消息 2 为全部成功；
 * 据此提示用户并回写本地保存的密码。
 */
class GenggaiMimaResultHandler extends Handler {

    private final ShezhiGenggaiMima activity;

    GenggaiMimaResultHandler(ShezhiGenggaiMima activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Resetting here means the next change starts counting from 0, and clearing busy makes
            // a queued GenggaiMimaCountdownTask run return at once.
            Constants.countdown = 0;
            activity.busy = false;
            activity.connectionManager.stop();
            switch (msg.what) {
                case 1:
                    if (activity.type == 2) {
                        List<Controller> controllersTemp1 = activity.deviceDao.getScenes();
                        // The maps are applied only when there is exactly one per stored
                        // controller, matched by index. Map i is looked up with controller i's id
                        // boxed as an Integer, and a missing id passes null to the setter.
                        if (activity.resultMaps != null && activity.resultMaps.size() == controllersTemp1.size()) {
                            for (int i = 0; i < controllersTemp1.size(); i++) {
                                HashMap resultMap = (HashMap) activity.resultMaps.get(i);
                                controllersTemp1.get(i).setSettingPassword((String) resultMap.get(Integer.valueOf(controllersTemp1.get(i).getControllerId())));
                                activity.deviceDao.updateSettingPassword(controllersTemp1.get(i));
                            }
                        }
                    } else if (activity.type == 1) {
                        // Same index-matched copy as the type 2 branch, but into the connect
                        // password and saved through updatePassword.
                        List<Controller> controllersTemp2 = activity.deviceDao.getScenes();
                        if (activity.resultMaps != null && activity.resultMaps.size() == controllersTemp2.size()) {
                            for (int i = 0; i < controllersTemp2.size(); i++) {
                                HashMap resultMap = (HashMap) activity.resultMaps.get(i);
                                controllersTemp2.get(i).setConnectPassword((String) resultMap.get(Integer.valueOf(controllersTemp2.get(i).getControllerId())));
                                activity.deviceDao.updatePassword(controllersTemp2.get(i));
                            }
                        }
                    }
                    // With no succeeded list at all, failed chooses between a wrong-password toast
                    // and a timeout toast. failed is cleared once reported so it does not carry
                    // into the next attempt.
                    if (activity.succeededControllers == null) {
                        if (activity.failed) {
                            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_input_wrong_password));
                            activity.failed = false;
                        } else {
                            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_modify_timeout));
                        }
                        break;
                    }
                    // Builds a comma-separated address list: addresses A and B give "A,B", and
                    // isFirst keeps a leading comma off.
                    String controllerAddress = "";
                    boolean isFirst = true;
                    for (int i = 0; i < activity.succeededControllers.size(); i++) {
                        if (isFirst) {
                            controllerAddress += ((Controller) activity.succeededControllers.get(i)).getAddress();
                            isFirst = false;
                        } else {
                            controllerAddress += "," + ((Controller) activity.succeededControllers.get(i)).getAddress();
                        }
                    }
                    // An empty succeeded list gives an empty string here. Its timeout case also
                    // calls applyPasswordChange before breaking, which the earlier null-list
                    // timeout does not.
                    if (VersionUtil.isBlank(controllerAddress)) {
                        LogUtils.logUpid("=============isTishi_old======##################===================" + activity.failed);
                        if (activity.failed) {
                            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_input_wrong_password));
                            activity.failed = false;
                        } else {
                            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_modify_timeout));
                            activity.applyPasswordChange();
                            break;
                        }
                    } else {
                        // Only stored controllers whose address matches a succeeded controller get
                        // confirmPassword. The inner break stops at the first match, so each
                        // stored controller is written at most once.
                        CustomToast.showCenterToast(activity, controllerAddress + activity.getResources().getString(R.string.str_modify_succeed));
                        List<Controller> controllersTemp3 = activity.deviceDao.getScenes();
                        for (int ii = 0; ii < controllersTemp3.size(); ii++) {
                            for (int jj = 0; jj < activity.succeededControllers.size(); jj++) {
                                if (controllersTemp3.get(ii).getAddress().equals(((Controller) activity.succeededControllers.get(jj)).getAddress())) {
                                    if (activity.type == 1) {
                                        controllersTemp3.get(ii).setConnectPassword(activity.confirmPassword);
                                        activity.deviceDao.updatePassword(controllersTemp3.get(ii));
                                    } else if (activity.type == 2) {
                                        controllersTemp3.get(ii).setSettingPassword(activity.confirmPassword);
                                        activity.deviceDao.updateSettingPassword(controllersTemp3.get(ii));
                                    }
                                    break;
                                }
                            }
                        }
                        if (activity.loadingDialog != null) {
                            activity.loadingDialog.dismiss();
                        }
                        // When delayFinish returns true the handler returns at once and skips the
                        // shared dismissal after the switch; otherwise that dismissal still runs.
                        if (activity.delayFinish()) {
                            return;
                        }
                        break;
                    }
                    break;
                // Here applyPasswordChange runs first, then every stored controller gets
                // confirmPassword with no address matching.
                case 2:
                    CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.str_modify_succeed));
                    activity.applyPasswordChange();
                    List<Controller> controllers = activity.deviceDao.getScenes();
                    for (int i = 0; i < controllers.size(); i++) {
                        if (activity.type == 1) {
                            controllers.get(i).setConnectPassword(activity.confirmPassword);
                            activity.deviceDao.updatePassword(controllers.get(i));
                        } else if (activity.type == 2) {
                            controllers.get(i).setSettingPassword(activity.confirmPassword);
                            activity.deviceDao.updateSettingPassword(controllers.get(i));
                        }
                    }
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                    }
                    if (activity.delayFinish()) {
                        return;
                    }
                    break;
            }
            // Reached by every branch that breaks, including the early timeout breaks.
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast of a resultMaps entry, is printed and the rest
            // of the handling is skipped.
            e.printStackTrace();
        }
    }
}
