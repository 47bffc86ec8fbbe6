/*
 * Click handler for the detail row of TianjiahuiluDialogView. It forwards the click to an optional
 * DetailListener, and a null listener makes the click do nothing.
 */
package com.PelmeTec.view;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final TianjiahuiluDialogView dialogView;
    final TianjiahuiluDialogView.DetailListener xiangqingListener;

    DetailClickListener(TianjiahuiluDialogView view, TianjiahuiluDialogView.DetailListener xiangqingListener) {
        this.dialogView = view;
        this.xiangqingListener = xiangqingListener;
    }

    @Override
    public void onClick(View v) {
        if (xiangqingListener != null) {
            xiangqingListener.onDetailClick();
        }
    }
}
