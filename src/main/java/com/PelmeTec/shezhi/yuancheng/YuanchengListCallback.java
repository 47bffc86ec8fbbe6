/*
 * Tab listener for YuanchengFuwuListActivity. The help click closes the activity, and the settings
 * and exit clicks do nothing.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.listener.TabListener;

class YuanchengListCallback implements TabListener {
    final YuanchengFuwuListActivity activity;

    YuanchengListCallback(YuanchengFuwuListActivity activity) {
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
