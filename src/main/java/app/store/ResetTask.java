/*
 * PacketSender subclass that only stores the ControlManager it belongs to.
 */
package app.store;

import app.protocol.PacketSender;

class ResetTask extends PacketSender {
    final ControlManager manager;

    ResetTask(ControlManager manager) {
        super();
        this.manager = manager;
    }
}
