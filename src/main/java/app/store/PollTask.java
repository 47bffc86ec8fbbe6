/*
 * PacketSender subclass that only stores the ControlManager it belongs to.
 */
package app.store;

import app.protocol.PacketSender;

class PollTask extends PacketSender {
    final ControlManager manager;

    PollTask(ControlManager manager) {
        super();
        this.manager = manager;
    }
}
