package com.PelmeTec.shezhi.huilu.view;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.shezhi.huilu.model.DeviceStatusEntity;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

/**
 * 窗帘消息处理器，用于在 UI 线程更新状态。
 */
class PipeiHandlerCallbackChuanglian implements Handler.Callback {

    /**
     * Applies curtain results on the handler thread.
     */
    final DiandongChuanglianView owner;

    PipeiHandlerCallbackChuanglian(DiandongChuanglianView host) {
        owner = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any reply cancels the timeout and closes the loading dialog before it is handled.
        if (owner.timeoutTimer != null) {
            owner.timeoutTimer.cancel();
        }
        if (owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
        }
        // Codes: 2 means setup failed, 3 timed out, 4 succeeded and 5 got no feedback, which is
        // posted by the retry task. Other codes only get the cancel and dismissal above.
        switch (msg.what) {
        case 1:
            // Message 1 must carry a DeviceStatusEntity in obj.
            DeviceStatusEntity status = (DeviceStatusEntity) msg.obj;
            owner.setUI(status);
            break;
        case 2:
            jichuActivity.showToast(owner.context, owner.context
                    .getResources().getString(R.string.str_setup_fail));
            break;
        case 3:
            jichuActivity.showToast(owner.context, owner.context
                    .getResources().getString(R.string.over_time));
            break;
        case 4:
            jichuActivity.showToast(owner.context, owner.context
                    .getResources().getString(R.string.str_setup_succeed));
            owner.refreshDisplay();
            // The finish listener runs only on success, after the display has been refreshed.
            if (owner.finishListener != null) {
                owner.finishListener.onDone();
            }
            break;
        case 5:
            jichuActivity.showToast(owner.context, owner.context
                    .getResources().getString(
                            R.string.StrWeishoudaofankuiJianchagongzuo));
            // 8 is GONE and 0 is VISIBLE: the controls are hidden and the refresh button is shown.
            owner.mainLayout.setVisibility(8);
            owner.refreshButton.setVisibility(0);
            break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
