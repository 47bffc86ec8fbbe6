/*
 * Handles a dialog built with a mode and a value on the IP update screen. Its onCancel path
 * dismisses the dialog and starts either an IP setting or an update with that value; its onConfirm
 * path dismisses the dialog and, in mode 3, flips the wired SSID radio choice back. The activity's
 * suppressCheck flag is how that flip is marked.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

class IpDialogOptionListener implements TianjiachangyongDialogView.ClickListener {
    final ShezhiUpdataIPStartActivity activity;
    final DialogHolder2 dialogHolder;
    final int mode;
    final int value;

    IpDialogOptionListener(ShezhiUpdataIPStartActivity activity, DialogHolder2 dialogHolder2, int mode, int value) {
        this.activity = activity;
        this.dialogHolder = dialogHolder2;
        this.mode = mode;
        this.value = value;
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onCancel() {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        if (this.mode == 2 || this.mode == 3) {
            if (this.mode == 3) {
                this.activity.startIpSetting(this.value);
            } else {
                if (VersionUtil.isBlank(this.activity.currentIp) || !"192.168.7.1".equalsIgnoreCase(this.activity.currentIp)) {
                    this.activity.startUpdate(this.value, 1);
                    return;
                }
                this.activity.startUpdate(this.value, 3);
            }
        } else {
            this.activity.startIpSetting(this.value);
        }
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onConfirm() {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        // The view reports its cancel button as onConfirm (and OK as onCancel). Cancelling in mode 3 swaps the checked option back and sets optionChanged so the
        // check-change listener can tell it is not a user choice.
        if (this.mode == 3) {
            // Only one radio is flipped, the opposite of whichever is checked, and suppressCheck
            // is raised just before each setChecked.
            if (this.activity.wiredSsidYesRadio.isChecked()) {
                this.activity.suppressCheck = true;
                this.activity.wiredSsidNoRadio.setChecked(true);
            } else if (this.activity.wiredSsidNoRadio.isChecked()) {
                this.activity.suppressCheck = true;
                this.activity.wiredSsidYesRadio.setChecked(true);
            }
        }
    }
}
