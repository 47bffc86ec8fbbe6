/*
 * Closes the dialog held in the DialogHolder2 when a selection is made in HongwaiNewView, and
 * ignores the selected object. A null holder is tolerated: the call then does nothing.
 */
package com.PelmeTec.view;

import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.belvira.tools.DialogHolder2;

class ChangyongHongwaiListener implements HongwaiNewView.SelectionListener {
    final ChangyongView changyongView;
    final DialogHolder2 dialogHolder;

    ChangyongHongwaiListener(ChangyongView changyongView, DialogHolder2 dialogHolder2) {
        this.changyongView = changyongView;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.HongwaiNewView.SelectionListener
    public void onSelected(Object obj) {
        if (this.dialogHolder != null && this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }
}
