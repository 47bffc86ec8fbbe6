/*
 * Handles the two buttons of a dialog tied to one address. Both buttons dismiss the dialog when it
 * exists, but only the cancel path returns that address to the calling screen and closes the
 * search screen.
 */
package com.PelmeTec.shezhi.huilu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class AddressResultListener implements TianjiachangyongDialogView.ClickListener {
    final SousuoHuiluActivity activity;
    final DialogHolder2 dialogHolder;
    final String address;

    AddressResultListener(SousuoHuiluActivity activity, DialogHolder2 dialogHolder, String address) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
        this.address = address;
    }

    @Override
    public void onConfirm() {
        AlertDialog dialog = dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        AlertDialog dialog = dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // The address is returned under the "address" extra with RESULT_OK, so the screen that
        // started this one for a result receives it, and finish() then closes this screen.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("address", address);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }
}
