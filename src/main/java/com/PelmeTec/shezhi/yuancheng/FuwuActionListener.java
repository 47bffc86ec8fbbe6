/*
 * Title bar listener for the service screen. Only onHelpClick does anything, and it closes the
 * activity; the settings and exit callbacks are left empty.
 */
package com.PelmeTec.shezhi.yuancheng;

import com.PelmeTec.listener.TabListener;

class FuwuActionListener implements TabListener {
    final YuanchengFuwuActivity activity;

    FuwuActionListener(YuanchengFuwuActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onSettingsClick() {
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onExitClick() {
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onHelpClick() {
        this.activity.finish();
    }
}
