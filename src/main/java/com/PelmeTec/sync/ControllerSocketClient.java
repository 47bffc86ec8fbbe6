/*
 * Exchanges one request and its reply with a controller over a Connection. Before sending it
 * reconnects if the connection is closed, and it closes the connection after each read.
 * sendCommand stores a WifiCallback and runs request 1015 on a new thread through
 * SendRequestRunnable, whose call to sendAndReceive passes the matching reply's code and data to
 * that callback. receiveResponse sends request 1010 on the calling thread and calls the
 * RefreshListener when the reply's code is 0. In both, the received text is split into separate
 * JSON objects that are matched on request_id.
 */
package com.PelmeTec.sync;

import android.content.Context;

import app.callback.RefreshListener;
import app.connection.CommandRequest;
import app.connection.Connection;
import app.connection.ReceivedData;
import app.protocol.CommClient.WifiCallback;
import app.protocol.JsonCodec;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.utilities.LogUtils;

public class ControllerSocketClient {
    /**
     * Set by each sendCommand before its thread starts and read by sendAndReceive on that thread,
     * so the most recent sendCommand decides which callback later replies reach.
     */
    private WifiCallback wifiCallback;
    private Context context;
    private String address;
    /**
     * Reconnect timeout for sendAndReceive; 3000 from the constructor unless setTimeout changes
     * it, while receiveResponse always uses 1000.
     */
    private int timeout;
    private Connection socket;
    private RefreshListener listener;

    void sendAndReceive(JsonRequestBase jsonRequestBase) {
        StringBuilder builder = null;
        CommandRequest commandRequest = new CommandRequest(jsonRequestBase);
        try {
            // Reconnection is isReady followed by handleTimeout with the configured timeout, and
            // it is done only when the connection reports it is not connected.
            if (!this.socket.isConnected()) {
                this.socket.isReady();
                this.socket.handleTimeout(this.timeout);
            }
            this.socket.send(commandRequest.getPayload());
            // only a single reply chunk is read here
            try {
                // Exactly one receive is made. If it throws, builder stays null and the method
                // returns without a callback; the finally closes the connection in either case.
                ReceivedData data = this.socket.receive();
                builder = new StringBuilder();
                builder.append(new String(data.getData()));
            } catch (Exception e) {
                LogUtils.logBusiness("独立socket数据接收完毕");
            } finally {
                this.socket.close();
            }
            if (builder == null) {
                return;
            }
            for (byte[] bytes : JsonCodec.splitJsonObjects(builder.toString().getBytes())) {
                JsonResultBase result = JsonCodec.parseResult(bytes);
                // Only an object whose request_id equals the sent one and is 1015 reaches the
                // callback. The first such object ends the scan, so any later objects in the same
                // reply are ignored.
                if (result.getRequest_id() == jsonRequestBase.getRequest_id() && result.getRequest_id() == 1015) {
                    if (this.wifiCallback != null) {
                        this.wifiCallback.onWifiResult(result.getCode(), result.getData());
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveResponse() {
        if (!this.socket.isConnected()) {
            this.socket.isReady();
            this.socket.handleTimeout(1000);
        }
        JsonRequestBase jsonRequestBase = new JsonRequestBase(1010, 1, "null");
        jsonRequestBase.setTo(this.address);
        CommandRequest commandRequest = new CommandRequest(jsonRequestBase);
        try {
            this.socket.send(commandRequest.getPayload());
            StringBuilder builder = null;
            try {
                // Chunks are appended until receive returns null or throws, and both of these end
                // the read normally. The finally closes the connection either way.
                while (true) {
                    ReceivedData data = this.socket.receive();
                    if (data == null) {
                        break;
                    }
                    if (builder == null) {
                        builder = new StringBuilder();
                    }
                    builder.append(new String(data.getData()));
                }
            } catch (Exception e) {
                LogUtils.logBusiness("独立socket数据接收完毕");
            } finally {
                this.socket.close();
            }
            if (builder == null) {
                return;
            }
            LogUtils.logUpid("===mycallreturn==" + builder.toString());
            for (byte[] bytes : JsonCodec.splitJsonObjects(builder.toString().getBytes())) {
                JsonResultBase result = JsonCodec.parseResult(bytes);
                // Objects with other request ids are skipped. The first 1010 object ends the scan:
                // null data ends it with no call, and code 0 with a listener set calls onRefresh.
                if (result.getRequest_id() != jsonRequestBase.getRequest_id()) {
                    continue;
                }
                if (result.getData() == null) {
                    break;
                }
                if (result.getRequest_id() != 1010) {
                    continue;
                }
                if (result.getCode() == 0 && this.listener != null) {
                    this.listener.onRefresh();
                }
                break;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public ControllerSocketClient(Context context, Connection connection, String str) {
        this.timeout = 3000;
        this.context = context;
        this.socket = connection;
        this.address = str;
    }

    public void setTimeout(int i) {
        this.timeout = i;
    }

    public void sendCommand(String str, String str2, WifiCallback wifiCallback, int i) {
        this.wifiCallback = wifiCallback;
        // Each call starts its own thread, so the WifiCallback is invoked on that background
        // thread, not on the caller's.
        JsonRequestBase jsonRequestBase = new JsonRequestBase(1015, 1, str, str2, null, Integer.valueOf(i));
        new Thread(new SendRequestRunnable(this, jsonRequestBase)).start();
    }
}
