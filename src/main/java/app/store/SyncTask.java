/*
 * PacketSender subclass that only stores the ControlManager it belongs to.
 */
package app.store;

import app.protocol.PacketSender;

class SyncTask extends PacketSender {
    final ControlManager manager;

    SyncTask(ControlManager manager) {
        super();
        this.manager = manager;
    }
}
