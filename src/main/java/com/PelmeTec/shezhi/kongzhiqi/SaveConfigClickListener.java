/*
 * Save button handler in ShezhiBeifeiActivity that builds the backup file from the directory shown
 * in pathView and the name typed in fileNameEdit. The name gets ".xml" appended unless it already
 * ends with that extension in any letter case. An empty name is refused with a toast. An existing
 * file goes to showOverwriteConfirm, while a new one is written directly with saveBackup.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.utilities.LogUtils;

import java.io.File;

class SaveConfigClickListener implements View.OnClickListener {
    private final ShezhiBeifeiActivity activity;

    SaveConfigClickListener(ShezhiBeifeiActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v)
    {
        Intent intent = new Intent();
        Bundle b = new Bundle();

        b.putString("savePath", activity.pathView.getText().toString());

        String fileName = "config.xml";

        if (activity.fileNameEdit.getText() != null) {
            fileName = activity.fileNameEdit.getText().toString();

            if ((fileName != null) && (fileName.length() > 0)) {
                boolean bAutoAdd = true;
                // Names of four characters or fewer always get the suffix, so ".xml" becomes
                // ".xml.xml". "a.XML" is kept as it is, and "backup" becomes "backup.xml".
                if (fileName.length() > 4) {
                    String ext = fileName.substring(fileName.length() - 4, fileName.length());

                    LogUtils.logUpid("=========" + ext);

                    if (".xml".equalsIgnoreCase(ext)) {
                        bAutoAdd = false;
                    }

                }

                if (bAutoAdd) {
                    fileName = fileName + ".xml";
                }
            } else {

                CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.act_area_editnamewarn));

                return;
            }
        }

        File newFile = new File(activity.pathView.getText().toString(), fileName);
        if (newFile.exists()) {
            activity.showOverwriteConfirm(newFile);
        } else {
            activity.saveBackup(newFile);
        }
    }
}
