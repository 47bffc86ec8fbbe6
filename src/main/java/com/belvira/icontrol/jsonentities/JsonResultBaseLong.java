/*
 * Result envelope for multi-packet replies that adds packet_count and packet_num to
 * JsonResultBase.
 */
package com.belvira.icontrol.jsonentities;

public class JsonResultBaseLong extends JsonResultBase {

	private int packet_count;
	private int packet_num;

	public JsonResultBaseLong(int version, int serial_id, int request_id, int code, String from, String to, Object data,
			int packet_count, int packet_num) {
		super(version, serial_id, request_id, code, from, to, data);
		this.packet_count = packet_count;
		this.packet_num = packet_num;
	}

	/**
	 * Leaves packet_count and packet_num at 0 and the parent fields at their defaults, including
	 * version 1.
	 */
	public JsonResultBaseLong() {
		super();
	}

	public int getPacket_count() {
		return packet_count;
	}

	public int getPacket_num() {
		return packet_num;
	}

	public void setPacket_count(int packet_count) {
		this.packet_count = packet_count;
	}

	public void setPacket_num(int packet_num) {
		this.packet_num = packet_num;
	}

}
