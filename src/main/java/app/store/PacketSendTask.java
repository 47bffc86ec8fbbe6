/*
 * Runnable that, when run, passes the item list, the data buffer and the start and end bounds to
 * CommClient.sendFileChunks. It also keeps the owning ControlManager.
 */
package app.store;

import app.protocol.CommClient;

import java.util.List;

class PacketSendTask implements Runnable {
    final CommClient commClient;
    final List items;
    final byte[] data;
    final int start;
    final int end;
	final ControlManager manager;

	PacketSendTask(ControlManager manager, CommClient client, List items, byte[] data,
			int start, int end) {
		this.manager = manager;
        this.commClient = client;
        this.items = items;
        this.data = data;
        this.start = start;
        this.end = end;
	}

    @Override
    public void run() {
        commClient.sendFileChunks(items, data, start, end);
    }
}
