/*
 * Handles a choice in a selection dialog shown from KongzhiJuyuwangActivity, branching on the
 * chosen entity's id. Id 0 finishes the activity and opens HuiluActivity with the "toshouye" flag.
 * Id 1 passes the stored name to the activity's udpController. Id 2 reports RESULT_OK, finishes
 * the activity and calls finishAllExceptRoot on the application.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.app.Activity;
import android.content.Intent;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.shezhi.huilu.HuiluActivity;
import com.PelmeTec.view.YidongdaoDialogView;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DialogHolder2;

class CircuitOptionListener implements YidongdaoDialogView.YidongdaoSelectCallback {
    private final KongzhiJuyuwangActivity activity;
    private final DialogHolder2 dialogHolder;
    private final String name;

    CircuitOptionListener(KongzhiJuyuwangActivity activity, DialogHolder2 dialogHolder, String name) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
        this.name = name;
    }

    @Override
    public void onItemSelected(DengguangEntity entity) {
        // Ids other than 0, 1 and 2 match no case and do nothing, so the dialog stays open.
        switch (entity.id) {
            case 0:
                activity.finish();

                Intent intent = new Intent(activity, HuiluActivity.class);
                intent.putExtra("toshouye", true);
                activity.startActivity(intent);

                dialogHolder.dialog.dismiss();
                break;
            case 1:
                // Unlike the other two cases, this one neither finishes the activity nor dismisses
                // the dialog.
                activity.udpController.sendName(name);

                break;
            case 2:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();

                YtlAppliction.getInstance().finishAllExceptRoot();
                dialogHolder.dialog.dismiss();
                break;
        }
    }

    @Override
    public void onCancel() {
    }
}
