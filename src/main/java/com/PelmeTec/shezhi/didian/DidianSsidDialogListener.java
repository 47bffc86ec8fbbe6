/*
 * Handles the dialog that asks whether to change a location's Wi-Fi name. onConfirm dismisses it
 * and finishes without switching. onCancel dismisses it, saves the current Wi-Fi name into the
 * tapped location, and calls checkDidianChanged from finally, even if reading the name throws.
 */
package com.PelmeTec.shezhi.didian;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class DidianSsidDialogListener implements TianjiachangyongDialogView.ClickListener {
    final DidianListActivity activity;
    final DialogHolder2 holder;

    DidianSsidDialogListener(DidianListActivity activity, DialogHolder2 holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onConfirm() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
        activity.finish();
    }

    @Override
    public void onCancel() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
        try {
            if (activity.currentDidian != null) {
                if (activity.wifiHelper != null) {
                    activity.currentDidian.setSSID(activity.wifiHelper.getWifiSsid());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.checkDidianChanged();
        }
    }
}
