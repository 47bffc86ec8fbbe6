/*
 * Tab actions for the group list screen. Settings opens HuiluZuActivity for a result with request
 * code 1000. Help finishes the screen, or shows the config upload prompt after raising the
 * fragment flags when AppConfig.autoSave is set. Exit does nothing.
 */
package com.PelmeTec.shezhi.huiluzu;

import android.content.Intent;

import app.state.AppConfig;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.listener.TabListener;
import com.PelmeTec.sync.UploadHelper;

class ListActionListener implements TabListener {
    final HuiluZulistActivity activity;

    ListActionListener(HuiluZulistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingsClick() {
        this.activity.startActivityForResult(new Intent(this.activity, HuiluZuActivity.class), 1000);
    }

    @Override
    public void onHelpClick() {
        if (AppConfig.autoSave) {
            DengguangFragment.dataReady = true;
            ChangyongFragment.dataLoaded = true;
            new UploadHelper(activity).showConfigUpload();
            return;
        }
        this.activity.finish();
    }

    @Override
    public void onExitClick() {
    }
}
