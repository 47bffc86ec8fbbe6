package com.PelmeTec.shezhi.quyu;

import com.PelmeTec.ui.TitleBarUI;

/**
 * Title bar status listener that leaves the area list.
 */
class QuyuTitleBarListener implements TitleBarUI.TitleBarListener {
    final QuyuListActivity activity;
    QuyuTitleBarListener(QuyuListActivity host) {
        activity = host;
    }

    @Override
    public void onZhuangTaiClick() {
        // 1 routes to the title bar status action when nothing needs saving.
        activity.leaveScreen(1);
    }
}
