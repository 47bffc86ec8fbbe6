/*
 * Handles the two buttons of the confirmation dialog for one switch change, described by type and
 * the requested enable state. Confirm only dismisses the dialog. Cancel dismisses it, marks the
 * activity busy, shows a waiting dialog (except for type 3) and starts a 4-second timer, then
 * sends the command. Timer and replies both report back through the activity's handler.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.sync.RemoteControlToggle;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;

import app.protocol.CommClient;

import java.util.Timer;

class DialogConfirmListener implements TianjiachangyongDialogView.ClickListener {
    final YuanchengFuwuActivity activity;
    final boolean enable;
    final int type;
    final DialogHolder2 holder;

    DialogConfirmListener(YuanchengFuwuActivity activity, DialogHolder2 holder, int type,
                          boolean enable) {
        this.activity = activity;
        this.holder = holder;
        this.type = type;
        this.enable = enable;
    }

    @Override
    public void onConfirm() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
        // DismissToggleRestorer returns early while busy is true, so the switch keeps the position
        // the user chose.
        activity.busy = true;
        if (type != 3) {
            activity.commandSender = LoadingDialog.create(activity);
            activity.commandSender.show(activity.commandSender,
                    activity.getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        }
        // After 4000 ms WaitDismissTask posts 8738, which dismisses the waiting dialog if no reply
        // has already closed it.
        new Timer().schedule(new WaitDismissTask(this), 4000L);
        // Type 1 sends a switch-mode request and type 2 a status-mode request, with 1 for enable
        // and 0 otherwise. Type 3 goes through RemoteControlToggle. The activity is cast to the
        // callback interfaces, so it must implement them.
        if (type == 1) {
            if (enable) {
                activity.yunbaManager.requestSwitchMode(activity.controller.getAddress(), 1,
                        (CommClient.SignalCallback) activity);
            } else {
                activity.yunbaManager.requestSwitchMode(activity.controller.getAddress(), 0,
                        (CommClient.SignalCallback) activity);
            }
        } else if (type == 2) {
            if (enable) {
                activity.yunbaManager.requestStatusMode(activity.controller.getAddress(), 1,
                        (CommClient.StatusCallback) activity);
            } else {
                activity.yunbaManager.requestStatusMode(activity.controller.getAddress(), 0,
                        (CommClient.StatusCallback) activity);
            }
        } else if (type == 3) {
            RemoteControlToggle toggle = new RemoteControlToggle(activity);
            toggle.setHandler(activity.handler);
            toggle.togglePower(enable);
        }
    }
}
