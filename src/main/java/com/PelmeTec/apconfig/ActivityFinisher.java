/*
 * Makes a help click finish the apconfig activity; settings and exit clicks do nothing.
 */
package com.PelmeTec.apconfig;

import com.PelmeTec.listener.TabListener;

class ActivityFinisher implements TabListener {
    final apconfig activity;

    ActivityFinisher(apconfig a) { activity = a; }

    @Override
	public void onHelpClick() { activity.finish(); }
    @Override
	public void onSettingsClick() {}
    @Override
	public void onExitClick() {}
}
