/*
 * Title-bar menu listener for the home screen. Help opens BangzhuActivity and settings opens
 * ShezhiActivity, both started from the held activity; exit does nothing.
 */
package com.PelmeTec.activity;

import android.content.Intent;

import com.PelmeTec.bangzhu.BangzhuActivity;
import com.PelmeTec.listener.TabListener;
import com.PelmeTec.shezhi.ShezhiActivity;

class ShouYeMenuListener implements TabListener {
    final ShouYeActivity activity;
    ShouYeMenuListener(ShouYeActivity a) { activity = a; }
    @Override
    public void onHelpClick() {
        activity.startActivity(new Intent(activity, BangzhuActivity.class));
    }
    @Override
    public void onSettingsClick() {
        activity.startActivity(new Intent(activity, ShezhiActivity.class));
    }
    @Override
    public void onExitClick() {}
}
