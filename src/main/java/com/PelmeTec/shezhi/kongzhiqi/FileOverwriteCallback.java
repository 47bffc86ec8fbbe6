/*
 * Answers the overwrite question shown when a backup file already exists. Both buttons dismiss the
 * dialog, but only onCancel goes on to write targetFile through saveBackup.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

import java.io.File;

class FileOverwriteCallback implements TianjiachangyongDialogView.ClickListener {
    private final ShezhiBeifeiActivity activity;
    private final DialogHolder2 dialogHolder;
    private final File targetFile;

    FileOverwriteCallback(ShezhiBeifeiActivity activity, DialogHolder2 dialogHolder, File targetFile) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
        this.targetFile = targetFile;
    }

    @Override
    public void onConfirm() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (dialogHolder.dialog != null) {
            dialogHolder.dialog.dismiss();
        }
        // Here cancel is the button that proceeds with saving. Confirm only closes the dialog and
        // leaves the existing file alone.
        activity.saveBackup(targetFile);
    }
}
