/*
 * Holds a reference to the owning JianweiItemView and is registered as the entity-update listener
 * of a DialogTiaoshiView.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import com.PelmeTec.view.DialogTiaoshiView;
import com.belvira.entity.changyong_entity;

class ChangyongSelectListener implements DialogTiaoshiView.EntityUpdateListener {
    final JianweiItemView view;
    ChangyongSelectListener(JianweiItemView jianweiItemView) {
        this.view = jianweiItemView;
    }

    @Override // com.PelmeTec.view.DialogTiaoshiView.EntityUpdateListener
    public void onEntityUpdated(changyong_entity changyong) {
    }
}
