/*
 * Request envelope for multi-packet messages that adds packet_count and packet_num to
 * JsonRequestBase. Each constructor hands everything else to the matching parent constructor, so
 * the recipient, sender and serial-id defaults follow the parent's rules.
 */
package com.belvira.icontrol.jsonentities;

public class JsonRequestBaseLong extends JsonRequestBase {

	private int packet_count;
	private int packet_num;

	public JsonRequestBaseLong(int version, int serial_id, int request_id, int ack, String password, String conf_pwd, String from, String to,
			Object arguments, int packet_count, int packet_num) {
		super(version, serial_id, request_id, ack, password, conf_pwd, from, to, arguments);
		this.packet_count = packet_count;
		this.packet_num = packet_num;
	}

	/**
	 * Parameter order matches the parent constructor that takes the serial id from the caller,
	 * with to placed after conf_pwd.
	 */
	public JsonRequestBaseLong(int serial_id, int request_id, int ack, String password, String conf_pwd, String to, Object arguments,
			int packet_count, int packet_num) {
		super(serial_id, request_id, ack, password, conf_pwd, to, arguments);
		this.packet_count = packet_count;
		this.packet_num = packet_num;
	}

	/**
	 * Here to comes before password, and the parent draws the serial id through getNewSerialId.
	 */
	public JsonRequestBaseLong(int request_id, int ack, String to, String password, String conf_pwd, Object arguments, int packet_count,
			int packet_num) {
		super(request_id, ack, to, password, conf_pwd, arguments);
		this.packet_count = packet_count;
		this.packet_num = packet_num;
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
