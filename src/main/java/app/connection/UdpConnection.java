package app.connection;

import android.util.Log;

import com.belvira.icontrol.utilities.HexUtils;
import com.belvira.icontrol.utilities.LogUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import lombok.SneakyThrows;

public class UdpConnection extends Connection {

    private int localPort2 = 10011;//用来接收网关广播

    private DatagramSocket socket;
    private int receiveTimeout = 500;

    public UdpConnection(int id, String ip, String url, int port) {
        super(id, ip, url, port);
        System.out.println("^^^^UdpConnection: " + ip);
    }

    @Override
    public boolean isReady() {
        try {
            if (ip.equalsIgnoreCase("255.255.255.255")) {
                // Binding a fixed port fails if the port is already in use, which leaves connected
                // false and makes isReady return false.
                socket = new DatagramSocket(localPort2);
                socket.setBroadcast(true);
                LogUtils.logDebug(" 创建了一个新的UDP连接(广播)。id >> " + String.valueOf(id));
            } else {
                socket = new DatagramSocket();
                LogUtils.logDebug(" 创建了一个新的UDP连接。id >> " + String.valueOf(id));
            }
            connected = true;
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            connected = false;
            return false;
        }
    }

    @Override
    public void close() {
        connected = false;
        if (socket != null) {
            socket.close();
            if (socket.isConnected()) {
                socket.disconnect();
            }

        }

    }

    @Override
    @SneakyThrows
    public void handleTimeout(int timeout) {
        // Sets how long receive blocks; a SocketException propagates unchecked through
        // SneakyThrows.
        socket.setSoTimeout(timeout);
    }

    @Override
    public boolean send(byte[] sendBytes) {
        try {
            // The destination name is resolved on every send; a resolution or send failure returns
            // false without changing connected.
            DatagramPacket packet = new DatagramPacket(sendBytes, 0, sendBytes.length, InetAddress.getByName(ip), port);
            socket.send(packet);
            if ((new String(sendBytes)).contains("2002")) {
                Log.v("upid", ip + "====up_id=====" + upId);

            }

            LogUtils.logDebug(String.format("udp send ( id = %d ) (%s)>> %s", id, new String(sendBytes), ip));

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    @Override
    public ReceivedData receive() {
        try {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

            // A closed socket, for example after close, yields null instead of an exception.
            if (socket.isClosed()) {
                return null;
            }
            //当没数据的时候自动阻塞
            socket.receive(packet);
            // Length of the datagram just received; only that prefix of the shared buffer is
            // copied, and datagrams larger than the buffer are cut to its size.
            int receiveCount = packet.getLength();
            final byte[] receiveData = HexUtils.subBytes(buffer, 0, receiveCount);
            ReceivedData receivedData = new ReceivedData(receiveData, new InetSocketAddress(packet.getAddress(), packet.getPort()));
            LogUtils.logCommunication(String.format("udp recev (id = %d ) >> %s", id, new String(receiveData)) + packet.getAddress());

            return receivedData;
        } catch (Exception e) {
            LogUtils.logCommunication(String.format("udp recev (id = %d ) >> error", id));
            LogUtils.logCommunication("udp recev error=" + e.getMessage());
            e.printStackTrace();
            // Timeouts and all other failures are reported as null, so callers cannot tell them
            // apart from a closed socket.
            return null;
        }
    }

}
