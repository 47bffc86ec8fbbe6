/*
 * Handles messages for the LAN controller screen on the handler's thread. Code 10 closes every
 * activity but the root and reports a finished configuration download; any other code, when the
 * activity marks a newly added controller, looks it up by lastAddress and asks the UDP controller
 * to sync its id. Exceptions are printed and swallowed.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.YtlAppliction;

class DeviceConnectHandler extends Handler {
    final KongzhiJuyuwangActivity activity;

    DeviceConnectHandler(KongzhiJuyuwangActivity kongzhiJuyuwangActivity) {
        this.activity = kongzhiJuyuwangActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (msg.what == 10) {
                YtlAppliction.getInstance().finishAllExceptRoot();
                CustomToast.showCenterToast(this.activity, this.activity.getResources().getString(R.string.str_configuration_download_succeed));
            } else if (this.activity.newlyAdded) {
                Controller controller = this.activity.deviceDao.getSceneByKey(this.activity.lastAddress);
                this.activity.udpController.sendSync(controller.getControllerId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
