/*
 * Tab listener tied to BangzhuHuiyingActivity: clicking the help tab finishes that activity, and
 * the settings and exit callbacks are left empty.
 */
package com.PelmeTec.bangzhu;

import com.PelmeTec.listener.TabListener;

class BangzhuHuiyingFinishListener implements TabListener {
    final BangzhuHuiyingActivity activity;

    BangzhuHuiyingFinishListener(BangzhuHuiyingActivity activity) {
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
