/*
 * Title bar buttons of the scene list: the left one leaves or shows the upload prompt, and the
 * right one opens an empty scene editor.
 */
package com.PelmeTec.shezhi.changjing;

import android.content.Intent;

import app.state.AppConfig;

import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.listener.TabListener;
import com.PelmeTec.sync.UploadHelper;
import com.belvira.tools.DeviceUtils;

/**
 * Title bar listener for ChangjingListActivity: back and add new scene.
 */
class ListActivityListener implements TabListener {
    final ChangjingListActivity activity;

    ListActivityListener(ChangjingListActivity activity) {
        this.activity = activity;
    }

    /** Back: upload pending changes or finish. */
    @Override
    public void onHelpClick() {
        // The same flags and upload prompt as the list's back-key handler, so both ways of leaving
        // behave alike.
        if (AppConfig.autoRetry) {
            ChangjingFragment.dirty = true;
            ChangyongFragment.dataLoaded = true;
            if (DeviceUtils.isTablet(activity)) {
                DengguangFragment.dataReady = true;
            }
            new UploadHelper(activity).showConfigUpload();
        } else {
            activity.finish();
        }
    }

    /** Add new scene. */
    @Override
    public void onSettingsClick() {
        Intent newIntent = new Intent(activity, ChangjingActivity.class);
        // Request code 10 makes the list reload and show the added toast when the editor returns
        // result 10.
        activity.startActivityForResult(newIntent, 10);
    }

    @Override
    public void onExitClick() {
    }
}
