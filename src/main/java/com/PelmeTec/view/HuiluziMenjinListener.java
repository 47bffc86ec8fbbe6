/*
 * Closes the Menjin dialog, stores its result as the Huiluzi item's state in lowercase hex, then
 * redraws.
 */
package com.PelmeTec.view;

import com.PelmeTec.shezhi.huilu.view.MenjinDialogView;
import com.belvira.tools.DialogHolder2;

class HuiluziMenjinListener implements MenjinDialogView.MenjinCallback {
    final HuiluziItemView itemView;
    final DialogHolder2 dialogHolder;

    HuiluziMenjinListener(HuiluziItemView huiluziItemView, DialogHolder2 dialogHolder2) {
        this.itemView = huiluziItemView;
        this.dialogHolder = dialogHolder2;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.MenjinDialogView.MenjinCallback
    public void onResult(Object obj) {
        if (this.dialogHolder.dialog != null) {
            this.dialogHolder.dialog.dismiss();
        }
        // The result must be a non-null Integer; for example, 241 becomes "f1" and 5 becomes "5",
        // with no padding.
        this.itemView.itemEntity.state = Integer.toHexString(((Integer) obj).intValue());
        this.itemView.refreshView();
    }
}
