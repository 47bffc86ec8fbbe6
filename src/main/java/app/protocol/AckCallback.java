package app.protocol;

/**
 * Top-level form of CommClient.AckCallback; it receives 1020 replies.
 */
public interface AckCallback extends CommClient.AckCallback {
}
