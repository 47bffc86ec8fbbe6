/*
 * When the loading task reports back, posts 8738 to the activity handler if it timed out or
 * commandSent is still set. ChongqiMessageHandler then treats the command as timed out.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.sync.LoadingTask;
import com.belvira.icontrol.utilities.LogUtils;

class ChongqiStatusListener implements LoadingTask.ResultListener {
    final ControllerChongqiActivity activity;

    ChongqiStatusListener(ControllerChongqiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean timedOut) {
        LogUtils.logDebug(timedOut + "=outimeflag2==" + this.activity.commandSent);
        if (timedOut || this.activity.commandSent) {
            this.activity.handler.sendEmptyMessage(8738);
        }
    }
}
