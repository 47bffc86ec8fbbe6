package com.PelmeTec.shezhi.didian;

import com.PelmeTec.ui.TitleBarUI;

/**
 * Title bar status click; passes src 1 so exit goes through titleBar.goBack().
 */
class DidianTitleBarListener implements TitleBarUI.TitleBarListener {
    final DidianListActivity activity;

    DidianTitleBarListener(DidianListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZhuangTaiClick() {
        activity.exitWithPrompt(1);
    }
}
