package app.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.callback.CommandListener;
import app.callback.StatusListener;
import app.connection.ConnectionManager;
import app.connection.Packet;
import app.connection.UdpConnection;
import app.query.ChannelStateQuery;
import app.store.ChannelManager2;
import app.store.ControlManager;
import app.store.SceneManager2;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.controller.ControllerStub;

/**
 * The protocol layer over UDP loopback against the controller stand-in, started here, and
 * CommClient's receive path fed directly.
 */
@RunWith(RobolectricTestRunner.class)
public class CommClientTest {

    static final String ADDRESS = "1A2B3C4D";

    Application app;
    ControllerStub stub;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singletons outlive a test; each test starts from a fresh client and links.
        clearInstance(ControlManager.class);
        clearInstance(CommClient.class);
        clearInstance(ConnectionManager.class);
    }

    @After
    public void tearDown() {
        if (stub != null) {
            stub.stop();
        }
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
    }

    static void clearInstance(Class<?> cls) throws Exception {
        Field f = cls.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the stand-in and stores its controller (id 1) the way the app keeps it. */
    void startController(String connectPassword, String settingPassword) throws Exception {
        stub = new ControllerStub("127.0.0.1", ADDRESS);
        stub.start();
        Controller c = new Controller();
        c.setControllerId(1);
        c.setName("Controller");
        c.setAddress(ADDRESS);
        c.setIpAddress("127.0.0.1");
        c.setPort(10010);
        c.setConnectPassword(connectPassword);
        c.setSettingPassword(settingPassword);
        c.setDefault(true);
        SceneManager2 controllers = new SceneManager2(app);
        controllers.clearScenes();
        controllers.saveScene(c);
    }

    ControlManager connect(String connectPassword, String settingPassword) throws Exception {
        startController(connectPassword, settingPassword);
        return ControlManager.getInstance(app);
    }

    static void await(CountDownLatch latch) throws InterruptedException {
        assertTrue("no reply from the controller", latch.await(15, TimeUnit.SECONDS));
    }

    @Test
    public void channelSwitchedOnReadsBackOnWith4001() throws Exception {
        startController("172168", "172168");
        Channel ch = new Channel();
        ch.setChannelId(2);
        ch.setControllerId(1);
        ch.setName("灯");
        ch.setNetid("0");
        ch.setAddress(stub.channels.get(2).addr);
        new ChannelManager2(app).insertChannel(ch);
        ControlManager manager = ControlManager.getInstance(app);
        final CountDownLatch replied = new CountDownLatch(1);
        final int[] code = {-1};
        manager.setChannelStateListListener((states, controller, c, serial, result) -> {
            code[0] = c;
            replied.countDown();
        });

        assertEquals(0, readState(2));
        manager.setChannelState(2, 0xFF, 7);
        await(replied);
        assertEquals(0, code[0]);

        assertTrue("channel 2 reads back on", readState(2) != 0);
    }

    /** Reads one channel's state the way the home screen does: 4001 on a one-shot link. */
    int readState(int channelId) {
        ChannelStateQuery query = new ChannelStateQuery(app, new UdpConnection(6, "127.0.0.1", null, 10010),
                ADDRESS, "172168");
        List<Channel> states = query.queryChannelStates();
        assertNotNull(states);
        for (Channel c : states) {
            if (c.getChannelId() == channelId) return c.getState();
        }
        throw new AssertionError("channel " + channelId + " not reported");
    }

    /** Project XML of 11 upload and 3 download packets, with Chinese names (sent UTF-8, read GB2312). */
    static String projectXml() {
        StringBuilder xml = new StringBuilder("<Project version=\"00000002\">\n");
        xml.append("  <ControllerDef id=\"1\" address=\"" + ADDRESS + "\" name=\"控制器\"/>\n");
        for (int i = 1; i <= 120; i++) {
            xml.append(String.format("  <ChannelDef id=\"%d\" controllerid=\"1\" address=\"%08X\" type=\"1001\" name=\"客厅灯%d\"/>\n",
                    i, 0x1A2B0000 + i, i));
        }
        return xml.append("</Project>\n").toString();
    }

    @Test
    public void configUploadedInPacketsDownloadsUnchanged() throws Exception {
        final ControlManager manager = connect("172168", "172168");
        // GB2312, as SyncManager.exportBytes writes the project
        byte[] xml = projectXml().getBytes("GB2312");

        final CountDownLatch uploaded = new CountDownLatch(1);
        final List<Object> upload = Collections.synchronizedList(new ArrayList<>());
        manager.setCommandListener(new CommandListener() {
            public void onSendStart() {}
            public void onMessage(String address) { upload.add(address); uploaded.countDown(); }
            public void onMessageCode(String address, int code) { upload.add(code); uploaded.countDown(); }
            public void onEnd() {}
            public void onProgress(int controllerId, int from) { upload.add("resend " + from); }
        });
        List<Controller> targets = new ArrayList<>();
        targets.add(new SceneManager2(app).getSceneById(1));
        manager.sendBroadcastData(targets, xml, 1, 5);
        await(uploaded);
        assertEquals(Collections.singletonList(ADDRESS), upload);

        final CountDownLatch downloaded = new CountDownLatch(1);
        final byte[][] got = new byte[1][];
        final List<Integer> packets = Collections.synchronizedList(new ArrayList<>());
        manager.setStatusListener(new StatusListener() {
            public void onStatus(int controllerId, int code) { packets.add(-code); downloaded.countDown(); }
            public void onStatusDetail(int controllerId, int packetNum, int packetCount) {
                packets.add(packetNum);
                // as the download screens do: acknowledge, and the controller sends the next one
                manager.sendPulse(controllerId, 1, packetNum, packetCount);
            }
            public void onPacket(byte[] data, String address, String ip) { got[0] = data; downloaded.countDown(); }
        });
        manager.sendGroupState(1, 0);
        await(downloaded);
        assertEquals(List.of(1, 2), packets);
        assertArrayEquals(xml, got[0]);
    }

    @Test
    public void wrongConnectPasswordCodeReachesTheDownloadCallback() throws Exception {
        ControlManager manager = connect("000000", "172168");
        final CountDownLatch failed = new CountDownLatch(1);
        final int[] status = {-1, -1};
        manager.setStatusListener(new StatusListener() {
            public void onStatus(int controllerId, int code) { status[0] = controllerId; status[1] = code; failed.countDown(); }
            public void onStatusDetail(int controllerId, int packetNum, int packetCount) {}
            public void onPacket(byte[] data, String address, String ip) { failed.countDown(); }
        });
        manager.sendGroupState(1, 0);
        await(failed);
        assertEquals(1, status[0]);
        assertEquals(3, status[1]);
    }

    @Test
    public void wrongSettingPasswordCodeReachesTheUploadCallback() throws Exception {
        ControlManager manager = connect("172168", "999999");
        final CountDownLatch answered = new CountDownLatch(1);
        final List<Object> upload = Collections.synchronizedList(new ArrayList<>());
        manager.setCommandListener(new CommandListener() {
            public void onSendStart() {}
            public void onMessage(String address) { upload.add(address); answered.countDown(); }
            public void onMessageCode(String address, int code) { upload.add(address + ":" + code); answered.countDown(); }
            public void onEnd() {}
            public void onProgress(int controllerId, int from) {}
        });
        List<Controller> targets = new ArrayList<>();
        targets.add(new SceneManager2(app).getSceneById(1));
        manager.sendBroadcastData(targets, projectXml().getBytes(StandardCharsets.UTF_8), 1, 9);
        await(answered);
        assertEquals(ADDRESS + ":4", upload.get(0));
    }

    static Packet packet(int connId, String text) {
        Packet p = new Packet();
        p.setType(2);
        p.setCode(connId);
        p.setData(text.getBytes(StandardCharsets.UTF_8));
        return p;
    }

    @Test
    public void repliesAreJoinedPerConnectionAndSplitPerObject() {
        CommClient client = CommClient.getInstance(ConnectionManager.getInstance());
        final List<String> seen = new ArrayList<>();
        client.setCtrlResultListener(code -> seen.add("location set " + code));
        client.setRefreshListener(() -> seen.add("located"));
        client.setTimeListener((time, address, code) -> seen.add("time " + address + " " + time.hour + ":" + time.minute));

        // connection 1: two replies in one datagram, the second cut off
        client.onReceive(packet(1, "{\"result\":{\"request_id\":1012,\"code\":4,\"from\":\"" + ADDRESS + "\"}}"
                + "{\"result\":{\"request_id\":1010,\"code\":0,"));
        assertEquals(Collections.emptyList(), seen);
        // connection 2 answers whole in between; it is not mixed into connection 1's rest
        client.onReceive(packet(2, "{\"result\":{\"request_id\":1002,\"code\":0,\"from\":\"0000BEEF\","
                + "\"data\":{\"year\":2026,\"month\":12,\"day\":13,\"hour\":21,\"minute\":5}}}"));
        assertEquals(List.of("time 0000BEEF 21:5"), seen);
        client.onReceive(packet(1, "\"from\":\"" + ADDRESS + "\"}}"));
        assertEquals(List.of("time 0000BEEF 21:5", "location set 4", "located"), seen);
    }
}
