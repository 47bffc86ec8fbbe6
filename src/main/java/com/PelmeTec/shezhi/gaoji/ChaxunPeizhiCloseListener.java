package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.listener.TabListener;

// Title bar listener of ChaxunPeizhiActivity: only the first action closes the activity.

class ChaxunPeizhiCloseListener implements TabListener

{
    final ChaxunPeizhiActivity activity;

    ChaxunPeizhiCloseListener(ChaxunPeizhiActivity activity)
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
