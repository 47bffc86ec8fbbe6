/*
 * Timer job that re-enqueues a copy of the owner's last request to the owner's last address with
 * the value 2, when one is pending.
 */
package app.protocol;

import app.connection.CommandRequest;

import java.util.TimerTask;

class ResendTask extends TimerTask {

    final CommClient owner;

    ResendTask(final CommClient owner_) {
        super();
        owner = owner_;
    }

    @Override
    public void run() {
        if (owner.lastRequest != null) {
            CommandRequest request = new CommandRequest(owner.lastRequest);
            owner.connection.enqueueCommand(owner.lastAddr,
                    2, request);
        }
        // Clearing after every run means each stored request is resent at most once.
        owner.lastRequest = null;
    }

}
