/*
 * Closes the picker dialog and hands the picked channel's state string and hex state buffer to the
 * item view, together with the position, check state and view captured when the picker was opened.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import android.view.View;

import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder;

// Callback for a channel picked in HongwaiNewView; passes its state to the item view
class ChannelResultCallback implements HongwaiNewView.SelectionListener {
    final JianweiItemView itemView;
    final DialogHolder dialog;
    final int position;
    final boolean isChecked;
    final View view;

    ChannelResultCallback(JianweiItemView itemView, DialogHolder dialog,
                          int position, boolean isChecked, View view) {
        this.itemView = itemView;
        this.dialog = dialog;
        this.position = position;
        this.isChecked = isChecked;
        this.view = view;
    }

    @Override
    public void onSelected(Object result) {
        if (dialog != null) dialog.dismiss();
        if (result != null) {
            try {
                Channel channel = (Channel) result;
                // hex stays null when the state buffer is 0; otherwise it is lower-case hex, for
                // example 255 gives "ff".
                String hex = null;
                try {
                    if (channel.getStatebuf() != 0) {
                        hex = Integer.toHexString(channel.getStatebuf());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // false is passed as the fourth argument. A null result does nothing beyond
                // closing the dialog, and any failure here is only printed.
                itemView.applyChannel(position, isChecked, view, false, channel.statestr, hex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
