/*
 * Extends Channel to describe a group of channels, with its own group id, member channel list,
 * virtual address and two spare texts. It redeclares name, description, controller id, channel
 * type and image id as its own fields and overrides their accessors. Those accessors therefore
 * read and write the group's copies, while Channel's private fields of the same names stay
 * separate.
 */
package com.belvira.icontrol.entities;

import java.util.List;

/**
 * 回路集合
 * 
 */

public class ChannelGroup extends Channel {
	/**
	 * 回路组ID
	 */
	private int channelGroupId = 0;

	private String name;
	private String description;

	private int controllerId;
	private int channelType;

	private String imageid;

	/**
	 * Member channels; the setter keeps the caller's list reference.
	 */
	private List<Channel> channels;

	private String virtualaddr;
	private String Spare1;
	private String Spare2;

	public int getChannelGroupId() {
		return channelGroupId;
	}

	/**
	 * Returns the group's own field. Channel's toString and setjianwei work on Channel's separate
	 * fields, so they neither show nor change this value.
	 */
	@Override
	public int getChannelType() {
		return channelType;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	@Override
	public int getControllerId() {
		return controllerId;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getImageid() {
		return imageid;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getSpare1() {
		return Spare1;
	}

	public String getSpare2() {
		return Spare2;
	}

	public String getVirtualaddr() {
		return virtualaddr;
	}

	public void setChannelGroupId(int channelGroupId) {
		this.channelGroupId = channelGroupId;
	}

	@Override
	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	@Override
	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setSpare1(String spare1) {
		Spare1 = spare1;
	}

	public void setSpare2(String spare2) {
		Spare2 = spare2;
	}

	public void setVirtualaddr(String virtualaddr) {
		this.virtualaddr = virtualaddr;
	}
}
