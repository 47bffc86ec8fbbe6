/*
 * Handles the prompt about switching to the tapped location on exit. onConfirm dismisses it and
 * leaves without switching, through titleBar.goBack for src 1 and finish otherwise. onCancel
 * dismisses it and continues toward a switch.
 */
package com.PelmeTec.shezhi.didian;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;
import app.state.AppConfig;

class DidianSwitchDialogListener implements TianjiachangyongDialogView.ClickListener {
    final DidianListActivity activity;
    final DialogHolder2 holder;
    final int src;

    DidianSwitchDialogListener(DidianListActivity activity,
                               DialogHolder2 holder, int src) {
        this.activity = activity;
        this.holder = holder;
        this.src = src;
    }

    @Override
    public void onConfirm() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
        if (src != 1) {
            activity.finish();
        } else {
            activity.titleBar.goBack();
        }
    }

    @Override
    public void onCancel() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
        try {
            // When AppConfig.loggedIn is set, the Wi-Fi name check is skipped and the switch check
            // runs directly.
            if (AppConfig.loggedIn) {
                activity.checkDidianChanged();
                return;
            }
            // With no wifiHelper, nothing further happens and the activity stays open.
            if (activity.wifiHelper != null) {
                String newWifiSsid = activity.wifiHelper.getWifiSsid();
                String oldWifiSsid = activity.currentDidian.getSSID();
                // A reading of "<unknown ssid>" skips the name comparison.
                if ("<unknown ssid>".equalsIgnoreCase(newWifiSsid)) {
                    activity.checkDidianChanged();
                } else {
                    // The names are compared without "_5G" and ignoring case, as in
                    // showSsidChangeDialog; a difference opens that dialog, and a match goes to
                    // checkDidianChanged.
                    if (oldWifiSsid.contains("_5G"))
                        oldWifiSsid = oldWifiSsid.replace("_5G", "");
                    if (newWifiSsid.contains("_5G"))
                        newWifiSsid = newWifiSsid.replace("_5G", "");
                    if (!newWifiSsid.equalsIgnoreCase(oldWifiSsid)) {
                        activity.showSsidChangeDialog();
                    } else {
                        activity.checkDidianChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
