/*
 * Handlers for the location prompt in apconfignote2: confirm only closes the dialog, while cancel
 * closes it and opens the system location settings.
 */
package com.PelmeTec.apconfig;

import android.content.Intent;
import android.provider.Settings;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class LocationDialogListener implements TianjiachangyongDialogView.ClickListener {
    private final apconfignote2 activity;
    private final DialogHolder2 dialogHolder;

    LocationDialogListener(apconfignote2 activity, DialogHolder2 dialogHolder) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onConfirm() {
        if (dialogHolder.dialog != null)
            dialogHolder.dialog.dismiss();
    }

    @Override
    public void onCancel() {
        if (dialogHolder.dialog != null)
            dialogHolder.dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result returns to apconfignote2's onActivityResult with request code 8866, which
        // that method must check for.
        activity.startActivityForResult(intent, 8866);
    }
}
