/*
 * Carries the request code, enabled flag and anchor view of one channel pick made in a
 * WenkongqiDialogViewNew. On confirmation it closes its own dialog and passes the channel's
 * statestr on to JianweiItemView.applyChannel.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import android.view.View;

import com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder2;

class WenkongqiResultListener implements WenkongqiDialogViewNew.ConfirmListener {
    final DialogHolder2 dialogHolder;
    final boolean enabled;
    final View anchorView;
    final JianweiItemView view;
    final int requestCode;

    WenkongqiResultListener(JianweiItemView jianweiItemView, DialogHolder2 alertDialogHolder, int i, boolean enabled, View view) {
        this.view = jianweiItemView;
        this.dialogHolder = alertDialogHolder;
        this.requestCode = i;
        this.enabled = enabled;
        this.anchorView = view;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew.ConfirmListener
    public void onConfirm(Channel channel) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        // A null channel only closes the dialog. Otherwise statestr goes into the slot where the
        // infrared listener passes a name, and the state argument is null.
        if (channel != null) {
            this.view.applyChannel(this.requestCode, this.enabled, this.anchorView, false, channel.statestr, null);
        }
    }
}
