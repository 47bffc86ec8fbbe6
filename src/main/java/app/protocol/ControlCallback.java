package app.protocol;

/**
 * Adds nothing to CommClient.ControlCallback; it only renames it in app.protocol.
 */
public interface ControlCallback extends CommClient.ControlCallback {
}
