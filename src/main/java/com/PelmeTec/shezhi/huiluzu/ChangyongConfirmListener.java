/*
 * Handles the two buttons of a confirmation dialog for the group activity, using the channel list
 * and flag given at construction.
 */
package com.PelmeTec.shezhi.huiluzu;

import com.PelmeTec.view.TianjiachangyongDialogView;

import java.util.List;

class ChangyongConfirmListener implements TianjiachangyongDialogView.ClickListener {

    final HuiluZuActivity activity;
    final List list;
    final boolean flag;

    ChangyongConfirmListener(HuiluZuActivity huiluzuactivity, List list1, boolean flag1) {
        activity = huiluzuactivity;
        list = list1;
        flag = flag1;
    }

    @Override
    public void onConfirm() {
        if (activity.dialogManager.dialog != null) {
            activity.dialogManager.dialog.dismiss();
        }
    }

    /**
     * Cancel closes the dialog and then saves the captured list with the captured flag, while
     * confirm only closes the dialog.
     */
    @Override
    public void onCancel() {
        if (activity.dialogManager.dialog != null) {
            activity.dialogManager.dialog.dismiss();
        }

        activity.saveChannels(list, flag);

    }
}
