package app.protocol;

/**
 * Adds nothing to CommClient.GroupCallback; it only renames it in app.protocol.
 */
public interface GroupCallback extends CommClient.GroupCallback {
}
