/*
 * Closes the dialog when HongwaiNewView reports a selection. If the selection is a Channel, it
 * then copies the channel's state string into the Huiluzi item entity and redraws the view.
 */
package com.PelmeTec.view;

import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder2;

class HuiluziHongwaiListener implements HongwaiNewView.SelectionListener {
    final HuiluziItemView itemView;
    final DialogHolder2 dialogHolder;

    HuiluziHongwaiListener(HuiluziItemView huiluziItemView, DialogHolder2 dialogHolder2) {
        this.itemView = huiluziItemView;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.HongwaiNewView.SelectionListener
    public void onSelected(Object obj) {
        if (this.dialogHolder != null && this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        // A null selection only closes the dialog. A non-Channel object fails the cast, is
        // printed, and leaves the state unchanged.
        if (obj != null) {
            try {
                Channel channel = (Channel) obj;
                this.itemView.itemEntity.state = channel.statestr;
                this.itemView.refreshView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
