/*
 * Timeout for connectUserControllers, scheduled at 1500 ms per controller plus 5000 ms. It posts
 * 0x8888 so ConnectHandler handles the controllers still unanswered.
 */
package com.PelmeTec.sync;

import java.util.TimerTask;

class ListTimeoutTask extends TimerTask {
    final ControllerConnector connector;

    ListTimeoutTask(ControllerConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        connector.handler.sendEmptyMessage(0x8888);
    }
}
