/*
 * Selection callback for a HongwaiNewView on the ChangyongFragment page. Any selection dismisses
 * the dialog of the DialogHolder2 given at construction. A null holder or a null dialog is
 * ignored.
 */
package com.PelmeTec.fagment;

import com.PelmeTec.shezhi.huilu.view.HongwaiNewView;
import com.belvira.tools.DialogHolder2;

class HongwaiDismissListener implements HongwaiNewView.SelectionListener {
    final ChangyongFragment fragment;
    final DialogHolder2 dialogHelper;

    HongwaiDismissListener(ChangyongFragment fragment, DialogHolder2 dialogHelper) {
        this.fragment = fragment;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onSelected(Object obj) {
        if (dialogHelper != null && dialogHelper.dialog != null) {
            dialogHelper.dialog.dismiss();
        }
    }
}
