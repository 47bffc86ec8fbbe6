package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

/**
 * Listener for ZhuanfaqiXiangqingActivity's dialog: confirm only dismisses the dialog in the
 * holder, while cancel dismisses it and then reloads the activity's data.
 */
class ZhuanfaqiConfirmListener implements TianjiachangyongDialogView.ClickListener {

    private final ZhuanfaqiXiangqingActivity activity;
    private final DialogHolder2 holder;

    ZhuanfaqiConfirmListener(ZhuanfaqiXiangqingActivity activity, DialogHolder2 holder) {
        this.activity = activity;
        this.holder = holder;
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
        // Dismissal comes first, so refreshData runs with the dialog already closed.
        activity.refreshData();
    }
}
