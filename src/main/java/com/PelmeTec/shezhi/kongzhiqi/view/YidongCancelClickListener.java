/*
 * Forwards a tap on the cancel view to the dialog's action listener, if one is set; clicks from
 * any other view are ignored.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import android.view.View;

import com.pelmetec.R;

class YidongCancelClickListener implements View.OnClickListener {
    final YidongZhuanfaDialogView dialogView;

    YidongCancelClickListener(YidongZhuanfaDialogView view) {
        dialogView = view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.quxiao_yidong) {
            return;
        }
        if (dialogView.listener != null) {
            dialogView.listener.onCancel();
        }
    }
}
