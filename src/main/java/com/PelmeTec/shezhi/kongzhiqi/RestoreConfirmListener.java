/*
 * Handles the two buttons of the restore prompt for one list position: onCancel calls startRestore
 * with that position and then closes the dialog, while onConfirm only closes the dialog.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class RestoreConfirmListener implements TianjiachangyongDialogView.ClickListener
{

    final ShezhiHuifuActivity activity;
    final DialogHolder2 dialogHelper;
    final int position;

    public void onConfirm()
    {
        if(dialogHelper.dialog != null)
            dialogHelper.dialog.dismiss();
    }

    public void onCancel()
    {
        // The position was fixed at construction and indexes the activity's file lists.
        activity.startRestore(position);
        if(dialogHelper.dialog != null)
            dialogHelper.dialog.dismiss();
    }

    RestoreConfirmListener(ShezhiHuifuActivity shezhihuifuactivity, DialogHolder2 dialogholder2, int i)
    {
        super();
        activity = shezhihuifuactivity;
        dialogHelper = dialogholder2;
        position = i;
    }
}
