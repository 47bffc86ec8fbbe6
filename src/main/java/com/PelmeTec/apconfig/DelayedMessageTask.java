/*
 * Timer task that posts one prepared Message to apconfig's messageHandler when it fires; a Message
 * cannot be queued twice, so schedule each instance once.
 */
package com.PelmeTec.apconfig;

import android.os.Message;

import java.util.TimerTask;

class DelayedMessageTask extends TimerTask {
    private final apconfig owner;
    private final Message message;

    DelayedMessageTask(apconfig owner, Message message) {
        super();
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.messageHandler.sendMessage(message);
    }
}
