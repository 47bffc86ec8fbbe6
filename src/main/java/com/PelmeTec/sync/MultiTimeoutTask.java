/*
 * Timeout for the saved-address connect, scheduled at 8000 ms. It posts 0x8888 so ConnectHandler
 * marks unanswered controllers stale and reports status 0.
 */
package com.PelmeTec.sync;

import java.util.TimerTask;

class MultiTimeoutTask extends TimerTask {
    final ControllerConnector connector;

    MultiTimeoutTask(ControllerConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        connector.handler.sendEmptyMessage(0x8888);
    }
}
