/*
 * Handles the advanced settings tab bar. Help closes GaojiActivity, while settings and exit do
 * nothing.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.listener.TabListener;

class GaojiNavListener implements TabListener {
    final GaojiActivity activity;

    GaojiNavListener(GaojiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
    	
    }

    @Override
    public void onExitClick() {
    }
}
