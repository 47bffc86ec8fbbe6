/*
 * Handles the buttons of a dialog built with a name and a location. Both buttons close the
 * activity's shared dialog, and onCancel then asks the activity to authorize with that name and
 * location.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.view.TianjiachangyongDialogView;

class GaojiPairConfirmListener implements TianjiachangyongDialogView.ClickListener {
    final GaojiActivity activity;
    final String name;
    final String location;

    GaojiPairConfirmListener(GaojiActivity activity, String name, String location) {
        this.activity = activity;
        this.name = name;
        this.location = location;
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onConfirm() {
        if (this.activity.dialogHolder.dialog != null) {
            this.activity.dialogHolder.dialog.dismiss();
        }
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onCancel() {
        if (this.activity.dialogHolder.dialog != null) {
            this.activity.dialogHolder.dialog.dismiss();
        }
        // requestAuthorize runs even when the dialog reference is null, unlike the dismiss step
        // above.
        this.activity.requestAuthorize(this.name, this.location);
    }
}
