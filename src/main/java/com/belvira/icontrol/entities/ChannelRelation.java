/*
 * Holds one channel relation: an item id, the group id and channel id it ties together, a channel
 * type, a name and a text state. ChannelMap builds its key from the group id and the name.
 */
package com.belvira.icontrol.entities;

public class ChannelRelation
{
	private int itemId;
	
	private int groupId;
	
	private int channelId;
	
	private int channelType;
	
	private String name;
	
	private String passage;

	public void setName(String name) {
		this.name = name;
	}

	public void setPassage(String passage) {
		this.passage = passage;
	}


    public int getChannelId() {
        return this.channelId;
    }

    public int getItemId() {
        return this.itemId;
    }

    public String getName() {
        return this.name;
    }

    public String getPassage() {
        return this.passage;
    }

    /**
     * Changing the group id after the relation has been added to a ChannelMap does not move its
     * entry, because the key was built from the old value.
     */
    public int getGroupId() {
        return this.groupId;
    }

    public int getChannelType() {
        return this.channelType;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

	/**
	 * 0 channel, 1 channel group, 2 colour-temperature area (the ChannelType column).
	 */
	public void setChannelKind(int kind) {
		// Writes the same field as setChannelType, so the two setters are interchangeable.
		setChannelType(kind);
	}
}
