package app.protocol;

/**
 * Top-level form of CommClient.CloudCallback; it receives 1022 replies.
 */
public interface CloudCallback extends CommClient.CloudCallback {
}
