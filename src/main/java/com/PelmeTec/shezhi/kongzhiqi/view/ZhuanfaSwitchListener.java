/*
 * Mirrors a switch toggle onto the selected forwarder: on sets status 1 and off sets status 0,
 * then the switch is redrawn in the matching state.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import com.PelmeTec.ui.SwitchButton;
import com.belvira.icontrol.utilities.LogUtils;

class ZhuanfaSwitchListener implements SwitchButton.SwitchCallback {
    final ZhuanfaItemView itemView;

    ZhuanfaSwitchListener(ZhuanfaItemView view) {
        itemView = view;
    }

    @Override
    public void onToggle(boolean on) {
        LogUtils.logDebug(itemView.selected.getName() + "--on--" + on);
        if (on) {
            itemView.selected.setStatus(1);
            itemView.switchButton.setToggleOn(true);
        } else {
            itemView.selected.setStatus(0);
            itemView.switchButton.setToggleOff(true);
        }
    }
}
