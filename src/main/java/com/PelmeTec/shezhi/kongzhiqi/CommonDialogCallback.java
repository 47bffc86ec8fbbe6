/*
 * Handles the two buttons of a dialog that ZhinengKongzhiActivity shows for one controller
 * address. Confirm only closes the dialog. Cancel closes it and then opens
 * GeshihuaKongzhiqiActivity for that same address.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;

import com.PelmeTec.shezhi.gaoji.GeshihuaKongzhiqiActivity;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class CommonDialogCallback implements TianjiachangyongDialogView.ClickListener {
    final ZhinengKongzhiActivity activity;
    final DialogHolder2 alertHolder;
    final String address;

    CommonDialogCallback(ZhinengKongzhiActivity activity, DialogHolder2 alertHolder, String address) {
        this.activity = activity;
        this.alertHolder = alertHolder;
        this.address = address;
    }

    @Override
    public void onConfirm() {
        // The holder's dialog may be null, so it is dismissed only when present.
        if (alertHolder.dialog != null) {
            alertHolder.dialog.dismiss();
        }

    }

    @Override
    public void onCancel() {
        if (alertHolder.dialog != null) {
            alertHolder.dialog.dismiss();
        }

        Intent intent = new Intent(activity, GeshihuaKongzhiqiActivity.class);
        intent.putExtra("Address", address);
        // The activity's onActivityResult receives this launch under request code 0x89, so any
        // check there must use the same code.
        activity.startActivityForResult(intent, 0x89);
    }
}
