/*
 * Carries the request code, enabled flag and anchor view of one channel pick made in a
 * HongwaiDialogView. On confirmation it closes its own dialog and passes the chosen name and the
 * channel state, as hexadecimal text, to JianweiItemView.applyChannel.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import android.view.View;

import com.PelmeTec.shezhi.huilu.view.HongwaiDialogView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder2;

class HongwaiResultListener implements HongwaiDialogView.HongwaiListener {
    final DialogHolder2 dialogHolder;
    final boolean enabled;
    final View anchorView;
    final JianweiItemView view;
    final int requestCode;

    HongwaiResultListener(JianweiItemView jianweiItemView, DialogHolder2 alertDialogHolder, int i, boolean enabled, View view) {
        this.view = jianweiItemView;
        this.dialogHolder = alertDialogHolder;
        this.requestCode = i;
        this.enabled = enabled;
        this.anchorView = view;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.HongwaiDialogView.HongwaiListener
    public void onSelectionConfirmed(String name, Channel channel) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        String stateHex = null;
        // For example, a state of 255 becomes "ff". If reading or formatting the state throws, the
        // exception is logged and applyChannel still runs with a null state string.
        try {
            stateHex = Integer.toHexString(channel.getStatebuf());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.view.applyChannel(this.requestCode, this.enabled, this.anchorView, false, name, stateHex);
    }
}
