package app.protocol;

/**
 * Adds nothing to CommClient.RelayCallback; it only renames it in app.protocol.
 */
public interface RelayCallback extends CommClient.RelayCallback {
}
