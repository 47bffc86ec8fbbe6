/*
 * Title-bar tab listener for ShezhiUpdataIPActivity: the settings action closes the screen, while
 * the help and exit actions do nothing.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.listener.TabListener;

class UpdataIpCallback implements TabListener {

    final ShezhiUpdataIPActivity activity;

    UpdataIpCallback(ShezhiUpdataIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingsClick() {
        activity.finish();
    }

    @Override
    public void onHelpClick() {
    }

    @Override
    public void onExitClick() {
    }
}
