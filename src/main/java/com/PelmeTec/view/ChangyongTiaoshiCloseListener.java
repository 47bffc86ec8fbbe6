/*
 * Closes the ChangyongView's popup dialog when the Tiaoshi dialog reports exit; dismissal is
 * skipped if no dialog is held.
 */
package com.PelmeTec.view;

class ChangyongTiaoshiCloseListener implements DialogTiaoshiView.ExitListener {
    final ChangyongView changyongView;

    ChangyongTiaoshiCloseListener(ChangyongView changyongView) {
        this.changyongView = changyongView;
    }

    @Override // com.PelmeTec.view.DialogTiaoshiView.ExitListener
    public void onExit() {
        if (this.changyongView.popupDialog.dialog != null) {
            this.changyongView.popupDialog.dialog.dismiss();
        }
    }
}
