/*
 * Handles the two buttons of a dialog in ShezhiZhuanfaqiActivity, with mode choosing their effect.
 * In mode 1, confirm only closes the dialog, and cancel deletes the selected forwarder, sets
 * AppConfig.autoStart and refreshes the list. In mode 0, confirm opens BangdingActivity. In any
 * mode other than 1, cancel opens apconfignote1. Both screens are flagged with "isZhuanfaqi" and
 * started for result code 10011.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;

import app.state.AppConfig;
import com.PelmeTec.apconfig.apconfignote1;
import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder;

class ZhuanfaqiBindCallback implements TianjiachangyongDialogView.ClickListener {
    private final ShezhiZhuanfaqiActivity activity;
    private final DialogHolder dialog;
    private final int mode;

    ZhuanfaqiBindCallback(ShezhiZhuanfaqiActivity activity, DialogHolder dialog, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onConfirm() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mode == 0) {
            Intent intent = new Intent(activity, BangdingActivity.class);
            intent.putExtra("isZhuanfaqi", true);
            activity.startActivityForResult(intent, 10011);
        }
    }

    @Override
    public void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mode == 1) {
            if (activity.selectedDevice != null) {
                activity.deviceDao.deleteItem(activity.selectedDevice.getForwarderId());
                // autoStart marks unsaved forwarder changes, which ZhuanfaqiFinishListener checks
                // before letting the screen close.
                AppConfig.autoStart = true;
                activity.refreshList();
            }
        } else {
            Intent intent = new Intent(activity, apconfignote1.class);
            intent.putExtra("isZhuanfaqi", true);
            activity.startActivityForResult(intent, 10011);
        }
    }
}
