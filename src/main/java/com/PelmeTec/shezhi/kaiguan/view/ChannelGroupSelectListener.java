/*
 * Result callback for a chosen channel group: on result code 0 it rebuilds the item view's
 * selection from the channel groups whose id matches the chosen one, then redraws the items.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import com.PelmeTec.shezhi.huilu.callback.ResultCallback;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;

import java.util.ArrayList;

// Callback: a channel group id was chosen; keeps the matching groups
class ChannelGroupSelectListener implements ResultCallback {
    final JianweiItemView itemView;

    ChannelGroupSelectListener(JianweiItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onResult(int resultCode, Object result) {
        if (resultCode == 0) {
            // result must be an Integer here; any other type throws ClassCastException.
            int selectedId = (Integer) result;
            if (itemView.refreshListener != null) {
                itemView.refreshListener.getChannels();
            }
            // The selection is replaced rather than extended, and only ChannelGroup entries whose
            // group id equals selectedId are kept, so an id that matches none leaves it empty.
            itemView.selectedChannels = new ArrayList<>();
            for (int i = 0; i < itemView.channelList.size(); i++) {
                Channel channel = (Channel) itemView.channelList.get(i);
                if (channel instanceof ChannelGroup) {
                    if (selectedId == ((ChannelGroup) channel).getChannelGroupId()) {
                        itemView.selectedChannels.add(channel);
                    }
                }
            }
            itemView.rebuildItems();
        }
    }
}
