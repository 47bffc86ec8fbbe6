package app.protocol;

/**
 * Adds nothing to CommClient.TouchCallback; it only renames it in app.protocol.
 */
public interface TouchCallback extends CommClient.TouchCallback {
}
