package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.listener.TabListener;

// Title bar listener of PingToolActivity: only the first action closes the activity.

class PingCloseListener implements TabListener

{
    final PingToolActivity activity;

    PingCloseListener(PingToolActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onHelpClick()
    {
        // The other two title bar actions do nothing.
        activity.finish();
    }

    @Override
    public void onSettingsClick()
    {
    }

    @Override
    public void onExitClick()
    {
    }
}
