package com.PelmeTec.activity;

import com.PelmeTec.view.TianjiachangyongDialogView;

class ShouYeDialogListener implements TianjiachangyongDialogView.TipUpDownListener {
    final ShouYeActivity activity;
    ShouYeDialogListener(ShouYeActivity a) { activity = a; }
    @Override
    public void onClose() { if (activity.dialogHolder.alertDialog != null) activity.dialogHolder.alertDialog.dismiss(); }
    @Override
    public void onAddClick() { if (activity.dialogHolder.alertDialog != null) activity.dialogHolder.alertDialog.dismiss(); activity.addShortcut(); }
    @Override
    public void onManageClick() { if (activity.dialogHolder.alertDialog != null) activity.dialogHolder.alertDialog.dismiss(); activity.manageShortcuts(); }
}
