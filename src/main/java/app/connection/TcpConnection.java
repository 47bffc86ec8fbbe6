/*
 * Maintains a TCP link to a device for the shared Connection framework: isReady picks an address
 * and opens the socket, send writes a command and sets the read timeout, and receive reads one
 * chunk. The address attempt order is held in remoteHostType, which persists between calls, so a
 * later reconnect resumes where the last one stopped. send and receive share the longTimeout flag:
 * a send whose text contains 2002 switches to a 15 second wait, during which an empty read does
 * not count as a drop. Loss of the link is reported as a type 3 Packet to ConnectionManager, and a
 * failed connect is reported to the ConnectListener.
 */
package app.connection;

import android.util.Log;

import com.belvira.icontrol.utilities.HexUtils;
import com.belvira.icontrol.utilities.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import lombok.SneakyThrows;

public class TcpConnection extends Connection {

    /**
     * Set by isReady and cleared by close; send and handleTimeout use it without a null check, and
     * receive guards against null.
     */
    private Socket socket;
    /**
     * True after a send containing 2002 and until a send containing neither 2002 nor 2008; while
     * true, receive keeps the connection marked up after a timed-out or empty read.
     */
    private boolean longTimeout = false;
    /**
     * Told the id when isReady fails to produce a socket; may be null, in which case failures are
     * silent.
     */
    private ConnectListener listener;

    public TcpConnection(int id, String serverIp, String url, int port, ConnectListener connectListener) {
        super(id, serverIp, url, port);
        setListener(connectListener);
    }

