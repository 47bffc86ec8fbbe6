package app.protocol;

/**
 * Adds nothing to CommClient.WifiCallback; it only renames it in app.protocol.
 */
public interface WifiCallback extends CommClient.WifiCallback {
}
