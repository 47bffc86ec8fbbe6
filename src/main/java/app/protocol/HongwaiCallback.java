package app.protocol;

/**
 * Adds nothing to CommClient.HongwaiCallback; it only renames it in app.protocol.
 */
public interface HongwaiCallback extends CommClient.HongwaiCallback {
}
