package com.PelmeTec.shezhi.kongzhimoshi;

import com.PelmeTec.listener.TabListener;

/**
 * Title bar actions: exit finishes the screen, settings offers the smart switch choice, help does
 * nothing.
 */
class TitleBarListener implements TabListener {
    final UnidentifiedActivity activity;

    TitleBarListener(UnidentifiedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExitClick() {
        activity.finish();
    }

    @Override
    public void onSettingsClick() {
        // -1 means no model is loaded, and settings does nothing until one exists.
        if (activity.modelId != -1) {
            // The address is read at click time, so the dialog shows the view's current value.
            String newAddress = activity.xuanzeView.getAddr();
            activity.showXuanzeSmartSwitch(newAddress);
        }
    }

    @Override
    public void onHelpClick() {
    }
}
