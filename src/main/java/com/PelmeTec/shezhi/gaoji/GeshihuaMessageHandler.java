/*
 * Turns format outcomes into UI on the thread whose Looper it was built with. Each handled code
 * first clears the activity's busy flag and stops the loading task if one exists. After that, 8743
 * shows the restart-done dialog, 8744 shows an error toast chosen by arg1, and 8738 shows the
 * over-time toast. Any other code is ignored.
 */
package com.PelmeTec.shezhi.gaoji;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class GeshihuaMessageHandler extends Handler {
    final GeshihuaKongzhiqiActivity activity;

    GeshihuaMessageHandler(GeshihuaKongzhiqiActivity aow) {
        this.activity = aow;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 8743:
                this.activity.busy = false;
                if (this.activity.loadTask != null) {
                    this.activity.loadTask.setRunning(false);
                }
                this.activity.showRestartDone();
                return;
            case 8744:
                this.activity.busy = false;
                if (this.activity.loadTask != null) {
                    this.activity.loadTask.setRunning(false);
                }
                this.activity.showErrorMessage(msg);
                return;
            case 8738:
                this.activity.busy = false;
                if (this.activity.loadTask != null) {
                    this.activity.loadTask.setRunning(false);
                }
                CustomToast.showCenterToast(this.activity,
                        this.activity.getResources().getString(R.string.over_time));
                return;
            default:
                return;
        }
    }
}
