/*
 * Handles the two buttons of the update dialog. onConfirm only closes the dialog. onCancel closes
 * it, swaps a non-blank host.downloadUrl in for "newApp.apk" in host.apkUrl, and then starts the
 * download.
 */
package com.PelmeTec.sync;

import android.app.AlertDialog;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.VersionUtil;

class UpdateDialogListener implements TianjiachangyongDialogView.ClickListener {

    final AppUpdater host;
    final AlertDialog dialog;

    UpdateDialogListener(AppUpdater appUpdater, AlertDialog dialog) {
        host = appUpdater;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();

    }

    @Override
    public void onCancel() {
        dialog.dismiss();

        // Example: apkUrl ".../newApp.apk" with downloadUrl "v2.apk" becomes ".../v2.apk". The
        // finally block restores the saved value when the result is blank, and an exception leaves
        // apkUrl as it was before startDownload runs.
        String old = host.apkUrl;
        try {
            if (!VersionUtil.isBlank(host.downloadUrl)) {
                if (host.apkUrl.contains("newApp.apk")) {
                    host.apkUrl = host.apkUrl.replace("newApp.apk", host.downloadUrl);
                }
            }
        } catch (Exception e) {
        } finally {
            if (VersionUtil.isBlank(host.apkUrl)) {
                host.apkUrl = old;
            }
        }

        host.startDownload();

    }
};
