/*
 * Handles the tab bar of the timer list screen. Help shows the config upload prompt when
 * AppConfig.autoUpdate is set, and otherwise closes the activity. Settings opens
 * DingshiqiActivity, and exit does nothing.
 */
package com.PelmeTec.shezhi.dingshiqi;

import android.content.Intent;

import app.state.AppConfig;

import com.PelmeTec.listener.TabListener;
import com.PelmeTec.sync.UploadHelper;

class DingshiqiListNavListener implements TabListener {
    final DingshiqiListActivity activity;

    DingshiqiListNavListener(DingshiqiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHelpClick() {

        if (AppConfig.autoUpdate) {
            new UploadHelper(activity).showConfigUpload();
        } else {
            activity.finish();
        }

    }

    @Override
    public void onSettingsClick() {
        Intent intent = new Intent();
        // DingshiqiActivity receives an id of -1. Its result comes back to the list activity's
        // onActivityResult with request code 1.
        intent.putExtra("id", -1);
        intent.setClass(activity, DingshiqiActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onExitClick() {
    }

}
