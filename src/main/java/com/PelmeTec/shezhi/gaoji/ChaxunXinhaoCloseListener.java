package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.listener.TabListener;

// Title bar listener of ChaxunXinhaoActivity: only the first action closes the activity.

class ChaxunXinhaoCloseListener implements TabListener

{
    final ChaxunXinhaoActivity activity;

    ChaxunXinhaoCloseListener(ChaxunXinhaoActivity activity)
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
