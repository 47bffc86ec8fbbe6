/*
 * Abstract base for a link to a remote endpoint: subclasses supply isReady, send, receive, close
 * and handleTimeout, while this class keeps the address, streams, connected flag and settings that
 * ConnectionManager reads. The manager's threads call receive, send and isReady repeatedly and
 * gate their work on isConnected. The connected field is never assigned in this class, so it stays
 * false until a subclass sets it.
 */
package app.connection;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class Connection {
    public Connection(int id, String ip, String url, int port) {
        // A port of 0 is treated as unspecified and replaced by 10010 before being stored.
        if (port == 0) {
            port = 10010;
        }
        // Fixed 40000-byte working buffer, allocated once per connection and visible to
        // subclasses.
        buffer = new byte[40000];
        this.setId(id);
        this.setIp(ip);
        this.setUrl(url);
        this.setPort(port);
        this.setTimeOutMax(4);
        setPassword(password);
        setEnablePassword(enablePassword);
        remoteBh = new KeyConfig();
    }

    /**
     * Set by the send loop to the sequence of the queue 2 command being handled, and printed by
     * toString as up_id.
     */
    public int upId;

    protected int id;
    protected String ip;
    protected String url;
    protected int port;
    protected int localPort;
    protected InputStream receiveStream;
    protected OutputStream sendStream;
    protected int timeOutMax;
    protected int processTimeOutCount;
    protected boolean connected;
    protected boolean enablePassword;
    protected byte[] password;
    protected String remoteUserName;
    protected String remotePwd;
    /**
     * Taken from the app.relay.address system property when it is set, otherwise from a built-in
     * default.
     */
    protected String remoteServerIp = System.getProperty("app.relay.address", "203.0.113.10");
    protected KeyConfig remoteBh;
    protected int remoteHostType = 1;
    protected byte[] buffer;
    public void setIp(String ip) {
        this.ip = ip;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setPort(int port) {
        this.port = port;
    }


    public int getId() {
        return id;
    }

    public InputStream getReceiveStream() {
        return receiveStream;
    }


    public OutputStream getSendStream() {
        return sendStream;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return "Connection{" +
                "up_id=" + upId +
                ", id=" + id +
                ", ip='" + ip + '\'' +
                ", url='" + url + '\'' +
                ", port=" + port +
                ", localPort=" + localPort +
                ", receiveStream=" + receiveStream +
                ", sendStream=" + sendStream +
                ", timeOutMax=" + timeOutMax +
                ", processTimeOutCount=" + processTimeOutCount +
                ", isConnect=" + connected +
                ", isEnablePassword=" + enablePassword +
                ", remoteUserName='" + remoteUserName + '\'' +
                ", remotePwd='" + remotePwd + '\'' +
                ", remoteServerIp='" + remoteServerIp + '\'' +
                ", remoteBh=" + remoteBh +
                ", remoteHostType=" + remoteHostType +
                '}';
    }

    public void setReceiveStream(InputStream receiveStream) {
        this.receiveStream = receiveStream;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimeOutMax(int timeOutMax) {
        this.timeOutMax = timeOutMax;
    }

    public void setSendStream(OutputStream sendStream) {
        this.sendStream = sendStream;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public void setEnablePassword(boolean enablePassword) {
        this.enablePassword = enablePassword;
    }

    /**
     * The manager also calls this for its effect: the send loop calls it on disconnected
     * connections with positive ids that have pending commands and ignores the result, while the
     * status thread turns the result into a 1 or 0 status packet.
     */
    public abstract boolean isReady();

    public abstract boolean send(byte[] bytes);

    public abstract ReceivedData receive();

    public abstract void close();

    public abstract void handleTimeout(int timeout);

}
