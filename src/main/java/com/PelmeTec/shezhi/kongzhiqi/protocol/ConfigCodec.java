package com.PelmeTec.shezhi.kongzhiqi.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonResultBase;

import app.connection.CommandRequest;
import app.connection.ReceivedData;
import app.connection.UdpConnection;
import app.protocol.CommClient;
import app.protocol.JsonCodec;
import app.store.SceneManager2;

import java.io.ByteArrayOutputStream;

/**
 * 转发配置（设备、房间、群组）的读写：向当前控制器发 CommClient.REQ_FORWARD_CONFIG_GET /
 * REQ_FORWARD_CONFIG_SET，在后台线程上一次性 UDP 收发（同 ControllerSocketClient）。
 * 读的结果给 ConfigCallback，写的结果给 StatusListener；没有回复时 status 为 -1。
 */
public class ConfigCodec {

    public interface ConfigCallback {
        void onConfig(ConfigEntity config, int status);
    }

    public interface StatusListener {
        void onStatus(int status);
    }

    private final Context context;
    private ConfigCallback configCallback;
    private StatusListener listener;

    public ConfigCodec(Context context) {
        this.context = context;
    }

    public void encodeForward(ConfigCallback callback) {
        this.configCallback = callback;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public void requestConfig() {
        start(CommClient.REQ_FORWARD_CONFIG_GET, null);
    }

    public void sendConfig(ConfigEntity config) {
        start(CommClient.REQ_FORWARD_CONFIG_SET, config);
    }

    private void start(final int requestId, final Object args) {
        // The controller is read on the calling thread when the request starts, so a later scene
        // change does not redirect it.
        final Controller controller = new SceneManager2(context).getCurrentScene();
        // Both callbacks run on this background thread, not the main thread, so they must post
        // before touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonResultBase result = exchange(controller, requestId, args);
                // -1 covers no controller, no address, no matching reply and any exception;
                // otherwise the controller's own code is passed on.
                int status = result == null ? -1 : result.getCode();
                if (requestId == CommClient.REQ_FORWARD_CONFIG_GET) {
                    if (configCallback != null) {
                        // The config is parsed only for status 0 with data; on any other status
                        // onConfig still runs, with a null config.
                        ConfigEntity config = status == 0 && result.getData() != null
                                ? JSON.parseObject(result.getData().toString(), ConfigEntity.class) : null;
                        configCallback.onConfig(config, status);
                    }
                } else if (listener != null) {
                    listener.onStatus(status);
                }
            }
        }).start();
    }

    private JsonResultBase exchange(Controller controller, int requestId, Object args) {
        if (controller == null || controller.getIpAddress() == null) {
            return null;
        }
        UdpConnection connection = new UdpConnection(-1, controller.getIpAddress(), null, controller.getPort());
        try {
            connection.isReady();
            connection.handleTimeout(3000);
            JsonRequestBase request = new JsonRequestBase(requestId, 1, controller.getAddress(),
                    controller.getConnectPassword(), controller.getSettingPassword(), args);
            connection.send(new CommandRequest(request).getPayload());
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            ReceivedData data;
            // A reply may span several datagrams; bytes are appended until they form complete JSON
            // or receive returns null.
            while ((data = connection.receive()) != null) {
                reply.write(data.getData(), 0, data.getData().length);
                if (JsonCodec.isJsonComplete(reply.toByteArray())) {
                    break;
                }
            }
            // The buffer may hold several JSON objects; the first whose request_id matches is
            // returned and the others are skipped.
            for (byte[] json : JsonCodec.splitJsonObjects(reply.toByteArray())) {
                JsonResultBase result = JsonCodec.parseResult(json);
                if (result != null && result.getRequest_id() == requestId) {
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return of a result.
            connection.close();
        }
        return null;
    }
}
