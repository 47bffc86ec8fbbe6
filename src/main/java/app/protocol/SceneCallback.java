package app.protocol;

/**
 * Adds nothing to CommClient.SceneCallback; it only renames it in app.protocol.
 */
public interface SceneCallback extends CommClient.SceneCallback {
}
