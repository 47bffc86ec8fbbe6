/*
 * Receives the channel map loaded by ChannelPusher, stores it on the PushManager, then posts 1008
 * so ConfigHandler dismisses loading and shows the push dialog, or finishes if the map is empty.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.entities.Channel;

import java.util.Map;

class ChannelMapCallback implements ChannelPusher.ChannelListener {

    final PushManager owner;

    ChannelMapCallback(PushManager owner) {
        this.owner = owner;
    }

    @Override
    public void onChannelsLoaded(Map<String, Channel> channels) {
        owner.pushChannels = channels;
        owner.uiHandler.sendEmptyMessage(1008);
    }
}
