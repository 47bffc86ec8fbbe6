package com.PelmeTec.sync;

import app.protocol.CommClient;

/**
 * Receives the controller's reply to the remote-platform setting and hands the code to the
 * toggle's reply handler on the main thread.
 */
class DialogResultCallback implements CommClient.IoResultCallback {
    final RemoteControlToggle owner;

    DialogResultCallback(RemoteControlToggle owner) {
        this.owner = owner;
    }

    @Override
    public void onIoResult(int code, String addr, Object data) {
        // The controller's code becomes the message what, sharing replyHandler with the -1 sent by
        // ControllerTimeoutTask.
        owner.replyHandler.sendEmptyMessage(code);
    }
}
