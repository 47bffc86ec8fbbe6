package app.protocol;

/**
 * Adds nothing to CommClient.ConfCallback; it only renames it in app.protocol.
 */
public interface ConfCallback extends CommClient.ConfCallback {
}
