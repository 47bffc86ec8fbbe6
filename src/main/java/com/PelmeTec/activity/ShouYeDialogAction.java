/*
 * Click handler for a dialog view. Both buttons dismiss the dialog held in the given DialogHolder2
 * when its alertDialog is set, and cancel then also toggles the activity's local mode.
 */
package com.PelmeTec.activity;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class ShouYeDialogAction implements TianjiachangyongDialogView.ClickListener {
    final ShouYeActivity activity;
    final DialogHolder2 dialog;
    ShouYeDialogAction(ShouYeActivity a, DialogHolder2 d) { activity = a; dialog = d; }
    @Override
    public void onConfirm() { if (dialog.alertDialog != null) dialog.alertDialog.dismiss(); }
    @Override
    public void onCancel() { if (dialog.alertDialog != null) dialog.alertDialog.dismiss(); activity.toggleLocalMode(); }
}
