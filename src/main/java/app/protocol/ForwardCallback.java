package app.protocol;

/**
 * Adds nothing to CommClient.ForwardCallback; it only renames it in app.protocol.
 */
public interface ForwardCallback extends CommClient.ForwardCallback {
}
