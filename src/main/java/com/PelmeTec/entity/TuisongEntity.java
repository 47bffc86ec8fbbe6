/*
 * Channel subclass that records a push result per channel; pushed_ret starts at 4 and errorcode at
 * 0.
 */
package com.PelmeTec.entity;

import com.belvira.icontrol.entities.Channel;

public class TuisongEntity extends Channel{

	public int pushed_ret=4; // 推送结果，初始为4
	public int errorcode;// 失败的错误码


	public TuisongEntity() {
		super();
	}
	
	/**
	 * Copies id, name, address, channel type, controller id and compensation; a null channel
	 * leaves those at their defaults.
	 */
	public TuisongEntity(Channel channel) {
		if (channel != null) {
			this.setChannelId(channel.getChannelId());
			this.setName(channel.getName());
			this.setAddress(channel.getAddress());
			this.setChannelType(channel.getChannelType());
			this.setControllerId(channel.getControllerId());
			this.setCompensation(channel.getCompensation());
		}
	}

	
}
