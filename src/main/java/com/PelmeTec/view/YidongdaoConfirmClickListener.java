/*
 * Handles the confirm and cancel buttons of the Yidongdao dialog. Confirm looks for the first item
 * in mItems whose isIsopen() is true, hands it to the listener, then closes the dialog through
 * onCancel. Cancel only calls onCancel.
 */
package com.PelmeTec.view;

import android.view.View;

import com.PelmeTec.entity.DengguangEntity;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

import java.util.Iterator;

class YidongdaoConfirmClickListener implements View.OnClickListener {
    final YidongdaoDialogView dialogView;

    YidongdaoConfirmClickListener(YidongdaoDialogView yidongdaoDialogView) {
        this.dialogView = yidongdaoDialogView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.queding_yidong) {
            // Without a list, confirm does nothing and shows no toast.
            if (this.dialogView.mItems != null) {
                DengguangEntity dengguangEntity = null;
                Iterator it = this.dialogView.mItems.iterator();
                while (true) {
                    // The loop stops at the first open item, so if several are open only the
                    // earliest in list order is chosen.
                    if (!it.hasNext()) {
                        break;
                    }
                    DengguangEntity dengguangEntity1 = (DengguangEntity) it.next();
                    if (dengguangEntity1.isIsopen()) {
                        dengguangEntity = dengguangEntity1;
                        break;
                    }
                }
                if (dengguangEntity != null) {
                    this.dialogView.mListener.onItemSelected(dengguangEntity);
                    this.dialogView.mListener.onCancel();
                    return;
                }
                // With no open item, the dialog stays open and the str_select_area toast is shown.
                jichuActivity.showToast(this.dialogView.mContext, this.dialogView.mContext.getString(R.string.str_select_area));
            }
        } else if (id == R.id.quxiao_yidong && this.dialogView.mListener != null) {
            this.dialogView.mListener.onCancel();
        }
    }
}
