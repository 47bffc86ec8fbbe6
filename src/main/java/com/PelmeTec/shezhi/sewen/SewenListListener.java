/*
 * Title-bar callbacks for the mode list. Help follows the back key's exit rule: with pending
 * changes it clears the flag, sets the fragment reload flag and shows the upload prompt; otherwise
 * it finishes. Settings opens MoKuaiAddActivity under request 65501, ignoring rapid repeat taps.
 */
package com.PelmeTec.shezhi.sewen;

import android.content.Intent;

import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.listener.TabListener;
import com.PelmeTec.sync.UploadHelper;

class SewenListListener implements TabListener {
    final SewenListActivity activity;

    SewenListListener(SewenListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {
        if (activity.changed) {
            activity.changed = false;
            SewenFragment.needsReload = true;
            new UploadHelper(activity).showConfigUpload();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onSettingsClick() {
        if (!activity.isFastClick()) {
            Intent intent = new Intent(activity, MoKuaiAddActivity.class);
            activity.startActivityForResult(intent, 65501);
        }
    }

    @Override
    public void onExitClick() {
    }
}
