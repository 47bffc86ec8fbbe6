/*
 * Holds a primary packet sink and a secondary client, both null until their setters are called.
 */
package app.protocol;

public class PacketSender implements PacketSink {

	protected PacketSink primary;
	protected CommClient secondary;

	public PacketSender() {
		this.primary = null;
		this.secondary = null;
	}

	public void setPrimary(PacketSink primary) {
		this.primary = primary;
	}

	public void setSecondary(CommClient secondary) {
		this.secondary = secondary;
	}

}
