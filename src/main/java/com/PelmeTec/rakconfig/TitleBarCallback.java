/*
 * Title bar listener for the AP step: only onHelpClick acts, and it finishes the activity; the
 * settings and exit callbacks do nothing.
 */
package com.PelmeTec.rakconfig;

import com.PelmeTec.listener.TabListener;

class TitleBarCallback implements TabListener {
    final APAddStep1Activity activity;

    TitleBarCallback(APAddStep1Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onSettingsClick() {
    }

    @Override
    public void onExitClick() {
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }
}
