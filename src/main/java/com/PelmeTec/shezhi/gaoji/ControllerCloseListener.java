package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.listener.TabListener;

// Title bar listener of ControllerChongqiActivity: only the first action closes the activity.

class ControllerCloseListener implements TabListener

{
    final ControllerChongqiActivity activity;

    ControllerCloseListener(ControllerChongqiActivity activity)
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
