/*
 * Wraps a DatagramSocket bound to a local port and turns failures inside its try blocks into false
 * or null results instead of exceptions. connect fixes the peer used by send, while sendTo
 * addresses each datagram itself. receive returns a trimmed copy of one datagram and records its
 * sender.
 */
package net.pelrenia;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UdpSocket {
    String lastSender = "";
    DatagramSocket socket;

    /**
     * If binding fails, socket stays null; every later call except close and getLastSender then
     * fails inside its try and reports false or null.
     */
    public UdpSocket(int port) {
        try {
            this.socket = new DatagramSocket(port);
        } catch (Exception localException) {
        }
    }

    public boolean connect(String ip, int port) {
        boolean flag = false;
        try {
            InetSocketAddress addr = new InetSocketAddress(ip, port);
            this.socket.connect(addr);
            flag = true;
        } catch (Exception localException) {
        }
        return flag;
    }

    public String getLastSender() {
        return this.lastSender;
    }

    public byte[] receive() {
        byte[] data = null;
        // Datagrams longer than 1200 bytes are cut to 1200; a timeout or error returns null with
        // lastSender left empty.
        DatagramPacket packet = new DatagramPacket(new byte[1200], 1200);
        try {
            this.lastSender = "";
            this.socket.receive(packet);
            if (packet.getLength() > 0) {
                // substring(1) drops the leading '/' that InetAddress.toString puts before a
                // numeric address that has no host name.
                this.lastSender = packet.getAddress().toString().substring(1);
                byte[] data2 = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), 0, data2, 0, data2.length);
                data = data2;
            }
        } catch (Exception e) {
        }
        return data;
    }

    public boolean sendTo(byte[] sData, String ip, int port) {
        DatagramPacket packet = new DatagramPacket(sData, sData.length);
        boolean flag = false;
        try {
            // The name is resolved on every call; on a connected socket the target must match the
            // connected peer, or the send fails and false is returned.
            InetAddress addr = InetAddress.getByName(ip);
            packet.setAddress(addr);
            packet.setPort(port);
            this.socket.send(packet);
            flag = true;
        } catch (Exception localException) {
        }
        return flag;
    }

    public boolean send(byte[] sData, int size) {
        // size must not exceed sData.length; the packet is built outside the try, so a larger size
        // throws IllegalArgumentException to the caller. The datagram carries no address, so the
        // socket must be connected first.
        DatagramPacket packet = new DatagramPacket(sData, size);
        boolean flag = false;
        try {
            this.socket.send(packet);
            flag = true;
        } catch (Exception localException) {
        }
        return flag;
    }

    public boolean setTimeout(int timeout) {
        boolean flag = false;
        try {
            // timeout is in milliseconds and applies to receive; 0 would make receive wait without
            // limit.
            this.socket.setSoTimeout(timeout);
            flag = true;
        } catch (Exception localException) {
        }
        return flag;
    }

    public void close() {
        if (this.socket != null) {
            this.socket.close();
        }
    }
}
