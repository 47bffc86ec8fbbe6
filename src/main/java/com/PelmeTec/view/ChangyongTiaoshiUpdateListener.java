/*
 * When the Tiaoshi dialog reports an updated entity, redraws the ChangyongView's list through its
 * adapter. The passed entity is not read, so the adapter must already hold it.
 */
package com.PelmeTec.view;

import com.belvira.entity.changyong_entity;

class ChangyongTiaoshiUpdateListener implements DialogTiaoshiView.EntityUpdateListener {
    final ChangyongView changyongView;

    ChangyongTiaoshiUpdateListener(ChangyongView changyongView) {
        this.changyongView = changyongView;
    }

    @Override // com.PelmeTec.view.DialogTiaoshiView.EntityUpdateListener
    public void onEntityUpdated(changyong_entity changyong_entityVar) {
        this.changyongView.adapter.notifyDataSetChanged();
    }
}
