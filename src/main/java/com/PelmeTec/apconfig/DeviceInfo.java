/*
 * Parses a fixed-layout 43-byte device record: a 16-byte zero-padded name, a 16-byte zero-padded
 * SSID, 4 IPv4 bytes, 6 MAC bytes and 1 mode byte. A shorter packet returns at once, leaving the
 * strings null and mode 0.
 */
package com.PelmeTec.apconfig;

public class DeviceInfo
{
	public DeviceInfo(byte[] packet)
	{
		if (packet.length < 16 + 16 + 4 + 6 + 1)
			return;

		int position = 0;
		// 1. device name
		while (position < 16)
		{
			if (packet[position] == 0)
				break;
			position++;
		}
		deviceName = new String(packet, 0, position);

		// 2. ssid
		position = 0;
		while (position < 16)
		{
			if (packet[16 + position] == 0)
				break;
			position++;
		}
		ssid = new String(packet, 16, position);

		// 3. ip
		ipAddress = ((int) packet[32] & 0xFF) + "."
				+ ((int) packet[33] & 0xFF) + "." + ((int) packet[34] & 0xFF)
				+ "." + ((int) packet[35] & 0xFF);

		// 4. mac
		macAddress = "";
		position = 36;
		for (int i = 0; i < 6; i++)
		{
			if (i > 0)
				macAddress += ":";
			// Masking with 0xFF makes the byte unsigned, and one-digit values get a leading zero;
			// e.g. 0x0A becomes "A", then "0A".
			String macBS = Integer.toHexString((int) packet[position] & 0xFF)
					.toUpperCase();
			if (macBS.length() == 1)
				macBS = "0" + macBS;
			macAddress += macBS;
			position++;
		}
		// 5. mode
		mode = (int) packet[position] & 0xFF;
	}
	

	public int mode;
	public String deviceName;
	public String ssid;
	public String ipAddress;
	public String macAddress;

}
