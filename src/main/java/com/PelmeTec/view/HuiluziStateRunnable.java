/*
 * Applies an on or off action to a Huiluzi item, chosen by its channel type parsed as a decimal
 * integer. Types 4098, 4105, 4106, 4110, 4111 and 4112 open their own dialog and change nothing
 * here. For other types, off saves the state into lastState and writes an off value. On writes a
 * fixed value or restores lastState, and the view is then redrawn.
 */
package com.PelmeTec.view;

import com.belvira.tools.HexUtils;

class HuiluziStateRunnable implements Runnable {
    final HuiluziItemView itemView;
    final Object open;

    HuiluziStateRunnable(HuiluziItemView huiluziItemView, Object obj) {
        this.itemView = huiluziItemView;
        this.open = obj;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The channel type must be a decimal string, or parseInt throws NumberFormatException.
        int parseInt = Integer.parseInt(this.itemView.itemEntity.getChannelType());
        if (parseInt == 4098) {
            this.itemView.showMenjinDialog();
            return;
        } else if (parseInt == 4106) {
            this.itemView.showWenkongqiDialog();
            return;
        } else if (parseInt == 4105) {
            this.itemView.showHongwaiDialog();
            return;
        } else if (parseInt == 4110 || parseInt == 4111 || parseInt == 4112) {
            this.itemView.showHongwaiNewDialog();
            return;
        } else if (!((Boolean) this.open).booleanValue()) {
            this.itemView.itemEntity.lastState = this.itemView.itemEntity.state;
            this.itemView.itemEntity.state = "00";
            int parseInt2 = Integer.parseInt(this.itemView.itemEntity.getChannelType());
            if (parseInt2 == 4103 || parseInt2 == 4113) {
                this.itemView.itemEntity.state = "FB";
            }
        } else if (!HexUtils.isColorTemperatureType(Integer.toHexString(Integer.parseInt(this.itemView.itemEntity.getChannelType()))) && Integer.parseInt(this.itemView.itemEntity.getChannelType()) != 2) {
            int parseInt3 = Integer.parseInt(this.itemView.itemEntity.getChannelType());
            if (parseInt3 == 4103 || parseInt3 == 4113) {
                this.itemView.itemEntity.state = "FA";
            } else if (parseInt3 == 4098) {
                this.itemView.itemEntity.state = "F1";
            } else if (parseInt3 == 4101 || parseInt3 == 8449 || parseInt3 == 4104) {
                this.itemView.itemEntity.state = this.itemView.itemEntity.lastState;
            } else if (parseInt3 != 4105) {
                this.itemView.itemEntity.state = "FF";
            }
        } else if ("10".equals(this.itemView.itemEntity.lastState)) {
            this.itemView.itemEntity.state = "2D82";
        } else {
            this.itemView.itemEntity.state = this.itemView.itemEntity.lastState;
        }
        this.itemView.refreshView();
    }
}
