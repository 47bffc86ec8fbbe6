/*
 * Title bar callbacks for the IP update screen, where only the help action does anything: it
 * finishes the activity. Exit and settings clicks are ignored.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.listener.TabListener;

class TitleBarClickListener implements TabListener {
    final ShezhiUpdataIPStartActivity activity;

    TitleBarClickListener(ShezhiUpdataIPStartActivity activity) {
        this.activity = activity;
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onExitClick() {
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onHelpClick() {
        this.activity.finish();
    }

    @Override // com.PelmeTec.listener.TabListener
    public void onSettingsClick() {
    }
}
