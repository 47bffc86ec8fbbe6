/*
 * Turns the result codes of the reboot-settings commands into UI changes on the activity. Each
 * handled code first clears the in-flight flag and stops the loading task. For command results the
 * flag is commandSent; for 65537 and 65538 it is initialized. The handler then either commits the
 * new state and refreshes, or puts the switches and time back to the last confirmed values and
 * reports the error. Commands are told apart by activity.pendingCommand: 1 is the remote reboot
 * switch and 2 is the timed reboot switch.
 */
package com.PelmeTec.shezhi.gaoji;

import android.os.Handler;
import android.os.Message;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;

class ChongqiMessageHandler extends Handler {
    final ControllerChongqiActivity activity;
    ChongqiMessageHandler(ControllerChongqiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int i = message.what;
        // 65537 clears initialized, which ChongqiOverTimeListener reads before showing its timeout
        // toast, and then refreshUi redraws from the loaded fields.
        if (i == 65537) {
            this.activity.initialized = false;
            if (this.activity.task != null) {
                this.activity.task.setRunning(false);
            }
            this.activity.refreshUi();
        } else if (i != 65538) {
            switch (i) {
                // 8738 is the code ChongqiStatusListener posts on timeout. The pending command's
                // switch is forced back to its stored flag, where 0 means off and any other value
                // means on, because the change was never confirmed.
                case 8738:
                    this.activity.commandSent = false;
                    if (this.activity.task != null) {
                        this.activity.task.setRunning(false);
                    }
                    if (this.activity.pendingCommand == 1) {
                        if (this.activity.remoteRebootEnabled == 0) {
                            if (this.activity.remoteRebootSwitch.isToggleOn()) {
                                this.activity.remoteRebootSwitch.setToggleOff();
                            }
                        } else if (!this.activity.remoteRebootSwitch.isToggleOn()) {
                            this.activity.remoteRebootSwitch.setToggleOn();
                        }
                    } else if (this.activity.pendingCommand == 2) {
                        if (this.activity.timedEnabled == 0) {
                            if (this.activity.timedRebootSwitch.isToggleOn()) {
                                this.activity.timedRebootSwitch.setToggleOff();
                            }
                        } else if (!this.activity.timedRebootSwitch.isToggleOn()) {
                            this.activity.timedRebootSwitch.setToggleOn();
                        }
                        // retryCount 1 marks a time change sent by ChongqiRangeResultCallback,
                        // which saved the previous hour and minute in remoteStatus and
                        // timedStatus. Copying them back puts the shown time back. Example: 7:30
                        // changed to 8:00 that times out shows 7:30 again.
                        if (this.activity.retryCount == 1) {
                            this.activity.timedHour = this.activity.remoteStatus;
                            this.activity.timedMinute = this.activity.timedStatus;
                            this.activity.updateTimeText();
                        }
                    }
                    CustomToast.showCenterToast(this.activity, this.activity.getResources().getString(R.string.over_time));
                    return;
                // 8739 confirms the remote reboot command. remoteOn, the requested state, only now
                // becomes the stored flag remoteRebootEnabled, before refreshUi runs.
                case 8739:
                    this.activity.commandSent = false;
                    if (this.activity.task != null) {
                        this.activity.task.setRunning(false);
                    }
                    CustomToast.showCenterToast(this.activity, this.activity.getResources().getString(R.string.str_setup_succeed));
                    if (this.activity.remoteOn) {
                        this.activity.remoteRebootEnabled = 1;
                    } else {
                        this.activity.remoteRebootEnabled = 0;
                    }
                    this.activity.refreshUi();
                    return;
                // 8740 rejects the remote reboot command: the switch goes back to
                // remoteRebootEnabled and the message is reported.
                case 8740:
                    this.activity.commandSent = false;
                    if (this.activity.task != null) {
                        this.activity.task.setRunning(false);
                    }
                    if (this.activity.remoteRebootEnabled == 0) {
                        if (this.activity.remoteRebootSwitch.isToggleOn()) {
                            this.activity.remoteRebootSwitch.setToggleOff();
                        }
                    } else if (!this.activity.remoteRebootSwitch.isToggleOn()) {
                        this.activity.remoteRebootSwitch.setToggleOn();
                    }
                    this.activity.showErrorMessage(message);
                    return;
                // 8741 confirms the timed reboot command, committing timedOn into timedEnabled in
                // the same way as 8739.
                case 8741:
                    this.activity.commandSent = false;
                    if (this.activity.task != null) {
                        this.activity.task.setRunning(false);
                    }
                    CustomToast.showCenterToast(this.activity, this.activity.getResources().getString(R.string.str_setup_succeed));
                    if (this.activity.timedOn) {
                        this.activity.timedEnabled = 1;
                    } else {
                        this.activity.timedEnabled = 0;
                    }
                    this.activity.refreshUi();
                    return;
                // 8742 rejects the timed reboot command and undoes both the switch and, for a time
                // change, the hour and minute, as the timeout case does.
                case 8742:
                    this.activity.commandSent = false;
                    if (this.activity.task != null) {
                        this.activity.task.setRunning(false);
                    }
                    if (this.activity.timedEnabled == 0) {
                        if (this.activity.timedRebootSwitch.isToggleOn()) {
                            this.activity.timedRebootSwitch.setToggleOff();
                        }
                    } else if (!this.activity.timedRebootSwitch.isToggleOn()) {
                        this.activity.timedRebootSwitch.setToggleOn();
                    }
                    if (this.activity.retryCount == 1) {
                        this.activity.timedHour = this.activity.remoteStatus;
                        this.activity.timedMinute = this.activity.timedStatus;
                        this.activity.updateTimeText();
                    }
                    this.activity.showErrorMessage(message);
                    return;
                // 8743 shows the finish dialog instead of a toast.
                case 8743:
                    this.activity.commandSent = false;
                    if (this.activity.task != null) {
                        this.activity.task.setRunning(false);
                    }
                    this.activity.showFinishDialog();
                    return;
                // 8744 only clears the flags and reports the error; no switch is put back.
                case 8744:
                    this.activity.commandSent = false;
                    if (this.activity.task != null) {
                        this.activity.task.setRunning(false);
                    }
                    this.activity.showErrorMessage(message);
                    return;
                default:
                    return;
            }
        } else {
            // 65538 reports the error and then finishes the activity, so the screen closes.
            this.activity.initialized = false;
            if (this.activity.task != null) {
                this.activity.task.setRunning(false);
            }
            this.activity.showErrorMessage(message);
            this.activity.finish();
        }
    }
}
