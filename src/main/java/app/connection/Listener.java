/*
 * Callback that ConnectionManager.notifyListeners invokes with each received-data or status
 * Packet.
 */
package app.connection;

public interface Listener {
    void onReceive(Packet packet);
}
