package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.apconfig.apconfignote1;
import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

class IpDialogConfirmListener implements TianjiachangyongDialogView.ClickListener {
    final ShezhiUpdataIPStartActivity activity;
    final DialogHolder2 dialogHolder;

    IpDialogConfirmListener(ShezhiUpdataIPStartActivity activity, DialogHolder2 dialogHolder2) {
        this.activity = activity;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onCancel() {
        if (this.activity.updateResult == 1) {
            if (this.dialogHolder.dialog != null) {
                this.dialogHolder.dialog.dismiss();
            }
            if (!VersionUtil.isBlank(this.activity.currentIp) && "192.168.7.1".equalsIgnoreCase(this.activity.currentIp)) {
                // The last argument is 1 here, since this branch runs only when updateResult is 1.
                this.activity.socketClient.sendCommand(this.activity.controller.getAddress(), this.activity.controller.getConnectPassword(), this.activity, this.activity.updateResult == 1 ? 1 : 0);
                try {
                    // The 500 ms pause runs on the calling thread, between sending the command and
                    // opening the next screen.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            this.activity.openActivity(apconfignote1.class, null);
            return;
        }
        if (this.activity.updateResult == 0 || (!VersionUtil.isBlank(this.activity.currentIp) && "192.168.7.1".equalsIgnoreCase(this.activity.currentIp))) {
            // Clearing dialogShown before dismissing means a dismiss listener that checks it, such
            // as DismissFinishListener, will not finish the activity while Wi-Fi settings open.
            this.activity.dialogShown = false;
            if (this.dialogHolder.dialog != null) {
                this.dialogHolder.dialog.dismiss();
            }
            this.activity.socketClient.sendCommand(this.activity.controller.getAddress(), this.activity.controller.getConnectPassword(), this.activity, this.activity.updateResult == 1 ? 1 : 0);
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            this.activity.openWifiSettings();
            return;
        }
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        this.activity.openActivity(BangdingActivity.class, null);
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onConfirm() {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }
}
