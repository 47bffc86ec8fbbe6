/*
 * Result of Connection.receive: the bytes read plus an optional sender address, left null by the
 * one-argument constructor; the receive thread copies both into a Packet.
 */
package app.connection;

import java.net.InetSocketAddress;

public class ReceivedData {

    private byte[] data;

    private InetSocketAddress address;

    public ReceivedData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public ReceivedData(byte[] data, InetSocketAddress address) {
        this.data = data;
        this.address = address;
    }
}
