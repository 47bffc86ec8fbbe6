package app.protocol;

/**
 * Adds nothing to CommClient.WifiConfigCallback; it only renames it in app.protocol.
 */
public interface WifiConfigCallback extends CommClient.WifiConfigCallback {
}
