/*
 * Closes a dialog shown for a searched controller item when either button is pressed. Only the
 * cancel button goes further: it opens a ForwarderController with the item entity's getDizhi and
 * getIpAddress values, and BindingResultCallback receives the result.
 */
package com.PelmeTec.view;

import com.PelmeTec.shezhi.kongzhiqi.protocol.ForwarderController;
import com.belvira.tools.DialogHolder2;

class BindingDialogCallback implements TianjiachangyongDialogView.ClickListener {
    final SousuoKongzhiqiItemView view;
    final DialogHolder2 holder;
    BindingDialogCallback(SousuoKongzhiqiItemView view, DialogHolder2 holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onCancel() {
        if (holder.alertDialog != null)
            holder.alertDialog.dismiss();

        // The listener is attached before connect is called, so this callback is in place when the
        // connection starts.
        ForwarderController c = new ForwarderController(view.context);
        c.setListener(new BindingResultCallback(this));
        c.connect(view.entity.getDizhi(), view.entity.getIpAddress());
    }

    @Override
    public void onConfirm() {
        if (holder.alertDialog != null)
            holder.alertDialog.dismiss();
    }

}