    @Override
    public boolean isReady() {//是否可以发送tcp包

        LogUtils.logUpid("========toConnect======" + ip);

        boolean isReady = false;
        // An id of 0 skips all connection attempts, so isReady returns false and the listener
        // fires.
        if (getId() != 0) {
            // A value past 3 means the previous pass tried every address and failed, so the next
            // pass starts over at the internal IP (2); the URL (1) is only tried when
            // remoteHostType is 1 or lower on entry.
            if (remoteHostType > 3) {
                remoteHostType = 2;
            }
            // Tries each address type in order, allowing 2 seconds each; on success the loop
            // breaks with remoteHostType left at the working type. Example: entering at 2 with the
            // internal IP unreachable and no remote credentials, the loop ends with remoteHostType
            // at 4.
            for (; remoteHostType <= 3; remoteHostType++) {

                Socket newSocket = null;
                Boolean doloop = false;
                switch (remoteHostType) {   //1表示url 2表示内部ip  3表示外部ip
                    case 1:
                        if (url != null && url.trim().length() > 0) {
                            newSocket = createSocket(url, port);
                            if (newSocket != null) {
                                doloop = true;
                            }
                        }
                        break;
                    case 2:
                        newSocket = createSocket(ip, port);
                        if (newSocket != null) {
                            doloop = true;
                        }
                        break;
                    case 3:
                        // The remote server address is only tried when both a remote user name and
                        // a password are set.
                        if (remoteUserName != null && remoteUserName.length() != 0 && remotePwd != null && remotePwd.length() != 0) {      //有配置远程账号密码才进来
                            newSocket = createSocket(remoteServerIp, port);
                            if (newSocket != null) {
                                doloop = true;
                            }
                        }
                        break;
                }
                if (doloop) {
                    socket = newSocket;
                    break;
                }
            }
            Log.d("Communication", String.format("连接成功 remoteHostType = %d", remoteHostType));
            Log.d("Communication", String.format("连接成功 存入连接类型 remoteHostType = %d", remoteHostType));

            try {
                // The streams are handed to the base class so that getSendStream and
                // getReceiveStream in send and receive work on this socket.
                if (socket != null && socket.getInputStream() != null && socket.isConnected()) {
                    setReceiveStream(socket.getInputStream());
                }
                if (socket != null && socket.getOutputStream() != null && socket.isConnected()) {
                    setSendStream(socket.getOutputStream());
                }
                if (socket != null && socket.isConnected()) {
                    connected = true;
                }
                // The result depends on a socket being held, not on connected; the timeout counter
                // is reset for the new link.
                if (socket != null) {
                    processTimeOutCount = 0;
                    isReady = true;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                connected = false;
            }
        }


        if (!isReady && listener != null) {
            LogUtils.logDebug(ip + "==connectListener==" + id);
            listener.onConnectFailed(id);
        }
        LogUtils.logUpid(connected + "========remoteHostType=成功=====" + remoteHostType);
        return isReady;
    }

    @Override
    public void close() {
        try {
            // connected is cleared before closing so the link reads as down even if close throws.
            connected = false;
            if (socket != null) {
                socket.close();
                Log.d("upid", socket.getInetAddress() + "连接挂断成功");

                socket = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    @SneakyThrows
    public void handleTimeout(int timeout) {
        // Precondition: isReady has set a socket. SneakyThrows lets a SocketException propagate
        // unchecked.
        socket.setSoTimeout(timeout);
    }

    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    @Override
    public boolean send(byte[] sendBytes) {
        // The bytes are decoded with the platform charset only to match the command text below.
        final String sendData = new String(sendBytes);
        if (sendData.contains("2002")) {
            Log.e("upid", ip + "====up_id=====" + upId);

            LogUtils.logDebug(String.format(sendBytes.length + "tcp send ( id = %d ) (%s)>> %s", id, sendData, ip));

            try {
                socket.setSoTimeout(15000);
            } catch (SocketException e2) {
                e2.printStackTrace();
            }
            this.longTimeout = true;

        } else {
            // A send containing 2008 leaves both the current timeout and longTimeout unchanged.
            if (!sendData.contains("2008")) {  //非2008命令，改回5秒超时
                try {
                    socket.setSoTimeout(5000);
                } catch (SocketException e1) {
                    e1.printStackTrace();
                }
                longTimeout = false;
            }

        }


        try {
            getSendStream().write(sendBytes);
            getSendStream().flush();
            processTimeOutCount = 0;
            // Payloads under 50 bytes are logged as hex, longer ones only by length.
            if (sendBytes.length < 50) {
                Log.v("Communication", String.format("Sended Data    > %s", HexUtils.bytesToHexString(sendBytes, false)));
            } else {
                Log.v("Communication", String.format("Sended Data    > Length = %d", sendBytes.length));
            }
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            // A failed write marks the connection down but leaves the socket open.
            connected = false;
            return false;
        }

    }

    @Override
    public ReceivedData receive() {
        if (socket == null) {
            return null;
        }
        if (getReceiveStream() == null) {
            return null;
        }

        LogUtils.logUpid("=====开始监听=====");
        byte[] receiveData = null;
        boolean endOfStream = false;
        try {
            // Blocks until data arrives, the stream ends (-1), or the socket timeout set by send
            // or handleTimeout expires; the timeout raises an exception that is caught below.
            final int readCount = getReceiveStream().read(buffer, 0, buffer.length);
            LogUtils.logDebug("TCP_read==" + readCount);
            endOfStream = readCount < 0;
            if (readCount > 0) {
                processTimeOutCount = 0;
                // Copies only the bytes read, because buffer is reused across calls.
                receiveData = HexUtils.subBytes(buffer, 0, readCount);
                if (readCount < 50) {
                    Log.d("Communication", String.format("Received Data  > %s", HexUtils.bytesToHexString(receiveData, true)));
                } else {
                    Log.d("Communication", String.format("Received Data  > Length = %d", receiveData.length));
                }
            }
        } catch (Exception e) {
            Log.d("Communication", String.format("Received Error > %s", e.getMessage()));
            e.printStackTrace();
        } finally {
            // Any empty read, timeout or exception lands here; unless a long timeout is active and the
            // stream has not ended, the
            // connection is marked down and a type 3 packet with null data and this id goes to the
            // ConnectionManager listeners.
            if (receiveData == null) {
                {
                    LogUtils.logUpid("@@~~~~~~~~~~~~~~~~~~~~~~~~~~@@@@@@@'" + receiveData);
                    if (!longTimeout || endOfStream) {
                        try {
                            connected = false;
                            Packet packet = new Packet();
                            packet.setCode(id);
                            packet.setType(3);
                            packet.setData(receiveData);
                            packet.setAddress(new InetSocketAddress(ip + "", 10011));
                            ConnectionManager.getInstance().notifyListeners(packet);
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                LogUtils.logUpid("@@~~~~~~~~~~~~~~~~~~~~~~~~~~@@@@@@@'" + new String(receiveData));
            }
        }
        try {
            // Replies carry ip with the fixed port 10011 as their address; with no data or no ip,
            // a ReceivedData holding the possibly null bytes is returned without an address.
            if (receiveData != null && ip != null) {
                return new ReceivedData(receiveData, new InetSocketAddress(ip + "", 10011));
            }
        } catch (Exception e1) {
        }
        return new ReceivedData(receiveData);

    }


    private Socket createSocket(String ip, int port) {
        Socket sock = new Socket();
        try {
            // The connect timeout is 2000 ms; any failure, including an unresolvable host, yields
            // null, so isReady moves on to the next address type.
            sock.connect(new InetSocketAddress(ip, port), 2000);
            Log.d("Communication", String.format("连接成功 %s  %d", ip, port));

        } catch (Exception e) {
            Log.d("Communication", String.format("连接出错 %s  %d", ip, port));

            e.printStackTrace();
            sock = null;
        }
        return sock;
    }

    public void setListener(ConnectListener connectListener) {
        this.listener = connectListener;
    }

    public interface ConnectListener {
        void onConnectFailed(int id);
    }
}
