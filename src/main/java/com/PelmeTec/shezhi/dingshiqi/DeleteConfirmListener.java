/*
 * Handles the two buttons of a confirmation dialog on the timer list. Confirming only dismisses
 * the dialog. Cancelling dismisses it and then passes the two integers captured at construction to
 * the activity's onSensorRemoved.
 */
package com.PelmeTec.shezhi.dingshiqi;

import com.PelmeTec.view.TianjiachangyongDialogView;

class DeleteConfirmListener implements TianjiachangyongDialogView.ClickListener {
    final DingshiqiListActivity activity;
    final int firstInt;
    final int secondInt;

    DeleteConfirmListener(DingshiqiListActivity activity, int firstInt, int secondInt) {
        this.activity = activity;

        this.firstInt = firstInt;

        this.secondInt = secondInt;
    }

    @Override
    public void onConfirm() {

        // The dialog reference can be null, so it is checked before dismissing.
        if (activity.dialogManager.dialog != null) {
            activity.dialogManager.dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {

        if (activity.dialogManager.dialog != null) {
            activity.dialogManager.dialog.dismiss();
        }


        // The integers are forwarded in the same order they were given to the constructor.
        activity.onSensorRemoved(firstInt, secondInt);
    }

}
