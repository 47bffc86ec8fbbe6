package com.PelmeTec.shezhi.sewen;

import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.sync.UploadHelper;
import com.PelmeTec.ui.TitleBarUI;

class TitleStatusListener implements TitleBarUI.TitleBarListener {
    final SewenListActivity activity;

    TitleStatusListener(SewenListActivity activity) {
        this.activity = activity;
    }

    /**
     * Same exit rule as the back key: pending changes trigger the upload prompt and clear the
     * flag; otherwise it goes back.
     */
    @Override
    public void onZhuangTaiClick() {
        if (activity.changed) {
            activity.changed = false;
            SewenFragment.needsReload = true;
            new UploadHelper(activity).showConfigUpload();
        } else {
            activity.titleBar.goBack();
        }
    }
}
