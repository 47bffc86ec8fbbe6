/*
 * Passes an entity updated in the Tiaoshi dialog to the item view's updateGroupOpenState, then
 * redraws the adapter's list.
 */
package com.PelmeTec.view;

import com.belvira.entity.changyong_entity;

class DengguangTiaoshiUpdateListener implements DialogTiaoshiView.EntityUpdateListener {
    final DengguangItemView itemView;

    DengguangTiaoshiUpdateListener(DengguangItemView dengguangItemView) {
        this.itemView = dengguangItemView;
    }

    @Override // com.PelmeTec.view.DialogTiaoshiView.EntityUpdateListener
    public void onEntityUpdated(changyong_entity changyong_entityVar) {
        // This runs before notifyDataSetChanged so that the redraw sees the new open state.
        this.itemView.updateGroupOpenState(changyong_entityVar);
        this.itemView.adapter.notifyDataSetChanged();
    }
}
