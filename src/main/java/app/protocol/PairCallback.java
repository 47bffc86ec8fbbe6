package app.protocol;

/**
 * Adds nothing to CommClient.PairCallback; it only renames it in app.protocol.
 */
public interface PairCallback extends CommClient.PairCallback {
}
