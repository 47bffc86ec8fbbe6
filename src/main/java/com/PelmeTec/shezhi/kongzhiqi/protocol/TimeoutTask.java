/*
 * Runs on the Timer's thread after the connect delay and posts the 8738 timeout message to the
 * controller's handler.
 */
package com.PelmeTec.shezhi.kongzhiqi.protocol;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {

    final ForwarderController owner;

    TimeoutTask(ForwarderController forwarderController)
    {
        owner = forwarderController;
    }

    @Override
    public void run()
    {
        owner.handler.sendEmptyMessage(8738);
    }
}
