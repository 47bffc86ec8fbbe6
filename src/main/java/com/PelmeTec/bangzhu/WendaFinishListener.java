/*
 * Tab listener for WendaActivity: a help tab click finishes the activity, while settings and exit
 * clicks do nothing.
 */
package com.PelmeTec.bangzhu;

import com.PelmeTec.listener.TabListener;

class WendaFinishListener implements TabListener {
    final WendaActivity activity;

    WendaFinishListener(WendaActivity activity) {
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
