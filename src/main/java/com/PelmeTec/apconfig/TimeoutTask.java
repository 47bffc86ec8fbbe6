/*
 * Fires once on the Timer thread and posts code 8 to uiHandler, where the wait-dialog timeout is
 * handled.
 */
package com.PelmeTec.apconfig;

import java.util.TimerTask;

class TimeoutTask extends TimerTask
{
    final ApconfigHandler owner;

    TimeoutTask(ApconfigHandler o) { owner = o; }

    @Override
    public void run()
    {
        owner.activity.uiHandler.sendEmptyMessage(8);
    }
}
