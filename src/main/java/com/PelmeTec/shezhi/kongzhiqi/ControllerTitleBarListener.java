/*
 * Title-bar listener for ZhinengKongzhiActivity in which only the help button acts, choosing one
 * of three ways to leave the screen from two activity flags; the settings and exit buttons do
 * nothing.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.listener.TabListener;
import com.PelmeTec.sync.UploadHelper;

class ControllerTitleBarListener implements TabListener {
    final ZhinengKongzhiActivity activity;

    ControllerTitleBarListener(ZhinengKongzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        // A pending default change takes priority, so exitFlow(true) runs even when
        // reLoadController is also set; otherwise a reload offers a config upload instead of
        // closing.
        if (activity.isDefaultChange) {
            activity.exitFlow(true);
        } else {
            if (activity.reLoadController) {
                UploadHelper uploadHelper = new UploadHelper(activity);
                uploadHelper.showConfigUpload();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void onSettingsClick() {

    }

    @Override
    public void onExitClick() {

    }
}
