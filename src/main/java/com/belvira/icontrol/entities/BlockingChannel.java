package com.belvira.icontrol.entities;

/**
 * 阻抗通道：s_blocking_match_channel_item 的一行，把一个阻抗号和一个通道号连起来。
 * The parser sets them as code and refid, the writer and the timer store read the channel id as
 * address and target id.
 */
public class BlockingChannel {
	/**
	 * 阻抗号
	 */
	private String blockingId;

	/**
	 * 通道号
	 */
	private String channelId;

	public String getBlockingId() {
		return blockingId;
	}

	public void setBlockingId(String blockingId) {
		this.blockingId = blockingId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setCode(String code) {
		this.blockingId = code;
	}

	public void setRefId(String refId) {
		this.channelId = refId;
	}

	public String getAddress() {
		return channelId;
	}

	public String getTargetId() {
		return channelId;
	}
}
