/*
 * Applies the channel chosen in BeiguangYanshiView to a Huiluzi item. It closes the dialog, copies
 * the channel's Del flag, state and checkBox into the item entity, and redraws the view. The
 * item's beiguang listener is told only when checkBox is set.
 */
package com.PelmeTec.view;

import com.PelmeTec.shezhi.huilu.view.BeiguangYanshiView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;

class HuiluziBeiguangListener implements BeiguangYanshiView.OnSelectListener {
    final HuiluziItemView itemView;
    final DialogHolder2 dialogHolder;

    HuiluziBeiguangListener(HuiluziItemView huiluziItemView, DialogHolder2 dialogHolder2) {
        this.itemView = huiluziItemView;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.BeiguangYanshiView.OnSelectListener
    public void onSelect(Object obj) {
        if (this.dialogHolder != null && this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        if (obj != null) {
            try {
                Channel channel = (Channel) obj;
                this.itemView.itemEntity.del = channel.Del;
                // The state is stored as lowercase hex without padding; for example, getState()
                // 255 gives "ff" and 10 gives "a".
                this.itemView.itemEntity.state = Integer.toHexString(channel.getState());
                this.itemView.itemEntity.checkBox = channel.checkBox;
                this.itemView.refreshView();
                LogUtils.logDebug("-channel.checkBox--" + channel.checkBox);
                if (channel.checkBox && this.itemView.beiguangListener != null) {
                    this.itemView.beiguangListener.onEntity(this.itemView.itemEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
