/*
 * Carries one event from ConnectionManager to its listener: type 2 holds bytes received on the
 * connection whose id is in code, with the sender address when known; type 1 holds a one-byte
 * status, 1 or 0, for the connection in code.
 */
package app.connection;

import java.net.InetSocketAddress;

/**
 * @Description : received data or connection status
 */
public class Packet {
    private int type;
    private byte[] data;
    private int code;
    private InetSocketAddress address;

    public byte[] getData() {
        return data;
    }


    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }


    public InetSocketAddress getAddress() {
        return address;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }


    public void setAddress(InetSocketAddress address) {
        this.address = address;
    }


    public void setCode(int code) {
        this.code = code;
    }
}
