/*
 * Copies the state string of each channel the Wenkongqi dialog sends into the changyong_entity
 * fixed at construction, so that entity tracks the latest sent state.
 */
package com.PelmeTec.view;

import com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Channel;

class DengguangWenkongqiStateListener implements WenkongqiDialogViewNew.SendListener {
    final DengguangItemView itemView;
    final changyong_entity entity;

    DengguangWenkongqiStateListener(DengguangItemView dengguangItemView, changyong_entity changyong_entityVar) {
        this.itemView = dengguangItemView;
        this.entity = changyong_entityVar;
    }

    @Override // com.PelmeTec.shezhi.huilu.view.WenkongqiDialogViewNew.SendListener
    public void onSend(Channel channel) {
        // A null channel leaves the entity unchanged, and no view is refreshed here.
        if (channel != null) {
            this.entity.state = channel.statestr;
        }
    }
}
