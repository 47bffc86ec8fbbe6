package app.protocol;

/**
 * 批量查询的接收者标记（PacketSender 及其子类），不带回调方法。
 */
public interface PacketSink {
}
