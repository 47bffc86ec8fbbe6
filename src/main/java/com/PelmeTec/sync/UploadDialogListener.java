/*
 * Handles the two buttons of the upload prompt built by UploadHelper. Both first dismiss the
 * dialog held in the shared DialogHolder2. onConfirm then turns off six AppConfig auto flags and
 * ends the flow, while onCancel starts the upload.
 */
package com.PelmeTec.sync;

import app.state.AppConfig;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class UploadDialogListener
        implements TianjiachangyongDialogView.ClickListener {

    final UploadHelper helper;
    final DialogHolder2 dialogHolder;

    UploadDialogListener(UploadHelper helper, DialogHolder2 holder) {
        this.helper       = helper;
        this.dialogHolder = holder;
    }

    @Override
    public void onConfirm() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
        AppConfig.autoSync        = false;
        AppConfig.autoReport      = false;
        AppConfig.autoUpdate      = false;
        AppConfig.autoSave        = false;
        AppConfig.autoRetry       = false;
        AppConfig.autoStart = false;

        // When a callback is set, it is called instead of finishing the activity.
        if (helper.callback != null) {
            helper.callback.onComplete();
        } else {
            helper.activity.finish();
        }
    }

    @Override
    public void onCancel() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
        helper.runUpload();
    }
}
