/*
 * On a long press of a Dengguang item, builds a new changyong_entity from the item's id and name
 * with address flag 3, and opens the common dialog for it.
 */
package com.PelmeTec.view;

import android.view.View;

import com.belvira.entity.changyong_entity;

class DengguangLongClickListener implements View.OnLongClickListener {
    final DengguangItemView itemView;

    DengguangLongClickListener(DengguangItemView dengguangItemView) {
        this.itemView = dengguangItemView;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        if (this.itemView.entity.getId() > 0) {
            changyong_entity changyong_entityVar = new changyong_entity();
            changyong_entityVar.setId(this.itemView.entity.getId());
            changyong_entityVar.name = this.itemView.entity.getName();
            changyong_entityVar.setAddressFlag(3);
            this.itemView.showCommonDialog(changyong_entityVar);
        }
        // Returns true even when nothing is shown, so the long press is consumed.
        return true;
    }
}
