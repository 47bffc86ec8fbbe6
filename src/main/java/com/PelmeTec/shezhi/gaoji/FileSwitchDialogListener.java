/*
 * Both outcomes dismiss the dialog in dialogHolder, read at callback time and skipped when null.
 * Only onSuccess continues: it takes object.toString() as the file path for downloadFile, so
 * object must be non-null there.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.view.DialogWenjianKaiguanhuifuView;
import com.belvira.tools.DialogHolder2;

// File selection callback of HuifuServerActivity: closes the dialog and, on success,
// opens the chosen file.

class FileSwitchDialogListener implements DialogWenjianKaiguanhuifuView.ResultListener

{
    final HuifuServerActivity activity;
    final DialogHolder2 dialogHolder;

    FileSwitchDialogListener(HuifuServerActivity activity, DialogHolder2 dialogHolder)
    {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onSuccess(Object object)
    {
        if(dialogHolder.dialog != null)
            dialogHolder.dialog.dismiss();
        activity.downloadFile(object.toString());
    }

    @Override
    public void onCancel(Object object)
    {
        if(dialogHolder.dialog != null)
            dialogHolder.dialog.dismiss();
    }
}
