package app.protocol;

/**
 * Adds nothing to CommClient.SensorInfoCallback; it only renames it in app.protocol.
 */
public interface SensorInfoCallback extends CommClient.SensorInfoCallback {
}
