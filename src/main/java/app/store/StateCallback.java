/*
 * Listener that updates a ControlManager's connected flag from incoming packets. A type-1 packet
 * sets the flag true when its first data byte is 1 and false otherwise; all other packet types are
 * ignored.
 */
package app.store;

import app.connection.Listener;
import app.connection.Packet;

import com.belvira.icontrol.utilities.LogUtils;

class StateCallback implements Listener {
    final ControlManager manager;

    StateCallback(ControlManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Packet packet) {
        switch (packet.getType()) {
            case 1:
                boolean connected;
                // A type-1 packet must carry at least one data byte, or this index throws.
                if (packet.getData()[0] == 1)
                    connected = true;
                else
                    connected = false;
                this.manager.connected = connected;
                LogUtils.logUpid("=====ddddddddd=" + this.manager.connected);
                break;
            default:
                break;
        }
    }
}
