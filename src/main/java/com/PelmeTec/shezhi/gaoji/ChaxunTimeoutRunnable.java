package com.PelmeTec.shezhi.gaoji;

// Timeout check of ChaxunActivity: stops when polling has ended, reports retry (4) or
// timeout (0) once the retry limit is reached, otherwise checks again after a second.

class ChaxunTimeoutRunnable implements Runnable

{
    final ChaxunActivity activity;

    ChaxunTimeoutRunnable(ChaxunActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if(! activity.polling)
        {
            activity.pollCount = 0;
            // Throws if pd is null; this path does not check for null.
            if(activity.pd.isShowing())
                activity.pd.dismiss();
        } else
        if(activity.pollCount >= activity.pollMax)
        {
            // Retrying sends 4, which starts registration again; otherwise 0, which reports the
            // timeout.
            if(activity.pushing)
                activity.handler.sendEmptyMessage(4);
            else
                activity.handler.sendEmptyMessage(0);
        } else
        {
            activity.ui_handler.postDelayed(activity.pollTime, 1000L);
            // The count rises after scheduling, still before the next run.
            activity.pollCount++;
        }
    }
}
