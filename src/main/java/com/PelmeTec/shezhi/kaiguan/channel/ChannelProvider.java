/*
 * Gives out a list of channels on request to whoever needs them.
 */
package com.PelmeTec.shezhi.kaiguan.channel;

import com.belvira.icontrol.entities.Channel;

import java.util.List;

public interface ChannelProvider {
    List<Channel> getChannels();
}
