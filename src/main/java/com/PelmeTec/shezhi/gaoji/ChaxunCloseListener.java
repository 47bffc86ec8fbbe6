package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.listener.TabListener;

// Title bar listener of ChaxunActivity: only the first action closes the activity.

class ChaxunCloseListener implements TabListener

{
    final ChaxunActivity activity;

    ChaxunCloseListener(ChaxunActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onHelpClick()
    {
        // The settings and exit actions do nothing.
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
