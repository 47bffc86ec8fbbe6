/*
 * Title-bar listener for the about screen: onHelpClick finishes GuanyuActivity, and the other two
 * callbacks do nothing.
 */
package com.PelmeTec.activity;

import com.PelmeTec.listener.TabListener;

class GuanyuBackListener implements TabListener {
    final GuanyuActivity activity;
    GuanyuBackListener(GuanyuActivity a) { activity = a; }
    @Override public void onHelpClick() { activity.finish(); }
    @Override public void onSettingsClick() {}
    @Override public void onExitClick() {}
}
