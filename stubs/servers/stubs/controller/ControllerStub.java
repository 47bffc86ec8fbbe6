/*
 * Stand-in for the lighting controller device, for runs and tests. No device can be had here, so
 * this plain program lets the app's code run: it listens on UDP port 10010 (127.0.0.1 by default),
 * takes the app's JSON requests {"request":{...}} (the broadcast search included, when the app's
 * broadcast address setting points at loopback) and answers each one to its source address and
 * port in the {"result":{request_id, code, from, to, data}} envelope, encoded GB2312, as the app
 * decodes it. Every answer is computed from the state it keeps in memory and from what it is sent:
 * identity, passwords, channels and their states, the project XML uploaded with 2002 (scenes,
 * areas, groups and colour-temperature areas are resolved from it), clock, location, IP config,
 * reboot settings, remote platform, forwarders and their forward config, sensors, the devices an RF
 * search finds and the parameters of the 2.4G smart devices that passthrough (5005) frames read and
 * write.
 * The request ids and payloads follow app.protocol.CommClient's table.
 *
 * Run: java stubs/servers/stubs/controller/ControllerStub.java [bind-address] [device-address]
 * (a second instance can run on 127.0.0.2 with another device address). JDK only.
 */
package stubs.controller;

import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ControllerStub {
    public static final int PORT = 10010;
    static final Charset GB2312 = Charset.forName("GB2312");
    /** Characters of project XML per 2001 download packet. */
    static final int CHUNK = 4000;
    /** Answered without the connect password: the search and the call (ControllerSocketClient sends 1010 without one). */
    static final List<Integer> OPEN = Arrays.asList(1001, 1010);
    /** Requests that carry conf_pwd, the setting password, in CommClient's table. */
    static final List<Integer> SETTING = Arrays.asList(1003, 1004, 1005, 1007, 1009, 1014, 1022, 2002, 2007, 4007, 5007);

    /** One output of a device, with its state ("%08X" on the wire; multi-way: one hex digit per way). */
    public static class Chan {
        public final int id;
        public String addr;
        public String type;
        public int state;
        public int pushedRet;

        Chan(int id, String addr, String type) {
            this.id = id;
            this.addr = addr;
            this.type = type;
        }
    }

    public final String bindAddress;
    public volatile String address;
    public volatile String name;
    public volatile int type = 1;
    public volatile String firmware = "V3.2.0";
    public volatile String configVersion = "00000000";
    public volatile String connectPassword = "172168";
    public volatile String settingPassword = "172168";
    public volatile int ctrlMode;
    public volatile int forward;
    public volatile int datCollect;
    public volatile int remoteCtrl;
    public volatile int pushing;
    public volatile int parsing;
    public volatile int stgDevState;
    public volatile int netInterface;
    public volatile int remoteReboot;
    public volatile int rebootCount;
    public volatile int locateCount;
    public volatile int bulkStarts;
    /** Offset of the controller's clock from this machine's, set by 1003. */
    public volatile long clockOffsetSeconds;
    /** Channels by id; guarded by this. */
    public final Map<Integer, Chan> channels = new TreeMap<>();
    /** The last complete project XML that 2002 uploaded (null until one is). */
    public volatile String projectXml;
    public final Map<String, Object> location = new LinkedHashMap<>();
    public final Map<String, Object> timedReboot = new LinkedHashMap<>();
    /** Remote platform settings (YunbaIo fields). */
    public final Map<String, Object> platform = new LinkedHashMap<>();
    /** IP configs by dev_addr (this controller's own address included), each a list by Interface. */
    public final Map<String, List<Map<String, Object>>> ipConfigs = new LinkedHashMap<>();
    /** Forwarders: {addr, name, online, wifi}. */
    public final List<Map<String, Object>> forwarders = new ArrayList<>();
    /** Sensors: {id, addr, type, param, electricity (battery mV, 4 hex digits; 3300 when absent)}. */
    public final List<Map<String, Object>> sensors = new ArrayList<>();
    /** Devices an RF search finds: {addr, rssi, type, version, voicelist, status, forward}. */
    public final List<Map<String, Object>> rfDevices = new ArrayList<>();
    /** Push/delete address list (2005), direct-control pushes (2006), motor commands (5003), IR codes sent (5002). */
    public final Map<String, Object> pushList = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> motors = new LinkedHashMap<>();
    public final List<Map<String, Object>> irSent = new ArrayList<>();
    /** Forward config (5006/5007): the rooms and groups of forwarded devices, as the app last set them. */
    public final Map<String, Object> forwardConfig = new LinkedHashMap<>(map("rooms", new ArrayList<>(), "groups", new ArrayList<>()));
    public final StringBuilder debugData = new StringBuilder();

    private Document project;
    private String[] uploadChunks;
    private String uploadDone;
    private final Map<Object, Object[]> downloads = new HashMap<>();
    private DatagramSocket socket;
    private DatagramSocket broadcast;
    private Thread thread;

    public ControllerStub(String bindAddress, String deviceAddress) {
        this.bindAddress = bindAddress;
        this.address = deviceAddress.toUpperCase();
        this.name = "Controller " + address;
        long base = Long.parseLong(address, 16);
        String[] types = {"1001", "1005", "1005", "1002"};
        for (int i = 1; i <= types.length; i++) {
            String devAddr = String.format("%08X", (base + 0x100 * i) & 0xFFFFFFFFL);
            channels.put(i, new Chan(i, devAddr, types[i - 1]));
            rfDevices.add(device(devAddr, -40 - 5 * i, types[i - 1]));
        }
        String sensorAddr = String.format("%08X", (base + 0x900) & 0xFFFFFFFFL);
        sensors.add(map("id", 1, "addr", sensorAddr, "type", "2001", "param", "0"));
        rfDevices.add(device(sensorAddr, -55, "2001"));
        String fwdAddr = String.format("%08X", (base + 0xF00) & 0xFFFFFFFFL);
        forwarders.add(map("addr", fwdAddr, "name", "Forwarder " + fwdAddr, "online", 1, "ctrl_mode", 0, "forward", 1));
        location.putAll(map("country", "", "province", "", "city", "", "longitude", "0", "latitude", "0", "timezone", "8"));
        timedReboot.putAll(map("enable", 0, "hour", 3, "minute", 0));
        platform.putAll(map("name", "yunbaio", "addr", "", "port", 0, "topic", "", "state", "disable", "srv_mode", 0,
                "user_name", "", "user_key", "", "reg_addr", "", "reg_key", "", "appkey", "", "auto_reg", 1,
                "serveralias", "", "subscribe_topic", "", "publish_topic", ""));
        ipConfigs.put(address, new ArrayList<>(Arrays.asList(
                ipConfig(address, 0, "DHCP", bindAddress, "enable"), ipConfig(address, 1, "DHCP", "0.0.0.0", "disable"))));
        ipConfigs.put(fwdAddr, new ArrayList<>(Arrays.asList(ipConfig(fwdAddr, 1, "DHCP", bindAddress, "enable"))));
    }

    static Map<String, Object> device(String addr, int rssi, String type) {
        return map("addr", addr, "rssi", "" + rssi, "type", type, "version", "1.0", "voicelist", "", "status", "0", "forward", 0);
    }

    static Map<String, Object> ipConfig(String devAddr, int iface, String mode, String ip, String state) {
        return map("mode", mode, "addr", map("ip", ip, "netmask", "255.0.0.0", "gateway", "127.0.0.1", "dnssrv1", "127.0.0.1"),
                "dev_addr", devAddr, "Interface", iface, "state", state, "nettype", iface == 1 ? "STA" : "ETH", "ssidhide", 0);
    }

    /**
     * Binds bind-address:10010, and 0.0.0.0:10010 beside it (both shared), which gets only what is
     * sent to a broadcast address such as 127.255.255.255, so that each instance hears a search.
     */
    public void start() throws Exception {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), PORT));
        broadcast = new DatagramSocket(null);
        broadcast.setReuseAddress(true);
        broadcast.bind(new InetSocketAddress(PORT));
        thread = new Thread(() -> serve(socket), "controller-stub-" + address);
        Thread b = new Thread(() -> serve(broadcast), "controller-stub-broadcast-" + address);
        for (Thread t : new Thread[] {thread, b}) {
            t.setDaemon(true);
            t.start();
        }
    }

    public void stop() {
        if (socket != null) socket.close();
        if (broadcast != null) broadcast.close();
    }

    /** Reads requests from in; answers go out from the bound address, which the app takes as the controller's IP. */
    private void serve(DatagramSocket in) {
        byte[] buf = new byte[65536];
        while (!in.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                in.receive(p);
                String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                for (Object o : Json.parseAll(text)) {
                    Object req = o instanceof Map ? ((Map<?, ?>) o).get("request") : null;
                    if (!(req instanceof Map)) continue;
                    List<Map<String, Object>> replies;
                    try {
                        replies = handle(cast(req));
                    } catch (RuntimeException e) { // arguments of the wrong shape
                        replies = Arrays.asList(result(cast(req), 1, null));
                    }
                    for (Map<String, Object> r : replies) {
                        byte[] out = Json.write(map("result", r)).getBytes(GB2312);
                        socket.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                    }
                }
            } catch (Exception e) {
                if (!in.isClosed()) System.err.println("controller stub: " + e);
            }
        }
    }

    /** Answers one request; the list holds the result objects to send back, one datagram each. */
    synchronized List<Map<String, Object>> handle(Map<String, Object> req) {
        List<Map<String, Object>> out = new ArrayList<>();
        int id = num(req.get("request_id"));
        String to = str(req.get("to"));
        if (to != null && !"FFFFFFFF".equalsIgnoreCase(to) && !address.equalsIgnoreCase(to)) return out;
        if (!OPEN.contains(id) && !connectPassword.equals(req.get("password"))) {
            out.add(result(req, 3, null));
            return out;
        }
        if (SETTING.contains(id) && !settingPassword.equals(req.get("conf_pwd"))) {
            out.add(result(req, 4, null));
            return out;
        }
        Object args = req.get("arguments");
        Map<String, Object> a = args instanceof Map ? cast(args) : new HashMap<>();
        int code = 0;
        Object data = null;
        switch (id) {
            case 1001: // search / identity
                data = map("name", name, "firmware_ver", firmware, "ctrl_mode", ctrlMode, "type", type,
                        "stg_dev_state", stgDevState, "version", configVersion);
                break;
            case 1002: {
                LocalDateTime t = LocalDateTime.now().plusSeconds(clockOffsetSeconds);
                data = map("year", t.getYear(), "month", t.getMonthValue(), "day", t.getDayOfMonth(),
                        "hour", t.getHour(), "minute", t.getMinute(), "second", t.getSecond());
                break;
            }
            case 1003: {
                LocalDateTime t = LocalDateTime.of(num(a.get("year")), num(a.get("month")), num(a.get("day")),
                        num(a.get("hour")), num(a.get("minute")), num(a.get("second")));
                clockOffsetSeconds = ChronoUnit.SECONDS.between(LocalDateTime.now(), t);
                break;
            }
            case 1004:
                if (str(a.get("password")) == null) code = 1;
                else connectPassword = str(a.get("password"));
                break;
            case 1005:
                if (str(a.get("conf_pwd")) == null) code = 1;
                else settingPassword = str(a.get("conf_pwd"));
                break;
            case 1006: {
                String dev = str(a.get("dev_addr"));
                data = ipConfigs.get(dev == null ? address : dev.toUpperCase());
                if (data == null) code = 1;
                break;
            }
            case 1007: {
                String dev = str(a.get("dev_addr"));
                List<Map<String, Object>> list = ipConfigs.get(dev == null ? address : dev.toUpperCase());
                if (list == null) {
                    code = 1;
                    break;
                }
                int iface = a.containsKey("Interface") ? num(a.get("Interface")) : 1;
                for (Map<String, Object> c : list) {
                    if (num(c.get("Interface")) != iface) continue;
                    c.put("mode", a.get("mode"));
                    if (a.get("addr") instanceof Map) c.put("addr", a.get("addr"));
                    c.put("ssidhide", num(a.get("ssidhide")));
                    c.put("state", "enable");
                }
                break;
            }
            case 1008:
                data = platform;
                break;
            case 1009:
                if (args instanceof Map) platform.putAll(a);
                else platform.put("state", "disable");
                break;
            case 1010: // call: the device shows itself
                locateCount++;
                data = map("addr", address, "name", name);
                break;
            case 1011:
                data = location;
                break;
            case 1012:
                for (String k : location.keySet()) if (a.containsKey(k)) location.put(k, str(a.get(k)));
                break;
            case 1013:
                data = map("version", configVersion, "firmware_ver", firmware, "pushing", pushing, "parsing", parsing,
                        "stg_dev_state", stgDevState, "dat_collect", datCollect, "remote_ctrl", remoteCtrl);
                break;
            case 1014: // format: the stored project is erased
                projectXml = null;
                project = null;
                configVersion = "00000000";
                break;
            case 1015:
                netInterface = num(args);
                break;
            case 1016:
                forward = num(args);
                data = map("ctrl_mode", ctrlMode, "forward", forward);
                break;
            case 1017:
                datCollect = num(args);
                break;
            case 1018:
                remoteCtrl = num(args);
                break;
            case 1019:
                data = map("remote_reboot", remoteReboot, "timed_reboot", timedReboot);
                break;
            case 1020:
                remoteReboot = num(args);
                break;
            case 1021:
                for (String k : timedReboot.keySet()) if (a.containsKey(k)) timedReboot.put(k, num(a.get(k)));
                break;
            case 1022:
                rebootCount++;
                downloads.clear();
                uploadChunks = null;
                break;
            case 1023: { // network check: this controller, then each forwarder
                List<Object> rows = new ArrayList<>();
                rows.add(map("addr", address, "pkt1", "1ms", "pkt2", "1ms", "pkt3", "1ms"));
                for (Map<String, Object> f : forwarders) {
                    String r = num(f.get("online")) == 1 ? "1ms" : "timeout";
                    rows.add(map("addr", f.get("addr"), "pkt1", r, "pkt2", r, "pkt3", r));
                }
                data = rows;
                break;
            }
            case 1024: {
                Map<String, Object> f = forwarder(str(a.get("devaddr")));
                if (f == null) {
                    code = 1;
                    data = "no forwarder " + a.get("devaddr");
                } else {
                    f.put("wifi", map("mode", a.get("mode"), "ssid", a.get("ssid"), "psk", a.get("psk")));
                    data = "ok";
                }
                break;
            }
            case 1025: {
                Map<String, Object> f = forwarder(str(a.get("addr")));
                if (f != null) data = map("ctrl_mode", f.get("ctrl_mode"), "forward", f.get("forward"));
                else data = map("ctrl_mode", ctrlMode, "forward", forward);
                break;
            }
            case 1026: {
                String dev = str(a.get("addr"));
                List<Map<String, Object>> list = ipConfigs.get(dev == null ? address : dev.toUpperCase());
                if (list == null) code = 1;
                else data = map("ip", ((Map<?, ?>) list.get(0).get("addr")).get("ip"));
                break;
            }
            case 2001: { // download: packet 1 now, each next one when 2003 acknowledges the last
                String xml = projectXml != null ? projectXml : defaultXml();
                int n = Math.max(1, (xml.length() + CHUNK - 1) / CHUNK);
                downloads.put(req.get("from"), new Object[] {req, xml, n});
                out.add(packet(req, xml, 1, n));
                return out;
            }
            case 2003: {
                Object[] d = downloads.get(req.get("from"));
                int next = num(req.get("packet_num")) + 1;
                if (d != null && next <= (int) d[2]) out.add(packet(cast(d[0]), (String) d[1], next, (int) d[2]));
                else downloads.remove(req.get("from"));
                return out;
            }
            case 2002: { // upload: packets 1..count; the last one tells the packet to resend from (0: none)
                int num = num(req.get("packet_num"));
                int count = num(req.get("packet_count"));
                if (count < 1 || num < 1 || num > count) {
                    code = 1;
                    break;
                }
                String key = num(req.get("serial_id")) + "/" + count;
                boolean again = uploadChunks == null && num != 1 && key.equals(uploadDone); // a packet of the upload just taken, sent again
                if (!again && (uploadChunks == null || uploadChunks.length != count || num == 1)) {
                    uploadChunks = new String[count];
                    uploadDone = null;
                }
                if (!again) uploadChunks[num - 1] = args == null ? "" : args.toString();
                Map<String, Object> r = result(req, 0, null);
                r.put("packet_num", num);
                r.put("packet_count", count);
                if (num == count && again) r.put("data", 0);
                else if (num == count) {
                    int missing = 0;
                    for (int i = count; i >= 1; i--) if (uploadChunks[i - 1] == null) missing = i;
                    if (missing == 0) {
                        String xml = String.join("", uploadChunks);
                        uploadChunks = null;
                        uploadDone = key;
                        r.put("code", load(xml) ? 0 : 11);
                    }
                    r.put("data", missing);
                }
                out.add(r);
                return out;
            }
            case 2004: // channel list, 8 a packet
            case 4002:
            case 4001: {
                List<Object> rows = new ArrayList<>();
                List<Object> ids = args instanceof List ? cast(args) : null;
                for (Chan c : channels.values()) {
                    if (ids != null && !ids.contains((long) c.id)) continue;
                    rows.add(map("id", c.id, "addr", c.addr, "state", String.format("%08X", c.state), "channel", 0,
                            "lost", 0, "pushed_ret", c.pushedRet));
                }
                if (id != 2004) {
                    data = rows;
                    break;
                }
                int n = Math.max(1, (rows.size() + 7) / 8);
                for (int i = 1; i <= n; i++) {
                    Map<String, Object> r = result(req, 0, rows.subList((i - 1) * 8, Math.min(rows.size(), i * 8)));
                    r.put("packet_num", i);
                    r.put("packet_count", n);
                    out.add(r);
                }
                return out;
            }
            case 2005:
                pushList.put("addrs", a.get("addrs"));
                pushList.put("type", a.get("type"));
                pushList.put("state", a.get("state"));
                break;
            case 2006: { // direct-control push: the reply lists the devices not taken (ret 0), none that this controller drives
                List<Object> rows = new ArrayList<>();
                for (Object addr : args instanceof List ? (List<?>) args : new ArrayList<>()) {
                    if (chansAt(str(addr)).isEmpty()) rows.add(map("addr", addr, "ret", 0));
                }
                pushList.put("direct", args);
                data = rows;
                break;
            }
            case 2007: // channel scan: one record per channel (with what an RF search knows of its device), then code 8
                for (Chan c : channels.values()) {
                    Map<String, Object> m = map("addr", c.addr, "channel", 0, "id", c.id, "type", c.type);
                    if (rf(c.addr) != null) m.putAll(rf(c.addr));
                    out.add(result(req, 0, m));
                }
                out.add(result(req, 8, null));
                return out;
            case 2008:
                debugData.append(args == null ? "" : args.toString());
                break;
            case 3002: {
                List<Object> rows = new ArrayList<>();
                if (!(args instanceof List)) code = 1;
                for (Object o : args instanceof List ? (List<?>) args : new ArrayList<>()) {
                    Map<String, Object> s = cast(o);
                    if (!setChannel(num(s.get("id")), num(s.get("channel")), hex(s.get("state")))) code = 1;
                    Chan c = channels.get(num(s.get("id")));
                    rows.add(map("id", num(s.get("id")), "channel", num(s.get("channel")),
                            "state", c == null ? s.get("state") : String.format("%08X", c.state)));
                }
                data = rows;
                break;
            }
            case 3003:
                code = apply("Scene", "" + num(args), null) ? 0 : 1;
                break;
            case 3004:
                code = apply("Area", "" + num(a.get("id")), hex(a.get("state"))) ? 0 : 1;
                break;
            case 3005:
                code = apply("ChannelGroupDef", "" + num(a.get("id")), hex(a.get("state"))) ? 0 : 1;
                break;
            case 3006:
                code = apply("CtAreaDef", "" + num(a.get("id")), hex(a.get("state"))) ? 0 : 1;
                break;
            case 3007: // group address offset
            case 3008: // channel batch
                pushList.put(id + ":" + a.get("addr"), map("type", a.get("type"), "state", a.get("state")));
                break;
            case 3009:
                bulkStarts++;
                break;
            case 4003:
            case 4004: {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> s : sensors) {
                    if (id == 4003 && num(s.get("id")) != num(args)) continue;
                    // battery voltage in mV, 4 hex digits (3300 = mains powered, no battery)
                    rows.add(map("id", s.get("id"), "electricity", s.getOrDefault("electricity", "0CE4"), "param", s.get("param"), "addr", s.get("addr")));
                }
                data = rows;
                break;
            }
            case 4005: { // loop config of one device: one record (a list of one) per channel, then code 8
                List<Chan> list = chansAt(str(a.get("addr")));
                int i = 0;
                for (Chan c : list) {
                    out.add(result(req, 0, Arrays.asList(map("chan_addr", c.addr, "sub_chan", 0, "init_state", String.format("%02X", c.state & 0xFF),
                            "pkt_cnt", list.size(), "pkt_num", ++i, "host_addr", address, "sensor_addr", "", "sensor_param", "",
                            "eventlogic", "", "ctrl_type", c.type, "delay", 0, "state1", String.format("%08X", c.state)))));
                }
                out.add(result(req, 8, null));
                return out;
            }
            case 4006: { // signal of one device (a list of one record), then code 8
                Map<String, Object> d = rf(str(a.get("addr")));
                if (d != null) {
                    int rssi = num(d.get("rssi"));
                    out.add(result(req, 0, Arrays.asList(map("dev_addr", d.get("addr"), "dev_sign", 1, "fw_max_rssi", rssi + 3,
                            "fw_min_rssi", rssi - 3, "fw_avg_rssi", rssi, "max_rssi", rssi + 2, "min_rssi", rssi - 2,
                            "avg_rssi", rssi, "pkt_cnt", 1, "pkt_num", 1))));
                }
                out.add(result(req, 8, null));
                return out;
            }
            case 4007: // RF search: one record per device found, then code 8
                for (Map<String, Object> d : rfDevices) out.add(result(req, 0, d));
                out.add(result(req, 8, null));
                return out;
            case 4008: {
                Map<String, Object> d = rf(str(a.get("addr")));
                if (d == null) code = 1;
                else data = map("voicelist", d.get("voicelist"));
                break;
            }
            case 4009: {
                String addr = str(a.get("addr"));
                if (chansAt(addr).isEmpty()) code = 1;
                for (Chan c : chansAt(addr)) setChannel(c.id, num(a.get("channel")), hex(a.get("state")));
                break;
            }
            case 5001: { // IR match: the code set tried for this class and key
                String dc = str(a.get("dev_code"));
                data = map("dev_code", dc != null && !dc.isEmpty() ? dc
                        : String.format("%02d%03d", num(a.get("dev_class")), num(a.get("key"))));
                break;
            }
            case 5002:
                irSent.add(a);
                break;
            case 5003: {
                String addr = str(a.get("addr"));
                Map<String, Object> m = motors.computeIfAbsent(addr == null ? "" : addr.toUpperCase(), k -> new LinkedHashMap<>());
                m.putAll(a);
                break;
            }
            case 5004: {
                String addr = str(a.get("addr"));
                Map<String, Object> m = addr == null ? null : motors.get(addr.toUpperCase());
                if (m == null && chansAt(addr).isEmpty()) code = 8;
                else data = map("address", addr, "state", "" + (m == null ? 0 : num(m.get("Cmd_type"))), "type", chansAt(addr).isEmpty()
                        ? "" : chansAt(addr).get(0).type, "version", rf(addr) == null ? "1.0" : rf(addr).get("version"), "exitFlag", m == null ? 0 : num(m.get("Limit_way")),
                        "scnFlag", 0, "forwardFlag", forward);
                break;
            }
            case 5005: { // 2.4G passthrough: len, net id, source (8), cmd (2 or 4), target (8), ...
                String f = args == null ? "" : args.toString().toUpperCase();
                code = 8; // no device answers
                String sw = smartSwitch(f);
                if ("".equals(sw)) return out; // a packet of a longer write: the device answers the last one
                if (sw != null) {
                    data = map("addr", f.substring(16, 24), "data", sw);
                    code = 0;
                    break;
                }
                for (int at : new int[] {14, 16}) {
                    String target = f.length() >= at + 8 ? f.substring(at, at + 8) : "";
                    if (rf(target) == null && chansAt(target).isEmpty()) continue;
                    // the addressed device answers with source and target swapped
                    data = map("addr", target, "data", f.substring(0, 4) + target + f.substring(12, at) + f.substring(4, 12) + f.substring(at + 8));
                    code = 0;
                    break;
                }
                break;
            }
            case 5006: { // forward config: the forwarders, and the rooms and groups that 5007 set
                List<Object> devs = new ArrayList<>();
                for (Map<String, Object> f : forwarders) devs.add(map("addr", f.get("addr"), "name", f.get("name"), "status", f.get("online")));
                data = map("devices", devs, "rooms", forwardConfig.get("rooms"), "groups", forwardConfig.get("groups"));
                break;
            }
            case 5007:
                forwardConfig.putAll(a);
                for (Object o : a.get("devices") instanceof List ? (List<?>) a.get("devices") : new ArrayList<>()) {
                    Map<String, Object> f = forwarder(str(((Map<?, ?>) o).get("addr")));
                    if (f != null && ((Map<?, ?>) o).get("name") != null) f.put("name", ((Map<?, ?>) o).get("name"));
                }
                break;
            default:
                code = 5; // not supported
        }
        out.add(result(req, code, data));
        return out;
    }

    /** Parameters of the 2.4G smart devices by address: key -> value as hex (parameter 50: firmware a.b.c.d). */
    public final Map<String, Map<Integer, String>> deviceParams = new LinkedHashMap<>();
    private final Map<String, StringBuilder> paramWrites = new HashMap<>();

    /**
     * A smart device's answer to a parameter read (0x911B, keys as decimal text), a list read (0x9121)
     * or a parameter write in packets (0x911F: length, key+value..., checksum; answered at its last
     * packet, "" before), as CommandSender frames them; null for other frames or unknown devices.
     */
    String smartSwitch(String f) {
        if (f.length() < 24 || !f.startsWith("911", 12) && !f.startsWith("912", 12)) return null;
        int cmd = Integer.parseInt(f.substring(12, 16), 16);
        String dev = f.substring(16, 24);
        if (rf(dev) == null && chansAt(dev).isEmpty()) return null;
        Map<Integer, String> params = deviceParams.computeIfAbsent(dev, k -> new TreeMap<>());
        if (!params.containsKey(50)) {
            Map<String, Object> d = rf(dev);
            String[] v = (d == null ? "1.0" : str(d.get("version"))).split("\\.");
            StringBuilder fw = new StringBuilder();
            for (int i = 0; i < 4; i++) fw.append(String.format("%02X", i < v.length ? Integer.parseInt(v[i]) : 0));
            params.put(50, fw.toString());
        }
        String head = f.substring(2, 4) + dev + String.format("%04X", cmd + 1) + f.substring(4, 12);
        StringBuilder body = new StringBuilder();
        if (cmd == 0x911F) {
            StringBuilder w = paramWrites.computeIfAbsent(dev, k -> new StringBuilder());
            int total = Integer.parseInt(f.substring(26, 30), 16), cur = Integer.parseInt(f.substring(30, 34), 16);
            if (cur == 1) w.setLength(0);
            w.append(f.substring(34));
            if (cur == total) {
                String all = w.toString();
                int end = Math.min(all.length(), 8 + 2 * Integer.parseInt(all.substring(0, 8), 16));
                for (int at = 8; at + 6 <= end; ) {
                    int key = Integer.parseInt(all.substring(at, at + 2), 16);
                    int to = Math.min(end, at + 6 + 2 * Integer.parseInt(all.substring(at + 2, at + 6), 16));
                    params.put(key, all.substring(at + 2, to));
                    at = to;
                }
            }
            return cur == total ? frame(head + "00") : "";
        }
        boolean read = cmd == 0x911B;
        String keys = f.substring(read ? 28 : 24);
        int n = Integer.parseInt(keys.substring(0, 2));
        for (int i = 0; i < n && keys.length() >= 4 + 2 * i; i++) {
            int key = Integer.parseInt(keys.substring(2 + 2 * i, 4 + 2 * i));
            String v = params.get(key);
            if (v == null) continue;
            if (read) body.append(String.format("%02X%02X", key, v.length() / 2)).append(v);
            else {
                String text = toHex(v.getBytes(StandardCharsets.UTF_8));
                body.append(String.format("%02X%04X", key, text.length() / 2)).append(text);
            }
        }
        String data = (read ? String.format("%04X", n) : String.format("%08X", n)) + body + "0000";
        return frame(head + (read ? "0101" : "00010001") + data);
    }

    static String frame(String body) {
        return String.format("%02X", body.length() / 2 & 0xFF) + body;
    }

    static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x & 0xFF));
        return s.toString();
    }

    Map<String, Object> result(Map<String, Object> req, int code, Object data) {
        return map("version", 1, "serial_id", num(req.get("serial_id")), "request_id", num(req.get("request_id")),
                "code", code, "from", address, "to", req.get("from"), "data", data);
    }

    Map<String, Object> packet(Map<String, Object> req, String xml, int num, int count) {
        Map<String, Object> r = result(req, 0, xml.substring(Math.min(xml.length(), (num - 1) * CHUNK), Math.min(xml.length(), num * CHUNK)));
        r.put("packet_num", num);
        r.put("packet_count", count);
        return r;
    }

    List<Chan> chansAt(String addr) {
        List<Chan> list = new ArrayList<>();
        for (Chan c : channels.values()) if (c.addr != null && addr != null && c.addr.regionMatches(true, 0, addr, 0, Math.min(8, addr.length()))) list.add(c);
        return list;
    }

    Map<String, Object> forwarder(String addr) {
        for (Map<String, Object> f : forwarders) if (addr != null && addr.equalsIgnoreCase(str(f.get("addr")))) return f;
        return null;
    }

    Map<String, Object> rf(String addr) {
        for (Map<String, Object> d : rfDevices) if (addr != null && addr.equalsIgnoreCase(str(d.get("addr")))) return d;
        return null;
    }

    /** Multi-way channel types (SensorTypes.isMultiWay); the others take the whole state whatever way is named. */
    /** Sets a channel, or one way of a multi-way channel (way 1 is the rightmost hex digit). */
    boolean setChannel(int id, int way, int state) {
        Chan c = channels.get(id);
        if (c == null) return false;
        if (way <= 0 || way > 8 || !multiWay(c.type)) c.state = state;
        else c.state = (c.state & ~(0xF << 4 * (way - 1))) | ((state == 0 ? 0 : 1) << 4 * (way - 1));
        return true;
    }

    /** Backlight switches (types 131-134 and 144) have several ways; any other device takes the whole state. */
    static boolean multiWay(String type) {
        return type != null && Arrays.asList("131", "132", "133", "134", "144").contains(type.replaceFirst("^0+", ""));
    }

    /**
     * Applies the element {tag id=..} of the uploaded project: each Channel, ChannelGroup and CtArea
     * of its ChannelList gets the given state, or its own state attribute (scenes) when it is null.
     */
    boolean apply(String tag, String id, Integer state) {
        Element e = find(tag, id);
        if (e == null) return false;
        for (Element item : children(e, "ChannelList")) {
            for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                Element c = (Element) n;
                int s = state != null ? state : hex(c.getAttribute("state"));
                String ref = c.getAttribute("refid");
                if (c.getTagName().equals("Channel")) {
                    String sub = c.getAttribute("subchan");
                    setChannel(num(ref), sub.isEmpty() ? 0 : Integer.parseInt(sub, 16), s);
                } else if (c.getTagName().equals("ChannelGroup")) {
                    apply("ChannelGroupDef", ref, s);
                } else if (c.getTagName().equals("CtArea")) {
                    apply("CtAreaDef", "" + Math.abs(num(ref)), s);
                }
            }
        }
        return true;
    }

    Element find(String tag, String id) {
        if (project == null) return null;
        NodeList list = project.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            if (e.getAttribute("id").equals(id)) return e;
        }
        return null;
    }

    static List<Element> children(Element e, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) list.add((Element) n);
        }
        return list;
    }

    /**
     * Takes an uploaded project: its version (last 8 characters of Configurations/@version), its
     * channels (those of the ControllerDef with this address, or all when none has it), sensors
     * and forwarders. States of channels that stay are kept.
     */
    public boolean load(String xml) {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
        } catch (Exception e) {
            System.err.println("controller stub: project XML not parsed: " + e);
            return false;
        }
        List<String> mine = new ArrayList<>();
        NodeList defs = doc.getElementsByTagName("ControllerDef");
        for (int i = 0; i < defs.getLength(); i++) {
            Element d = (Element) defs.item(i);
            if (address.equalsIgnoreCase(d.getAttribute("address"))) mine.add(d.getAttribute("id"));
        }
        Map<Integer, Chan> next = new TreeMap<>();
        NodeList list = doc.getElementsByTagName("ChannelDef");
        for (int i = 0; i < list.getLength(); i++) {
            Element d = (Element) list.item(i);
            if (!mine.isEmpty() && !mine.contains(d.getAttribute("controllerid"))) continue;
            Chan c = new Chan(num(d.getAttribute("id")), d.getAttribute("address"), d.getAttribute("type"));
            Chan old = channels.get(c.id);
            c.state = old != null ? old.state : 0;
            next.put(c.id, c);
        }
        List<Map<String, Object>> nextSensors = new ArrayList<>();
        list = doc.getElementsByTagName("SensorDef");
        for (int i = 0; i < list.getLength(); i++) {
            Element d = (Element) list.item(i);
            if (!mine.isEmpty() && !mine.contains(d.getAttribute("controllerid"))) continue;
            nextSensors.add(map("id", num(d.getAttribute("id")), "addr", d.getAttribute("address"),
                    "type", d.getAttribute("type"), "param", d.getAttribute("param1")));
        }
        list = doc.getElementsByTagName("ForwarderDef");
        for (int i = 0; i < list.getLength(); i++) {
            Element d = (Element) list.item(i);
            Map<String, Object> f = forwarder(d.getAttribute("address"));
            if (f == null) forwarders.add(f = map("addr", d.getAttribute("address").toUpperCase(), "online", 1, "ctrl_mode", 0, "forward", 1));
            f.put("name", d.getAttribute("name"));
        }
        String version = doc.getDocumentElement().getAttribute("version");
        channels.clear();
        channels.putAll(next);
        sensors.clear();
        sensors.addAll(nextSensors);
        project = doc;
        projectXml = xml;
        configVersion = version.length() > 8 ? version.substring(version.length() - 8) : version;
        return true;
    }

    /** The project this controller hands out before any upload: itself and its channels. */
    String defaultXml() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<Configurations version=\"")
                .append(configVersion).append("\">\n<ControllerDefList>\n<ControllerDef id=\"1\" name=\"").append(name)
                .append("\" ip=\"").append(bindAddress).append("\" port=\"").append(PORT).append("\" address=\"").append(address)
                .append("\" default=\"yes\"/>\n</ControllerDefList>\n<ChannelDefList>\n");
        for (Chan c : channels.values()) {
            b.append("<ChannelDef id=\"").append(c.id).append("\" name=\"").append(c.addr).append("\" type=\"").append(c.type)
                    .append("\" netid=\"23\" address=\"").append(c.addr).append("\" controllerid=\"1\" initialstate=\"FF\"/>\n");
        }
        b.append("</ChannelDefList>\n<ForwarderDefList>\n");
        for (int i = 0; i < forwarders.size(); i++) {
            b.append("<ForwarderDef id=\"").append(i + 1).append("\" name=\"").append(forwarders.get(i).get("name"))
                    .append("\" address=\"").append(forwarders.get(i).get("addr")).append("\"/>\n");
        }
        // a new controller has no scenes yet, but its project still holds the (empty) list
        return b.append("</ForwarderDefList>\n<SceneList>\n</SceneList>\n</Configurations>\n").toString();
    }

    static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int hex(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        String s = o == null ? "" : o.toString().trim();
        return s.isEmpty() ? 0 : (int) Long.parseLong(s, 16);
    }

    static String str(Object o) {
        return o == null ? null : o.toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(Object o) {
        return (T) o;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A small JSON reader and writer (maps, lists, strings, longs, doubles, booleans, null). */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        /** Reads the JSON objects that follow one another in the text. */
        static List<Object> parseAll(String text) {
            Json p = new Json(text);
            List<Object> out = new ArrayList<>();
            while (p.skip() < text.length()) {
                if (text.charAt(p.i) != '{') {
                    p.i++;
                    continue;
                }
                out.add(p.value());
            }
            return out;
        }

        private int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        private Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (s.charAt(skip()) == '}') {
                    i++;
                    return m;
                }
                do {
                    skip();
                    String k = string();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (s.charAt(skip()) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"}) {
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) Double.valueOf(n) : (Object) Long.valueOf(n);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++; // opening quote
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            return b.toString();
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(b, o);
            return b.toString();
        }

        private static void write(StringBuilder b, Object o) {
            if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c == '\n') b.append("\\n");
                    else if (c == '\r') b.append("\\r");
                    else if (c == '\t') b.append("\\t");
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(sep);
                    write(b, e.getKey().toString());
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object v : (Collection<?>) o) {
                    b.append(sep);
                    write(b, v);
                    sep = ",";
                }
                b.append(']');
            } else {
                b.append(o); // numbers, booleans, null
            }
        }
    }

    public static void main(String[] args) throws Exception {
        ControllerStub stub = new ControllerStub(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? args[1] : "5A000001");
        stub.start();
        System.out.println("controller stand-in " + stub.address + " on " + stub.bindAddress + ":" + PORT);
        stub.thread.join();
    }
}
