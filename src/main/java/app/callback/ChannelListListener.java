/*
 * Callback delivering a list of Channel objects together with a JsonResultBaseLong result.
 */
package app.callback;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.jsonentities.JsonResultBaseLong;

import java.util.List;

public interface ChannelListListener {
    void onChannels(List<Channel> channels, JsonResultBaseLong result);
}
