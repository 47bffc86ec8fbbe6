package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

import com.belvira.tools.PrefsUtil;

/**
 * Closes the waiting dialog once, on the reply or on the timeout (what -1). Code 0 stores the new
 * remote state and tells the screen 99 (success); anything else tells it 12 (restore the switch).
 */
class TimeoutHandler extends Handler {
    final RemoteControlToggle owner;

    TimeoutHandler(RemoteControlToggle owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // A missing or already closed dialog means the reply or the timeout was handled first, so
        // the second message does nothing.
        if (owner.toast == null || !owner.toast.isShowing()) {
            return;
        }
        owner.toast.dismiss();
        if (msg.what == 0) {
            // The remote state is stored only on code 0; a failed reply or the timeout leaves it
            // unchanged.
            PrefsUtil.put(owner.context, "isController_YC", owner.powerOn);
        }
        if (owner.handler != null) {
            owner.handler.sendEmptyMessage(msg.what == 0 ? 99 : 12);
        }
    }
}
