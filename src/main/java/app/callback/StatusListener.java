/*
 * Callback for status codes, per-address status detail, and raw packet bytes.
 */
package app.callback;

public interface StatusListener {
    void onStatus(int code, int flag);

    void onStatusDetail(int addr, int code, int zero);

    void onPacket(byte[] data, String action, String cmd);
}
