/*
 * Title-bar callbacks for MoKuaiAddActivity. The help button finishes the screen, the settings
 * button hides cankao_LL and then calls saveEntity, and exit does nothing.
 */
package com.PelmeTec.shezhi.sewen;

import android.view.View;

import com.PelmeTec.listener.TabListener;

class MoKuaiAddListener implements TabListener {
    final MoKuaiAddActivity activity;

    MoKuaiAddListener(MoKuaiAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        activity.cankao_LL.setVisibility(View.GONE);
        activity.saveEntity();
    }

    @Override
    public void onExitClick() {
    }
}
