package app.net.scan;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Finds Wi-Fi modules on the subnet: sends the module announcement "@LT_EASY_DEVICE@" to the
 * broadcast address on UDP 55555 and collects what answers on UDP 25000 for half a second. Each
 * answer is a DeviceInfo record (name 16, SSID 16, IPv4 4, MAC 6, mode 1) in its own 43-byte slot;
 * 100 slots are returned, the unused ones all zero (MAC 00:00:00:00:00:00 ends the list).
 */
public class AddressScanner {

	public static final int SLOTS = 100;
	public static final int RECORD = 43;

	public static byte[][] scan(String broadcastIp) {
		byte[][] found = new byte[SLOTS][RECORD];
		DatagramSocket socket = null;
		try {
			// Unbound at first so reuse can be set before bind; it is bound to 25000 before the
			// probe so no reply is missed.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.setBroadcast(true);
			socket.bind(new InetSocketAddress(25000));
			// This timeout applies to each receive: the scan ends at the first 500 ms with no
			// reply.
			socket.setSoTimeout(500);
			byte[] probe = "@LT_EASY_DEVICE@".getBytes();
			socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(broadcastIp), 55555));
			byte[] buffer = new byte[512];
			int count = 0;
			// Stops one short of SLOTS, so the last slot always stays zero and ends the list.
			while (count < SLOTS - 1) {
				DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(reply);
				} catch (SocketTimeoutException e) {
					break;
				}
				// A 42-byte answer is kept with mode left 0; longer answers are cut to 43 bytes.
				if (reply.getLength() >= RECORD - 1) {
					System.arraycopy(buffer, 0, found[count++], 0, Math.min(RECORD, reply.getLength()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return found;
	}
}
