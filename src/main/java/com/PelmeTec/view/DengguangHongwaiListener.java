/*
 * Closes the dialog held in the DialogHolder2 when HongwaiNewView reports a selection for a
 * Dengguang item. The selected object is ignored, and a null holder or dialog makes the call do
 * nothing.
 */
package com.PelmeTec.view;

import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.belvira.tools.DialogHolder2;

class DengguangHongwaiListener implements HongwaiNewView.SelectionListener {
    final DengguangItemView itemView;
    final DialogHolder2 dialogHolder;

    DengguangHongwaiListener(DengguangItemView dengguangItemView, DialogHolder2 dialogHolder2) {
        this.itemView = dengguangItemView;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.HongwaiNewView.SelectionListener
    public void onSelected(Object obj) {
        if (this.dialogHolder != null && this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
    }
}
