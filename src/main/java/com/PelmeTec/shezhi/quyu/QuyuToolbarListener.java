package com.PelmeTec.shezhi.quyu;

import com.PelmeTec.listener.TabListener;

/**
 * Title bar button listener of the area list.
 */
class QuyuToolbarListener implements TabListener {
    final QuyuListActivity activity;
    QuyuToolbarListener(QuyuListActivity host) {
        activity = host;
    }

    // back
    @Override
    public void onHelpClick() {
        // 0 closes the screen when nothing needs saving.
        activity.leaveScreen(0);
    }

    // add channels to a new area
    @Override
    public void onSettingsClick() {
        // Opens the channel picker for a new area.
        activity.showAddChannelDialog();
    }

    @Override
    public void onExitClick() {
    	
    }
}
