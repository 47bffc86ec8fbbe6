package app.protocol;

/**
 * Adds nothing to CommClient.CtrlResultCallback; it only renames it in app.protocol.
 */
public interface CtrlResultCallback extends CommClient.CtrlResultCallback {
}
