/*
 * Handles a choice from an option list in ShezhiZhuanfaqiActivity. Position 1 opens
 * BangdingActivity for result code 10011 with both the "isZhuanfaqi" and "isZhuanfaqi2_4GSOUSUO"
 * flags. Position 0 and any other position only close the dialog.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;

import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder;

class ZhuanfaqiOptionCallback implements TianjiachangyongDialogView.Quxiao2Listener {
    private final ShezhiZhuanfaqiActivity activity;
    private final DialogHolder dialog;

    ZhuanfaqiOptionCallback(ShezhiZhuanfaqiActivity activity, DialogHolder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSelect(int position) {
        switch (position) {
            case 0:
                break;
            case 1:
                Intent intent = new Intent(activity, BangdingActivity.class);
                intent.putExtra("isZhuanfaqi", true);
                intent.putExtra("isZhuanfaqi2_4GSOUSUO", true);
                activity.startActivityForResult(intent, 10011);
                break;
        }
        // The dialog is dismissed after every selection, including right after the binding screen
        // was started.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
