/*
 * Keeps ChannelRelation objects keyed by their group id and name joined with a dash, so the map
 * holds at most one relation for each pair.
 */
package com.belvira.icontrol.entities;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ChannelMap
{
	private Map<String,ChannelRelation> channels;

	private int limit = -1;

	public ChannelMap()
	{
        channels = new HashMap<String,ChannelRelation>();
	}

    /**
     * 获取所有回路
     */
	public Collection<ChannelRelation> getChannels() {
		return channels.values();
	}

	/**
	 * 获取回路数量
	 */
	public int getSize() {
		return channels.size();
	}
	
	public boolean addChannel(ChannelRelation channel)
	{
        // If the key is already present, the first relation is kept and the new one is dropped;
        // the method returns true in both cases.
        if(channels.containsKey(channel.getGroupId() + "-" + channel.getName()))
        {
            return true;
        }

        channels.put(channel.getGroupId() + "-" + channel.getName(), channel);
        return true;
	}


    public boolean containsChannel(int groupId,String name)
	{
	    // Builds the same key as addChannel, so groupId 3 and name "A" look up "3-A".
	    return channels.containsKey(groupId + "-" + name);
    }

}
