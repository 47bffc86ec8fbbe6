/*
 * Stand-in for the Wi-Fi module (a device, not part of the app), on this machine's loopback:
 * - AP mode: the module's HTTP pages save_success.html (POST net_type, sec_mode, dhcp_mode, ssid,
 *   psk) and finish_success.html (POST module_cmd=finish), behind HTTP Basic auth. It keeps the
 *   network it is sent and answers as apconfig/ConfigSender reads it: a page, or a text starting
 *   with "ERROR:" (no SSID, no key for a secured network, nothing saved before finish).
 * - Smart config and module scan: it takes the "@LT_EASY_DEVICE@" announcement on UDP 55555 and
 *   answers on UDP 25000 of the sender with 42 bytes: name (16), SSID (16), IPv4 (4), MAC (6), i.e.
 *   apconfig's DeviceInfo record without its mode byte; net/pelrenia's reader takes the last six.
 * Start: java stubs/servers/stubs/wifi/WifiModuleStub.java [http=80] [udp=55555] [reply=25000]
 *        [bind=127.0.0.1] [auth=admin:admin] [mac=02:00:00:00:07:01]
 * The cloud stand-in serves https only (443), so the module keeps the app's port 80.
 */
package stubs.wifi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class WifiModuleStub {

    static final String ANNOUNCE = "@LT_EASY_DEVICE@";

    private final InetAddress bind;
    private final int httpPort, udpPort, replyPort;
    private final String auth;
    private final byte[] mac;
    private HttpServer http;
    private DatagramSocket udp;

    // the module's settings
    private String mode = "AP", ssid = "", psk = "", secMode = "0";
    private Map<String, String> saved;

    public WifiModuleStub(String bind, int httpPort, int udpPort, int replyPort, String auth, String mac)
            throws IOException {
        this.bind = InetAddress.getByName(bind);
        this.httpPort = httpPort;
        this.udpPort = udpPort;
        this.replyPort = replyPort;
        this.auth = "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8));
        this.mac = new byte[6];
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) this.mac[i] = (byte) Integer.parseInt(parts[i], 16);
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> a = new HashMap<>(Map.of("http", "80", "udp", "55555", "reply", "25000",
                "bind", "127.0.0.1", "auth", "admin:admin", "mac", "02:00:00:00:07:01"));
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq < 0 || !a.containsKey(arg.substring(0, eq))) throw new IllegalArgumentException("unknown argument " + arg);
            a.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        WifiModuleStub module = new WifiModuleStub(a.get("bind"), Integer.parseInt(a.get("http")),
                Integer.parseInt(a.get("udp")), Integer.parseInt(a.get("reply")), a.get("auth"), a.get("mac"));
        module.start();
        System.out.println("[wifi] AP pages on http://" + a.get("bind") + ":" + a.get("http") + ", smart config on udp "
                + a.get("udp") + " -> " + a.get("reply") + ", MAC " + a.get("mac"));
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(bind, httpPort), 10);
        http.createContext("/save_success.html", ex -> page(ex, true));
        http.createContext("/finish_success.html", ex -> page(ex, false));
        http.start();
        udp = new DatagramSocket(new InetSocketAddress(udpPort)); // all addresses: the app broadcasts to 127.255.255.255
        Thread t = new Thread(this::announceLoop, "wifi-module-udp");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        http.stop(0);
        udp.close();
    }

    public synchronized String mode() {
        return mode;
    }

    public synchronized String ssid() {
        return ssid;
    }

    public synchronized String psk() {
        return psk;
    }

    private void page(HttpExchange ex, boolean save) throws IOException {
        String given = ex.getRequestHeaders().getFirst("Authorization");
        if (given == null || !given.trim().equals(auth)) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"module\"");
            reply(ex, 401, "unauthorised");
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        reply(ex, 200, save ? save(body) : finish(body));
    }

    /** The app sends the fields unencoded with ssid and psk last, so those two run to the next one. */
    private synchronized String save(String body) {
        Map<String, String> f = new HashMap<>();
        int s = body.indexOf("ssid="), k = body.indexOf("&psk=");
        String head = s < 0 ? body : body.substring(0, s);
        for (String pair : head.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String newSsid = s < 0 ? "" : body.substring(s + 5, k > s ? k : body.length());
        String newPsk = k < 0 ? "" : body.substring(k + 5);
        if (newSsid.isEmpty()) return "ERROR: no SSID given";
        if ("1".equals(f.get("sec_mode")) && newPsk.isEmpty()) return "ERROR: no key for a secured network";
        f.put("ssid", newSsid);
        f.put("psk", newPsk);
        saved = f;
        return "<html><body>Saved: " + f.getOrDefault("net_type", "STA") + ", SSID " + newSsid + ", "
                + ("1".equals(f.get("dhcp_mode")) ? "DHCP" : "static IP") + "</body></html>";
    }

    /** module_cmd=finish applies the saved network: the module leaves AP mode and joins it. */
    private synchronized String finish(String body) {
        if (!body.contains("module_cmd=finish")) return "ERROR: unknown command";
        if (saved == null) return "ERROR: no network saved";
        mode = saved.getOrDefault("net_type", "STA");
        ssid = saved.get("ssid");
        psk = saved.get("psk");
        secMode = saved.getOrDefault("sec_mode", "0");
        return "<html><body>Restarting in " + mode + " mode, joining " + ssid
                + ("1".equals(secMode) ? " (secured)" : " (open)") + "</body></html>";
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void announceLoop() {
        byte[] buf = new byte[256];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if (!new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII).startsWith(ANNOUNCE)) continue;
                byte[] r = record();
                udp.send(new DatagramPacket(r, r.length, p.getAddress(), replyPort));
            } catch (IOException e) {
                if (!udp.isClosed()) e.printStackTrace();
            }
        }
    }

    /** name (16) + SSID (16) + IPv4 (4) + MAC (6), text fields zero-padded. */
    private synchronized byte[] record() {
        byte[] r = new byte[42];
        put(r, 0, "WIFI-MODULE");
        put(r, 16, ssid);
        System.arraycopy(bind.getAddress(), 0, r, 32, 4);
        System.arraycopy(mac, 0, r, 36, 6);
        return r;
    }

    private static void put(byte[] r, int at, String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, r, at, Math.min(16, b.length));
    }
}
