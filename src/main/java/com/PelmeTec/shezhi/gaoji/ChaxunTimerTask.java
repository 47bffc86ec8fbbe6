package com.PelmeTec.shezhi.gaoji;

import java.util.TimerTask;

// Polling step of ChaxunActivity: after more than 10 steps, or when pushing has
// stopped, the timeout message (0) is posted; otherwise the next step is scheduled.

class ChaxunTimerTask extends TimerTask

{
    final ChaxunActivity activity;
    final int index;

    ChaxunTimerTask(ChaxunActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run()
    {
        // Index values 0 to 10 reschedule while pushing is set; 11 or more ends with a timeout.
        if (index > 10) {
            activity.pushing = false;
            activity.handler.sendEmptyMessage(0);
        } else if (activity.pushing) {
            // Schedules the next step with index + 1.
            activity.scheduleDelayedPoll(index + 1);
        } else {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
