/*
 * Dismisses the dialog held by a DialogHolder2 when a WenkongqiDialogViewNew confirms a channel.
 */
package com.PelmeTec.shezhi.huilu.view;

import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder2;

class HongwaiWenkongDismissListener
		implements WenkongqiDialogViewNew.ConfirmListener {

    final HongwaiNewView owner;
    final DialogHolder2 holder;

    HongwaiWenkongDismissListener(HongwaiNewView host, DialogHolder2 dialog) {
        owner = host;
        holder = dialog;
    }

    @Override
    public void onConfirm(Channel channel) {
        // If there is no holder or no dialog, the confirmation is ignored.
        if (holder == null || holder.alertDialog == null) {
            return;
        }
        holder.alertDialog.dismiss();
    }
}
