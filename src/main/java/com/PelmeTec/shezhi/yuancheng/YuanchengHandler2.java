/*
 * Message handler for the remote screen. Depending on the message code, it finishes the activity,
 * clears the stored "isController_YC" flag, or syncs the remote switch with the preferences and
 * writes "YuanChengKaiqi". Any exception thrown while handling a message is printed and swallowed.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.os.Handler;
import android.os.Message;

import com.belvira.tools.PrefsUtil;

class YuanchengHandler2 extends Handler {
    final YuanchengActivity activity;

    YuanchengHandler2(YuanchengActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 10:
                    // Code 10 closes the screen only when the activity is not busy.
                    if (this.activity.busy) {
                        return;
                    }
                    this.activity.finish();
                    return;
                case 11:
                    // Code 11, like any unlisted code, sets isController_YC to false only while
                    // the activity is busy; otherwise it does nothing.
                    if (this.activity.busy) {
                        PrefsUtil.put(this.activity, "isController_YC", false);
                        return;
                    }
                    return;
                case 12:
                    // Codes 12 and 99 copy the stored flag onto the switch, and the flag defaults
                    // to false when unset. A true flag turns the switch on and writes
                    // YuanChengKaiqi 0. A false flag turns it off and writes 1.
                    if (PrefsUtil.get(this.activity, "isController_YC", false)) {
                        this.activity.switchButton.setToggleOn(false);
                        PrefsUtil.put(this.activity, "YuanChengKaiqi", 0);
                        return;
                    } else {
                        this.activity.switchButton.setToggleOff(false);
                        PrefsUtil.put(this.activity, "YuanChengKaiqi", 1);
                        return;
                    }
                // Code 98 is accepted and ignored.
                case 98:
                    return;
                case 99:
                    if (PrefsUtil.get(this.activity, "isController_YC", false)) {
                        this.activity.switchButton.setToggleOn(false);
                        PrefsUtil.put(this.activity, "YuanChengKaiqi", 0);
                        return;
                    } else {
                        this.activity.switchButton.setToggleOff(false);
                        PrefsUtil.put(this.activity, "YuanChengKaiqi", 1);
                        return;
                    }
                default:
                    if (this.activity.busy) {
                        PrefsUtil.put(this.activity, "isController_YC", false);
                        return;
                    }
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
