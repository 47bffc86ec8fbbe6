/*
 * Treats a click on a Yidongdao row as a selection. The view's Integer tag indexes mItems, the
 * item goes to the listener, then onCancel closes the dialog. Without a listener the click does
 * nothing.
 */
package com.PelmeTec.view;

import android.view.View;

class YidongdaoItemClickListener implements View.OnClickListener {
    final YidongdaoDialogView dialogView;

    YidongdaoItemClickListener(YidongdaoDialogView yidongdaoDialogView) {
        this.dialogView = yidongdaoDialogView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.dialogView.mListener != null) {
            int intValue = ((Integer) view.getTag()).intValue();
            this.dialogView.mListener.onItemSelected(this.dialogView.mItems.get(intValue));
            this.dialogView.mListener.onCancel();
        }
    }
}
