/*
 * Tab listener for BangzhuActivity that finishes the activity when the help tab is clicked;
 * settings and exit clicks do nothing.
 */
package com.PelmeTec.bangzhu;

import com.PelmeTec.listener.TabListener;

class BangzhuFinishListener implements TabListener {
    final BangzhuActivity activity;

    BangzhuFinishListener(BangzhuActivity activity) {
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
