/*
 * Both buttons dismiss the dialog held in the holder when one is set. They then act on the row key
 * and requested switch state that were captured when this listener was built.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

/**
 * 开关确认对话框的回调：onConfirm 关闭后刷新列表，onCancel 关闭后把开关状态交给 activity 处理。
 */
class GujianConfirmListener implements TianjiachangyongDialogView.ClickListener {

    private final ShezhiGujianActivity activity;
    private final DialogHolder2 holder;
    private final String key;
    private final boolean enabled;

    GujianConfirmListener(ShezhiGujianActivity activity, DialogHolder2 holder, String key, boolean enabled) {
        this.activity = activity;
        this.holder = holder;
        this.key = key;
        this.enabled = enabled;
    }

    @Override
    public void onConfirm() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
        // Redrawing the list rebinds each switch from adapterData, so the switches show the stored
        // state again.
        activity.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
        // Cancelling hands the key and the requested state to toggleForward.
        activity.toggleForward(key, enabled);
    }
}
