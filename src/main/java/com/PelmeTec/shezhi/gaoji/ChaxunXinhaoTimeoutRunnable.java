package com.PelmeTec.shezhi.gaoji;

// Timeout check of ChaxunXinhaoActivity: stops when the query has ended, reports the
// timeout (0) once the limit is reached, otherwise checks again after a second.

class ChaxunXinhaoTimeoutRunnable implements Runnable

{
    final ChaxunXinhaoActivity activity;

    ChaxunXinhaoTimeoutRunnable(ChaxunXinhaoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // querying is cleared by the result, failure and stop messages.
        if(! activity.querying)
        {
            activity.replyCount = 0;
            if(activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
        } else
        if(activity.replyCount >= activity.packetLimit)
        {
            // Sends to uiHandler, while the check is reposted on handler; the two must stay as the
            // activity sets them up.
            activity.uiHandler.sendEmptyMessage(0);
        } else
        {
            activity.handler.postDelayed(activity.timeoutTask, 1000L);
            activity.replyCount++;
        }
    }
}
