/*
 * Dialog listener whose buttons both dismiss the dialog in the holder when one is set. Only cancel
 * then hands control back to the activity, and the type fixed at construction picks the call.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

/**
 * 对话框回调：onCancel 时按类型调用 exitNoUp 或 connectingView。
 */
class ConfigTransferDialogCallback implements TianjiachangyongDialogView.ClickListener {

    private final ZhinengKongzhiActivity activity;
    private final DialogHolder2 holder;
    private final int type;

    ConfigTransferDialogCallback(ZhinengKongzhiActivity activity, DialogHolder2 holder, int type) {
        this.activity = activity;
        this.holder = holder;
        this.type = type;
    }

    @Override
    public void onConfirm() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
        // Type 1 leaves through exitNoUp; every other value, including 0 or 2, goes to
        // connectingView.
        if (type == 1) {
            activity.exitNoUp();
        } else {
            activity.connectingView();
        }
    }
}
