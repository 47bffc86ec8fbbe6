package app.protocol;

/**
 * Adds nothing to CommClient.ControllerInfoCallback; only an app.protocol name for it.
 */
public interface ControllerInfoCallback extends CommClient.ControllerInfoCallback {
}
