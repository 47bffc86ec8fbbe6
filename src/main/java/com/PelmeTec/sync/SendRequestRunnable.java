/*
 * Runnable that makes one blocking sendAndReceive call for a prepared request, so that
 * ControllerSocketClient.sendCommand keeps the socket exchange off the calling thread.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.jsonentities.JsonRequestBase;

class SendRequestRunnable implements Runnable {
    final ControllerSocketClient client;
    final JsonRequestBase request;

    SendRequestRunnable(ControllerSocketClient controllerClient, JsonRequestBase jsonRequestBase) {
        this.client = controllerClient;
        this.request = jsonRequestBase;
    }

    @Override
    public void run() {
        client.sendAndReceive(request);
    }
}
