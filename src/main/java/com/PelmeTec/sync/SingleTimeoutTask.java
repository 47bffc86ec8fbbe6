/*
 * Timeout for connectToAddress, scheduled at 5000 ms. It posts 0x8888 so ConnectHandler marks the
 * unanswered address stale and reports status 0.
 */
package com.PelmeTec.sync;

import java.util.TimerTask;

class SingleTimeoutTask extends TimerTask {
    final ControllerConnector connector;

    SingleTimeoutTask(ControllerConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        connector.handler.sendEmptyMessage(0x8888);
    }
}
