/*
 * Three-button listener for the activity's own dialog holder. Each button first dismisses
 * activity.dialog.alertDialog if it is set. Then confirm starts the push manager, neutral sends
 * the config command, and cancel does nothing more.
 */
package com.PelmeTec.activity;

import com.PelmeTec.view.TianjiachangyongDialogView;

class ShouYeDialogListener implements TianjiachangyongDialogView.TipUpDownListener {
    final ShouYeActivity activity;
    ShouYeDialogListener(ShouYeActivity a) { activity = a; }
    @Override
    public void onCancel() { if (activity.dialog.alertDialog != null) activity.dialog.alertDialog.dismiss(); }
    @Override
    public void onConfirm() { if (activity.dialog.alertDialog != null) activity.dialog.alertDialog.dismiss(); activity.startPushManager(); }
    @Override
    public void onNeutral() { if (activity.dialog.alertDialog != null) activity.dialog.alertDialog.dismiss(); activity.sendConfigCommand(); }
}
