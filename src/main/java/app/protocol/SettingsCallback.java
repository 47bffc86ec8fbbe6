package app.protocol;

/**
 * Adds nothing to CommClient.SettingsCallback; it only renames it in app.protocol.
 */
public interface SettingsCallback extends CommClient.SettingsCallback {
}
