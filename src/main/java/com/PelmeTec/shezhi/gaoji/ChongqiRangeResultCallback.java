/*
 * Receives the time chosen in a range dialog as an hour-minute string and closes the dialog. It
 * stores the new time on the activity, and when timed reboot is enabled it sends the time as
 * command 2. The previous hour and minute are first kept in remoteStatus and timedStatus, so
 * ChongqiMessageHandler can put them back if the command fails.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.listener.DataListener;
import com.belvira.tools.DialogHolder2;

class ChongqiRangeResultCallback implements DataListener {
    final ControllerChongqiActivity activity;
    final DialogHolder2 dialogHolder;

    ChongqiRangeResultCallback(ControllerChongqiActivity activity, DialogHolder2 dialogHolder) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onDataResult(Object obj) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        if (obj != null) {
            try {
                String string = (String) obj;
                // Strings without a dash, or with fewer than two parts, are ignored. Example:
                // "8-30" gives hour 8 and minute 30. A part that is not a number throws, and the
                // exception is printed below.
                if (string.contains("-")) {
                    String[] split = string.split("-");
                    if (split.length >= 2) {
                        this.activity.remoteStatus = this.activity.timedHour;
                        this.activity.timedStatus = this.activity.timedMinute;
                        this.activity.timedHour = Integer.parseInt(split[0]);
                        this.activity.timedMinute = Integer.parseInt(split[1]);
                        this.activity.updateTimeText();
                        // With timed reboot off, the new time is only shown. Setting retryCount to
                        // 1 tells ChongqiMessageHandler to restore the saved time on timeout or
                        // rejection.
                        if (this.activity.timedEnabled == 1) {
                            this.activity.retryCount = 1;
                            this.activity.confirmAction(2, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }
}
