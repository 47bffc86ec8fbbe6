/*
 * Completion callback for a multi-light pick. It joins the ids of the checked lights into the
 * channel's passage and passes that to the item view, or it clears the passage when no light is
 * checked. Both completion paths close the dialog first.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import android.view.View;

import com.PelmeTec.shezhi.huilu.callback.CompletionCallback;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder;

import java.util.ArrayList;

// Callback: multi-channel selection done
class ChannelSelectCallback implements CompletionCallback {
    final JianweiItemView itemView;
    final DialogHolder dialog;
    final Channel channel;
    final int position;
    final boolean isChecked;
    final View view;

    ChannelSelectCallback(JianweiItemView itemView, DialogHolder dialog,
                          Channel channel, int position, boolean isChecked, View view) {
        this.itemView = itemView;
        this.dialog = dialog;
        this.channel = channel;
        this.position = position;
        this.isChecked = isChecked;
        this.view = view;
    }

    @Override
    public void onDoneWith(Object data) {
        if (dialog != null) dialog.dismiss();
        try {
            // data must be an ArrayList of tianjiahuilu_entity; a value of the wrong type is
            // caught and only printed.
            ArrayList<tianjiahuilu_entity> lightList = (ArrayList<tianjiahuilu_entity>) data;
            StringBuffer passageIds = new StringBuffer();
            boolean anySelected = false;
            for (int i = 0; i < lightList.size(); i++) {
                tianjiahuilu_entity light = lightList.get(i);
                if (light.isxuanzhong) {
                    // Ids are joined with dashes in list order, so checked ids 3 and 7 give "3-7".
                    if (passageIds.length() == 0) {
                        passageIds.append(light.id);
                    } else {
                        passageIds.append("-" + light.id);
                    }
                    anySelected = true;
                }
            }
            if (anySelected) {
                channel.setPassage(passageIds.toString());
                if (channel != null) {
                    itemView.applyChannelState(position, isChecked, view, false, channel.statestr, null, channel.getPassage());
                }
            } else {
                // When nothing is checked, the passage becomes an empty string and the item view
                // is not updated.
                channel.setPassage("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDone() {
        // This path only closes the dialog and leaves the passage as it was.
        if (dialog != null) dialog.dismiss();
    }
}
