/*
 * Dialog listener holding two strings for a controller login. Confirm only dismisses the
 * activity's dialog, while cancel dismisses it and then calls loginController with both strings.
 */
package com.PelmeTec.activity;

import com.PelmeTec.view.TianjiachangyongDialogView;

class QuickAddDialogCallback implements TianjiachangyongDialogView.ClickListener {
    final String firstValue;
    final String secondValue;
    final ShouYeActivity activity;

    QuickAddDialogCallback(ShouYeActivity activity, String firstValue, String secondValue) {
        this.activity = activity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void onConfirm() {
        if (activity.dialog.dialog != null) {
            activity.dialog.dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        // The null check covers a dialog that was never created; the login still runs in that
        // case.
        if (activity.dialog.dialog != null) {
            activity.dialog.dialog.dismiss();
        }
        activity.loginController(firstValue, secondValue);
    }
}
