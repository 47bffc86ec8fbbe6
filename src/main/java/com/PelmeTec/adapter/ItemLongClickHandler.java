/*
 * Opens ChangyongAdapter's add dialog for the item whose position is stored in the long-pressed
 * view's tag.
 */
package com.PelmeTec.adapter;

import android.view.View;

import com.belvira.entity.changyong_entity;

class ItemLongClickHandler implements View.OnLongClickListener {
    final ChangyongAdapter adapter;

    @Override
    public boolean onLongClick(View v) {
        int p = ((Integer) v.getTag()).intValue();
        changyong_entity ent = (changyong_entity) adapter.items.get(p);
        adapter.showAddDialog(ent);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    ItemLongClickHandler(ChangyongAdapter changyongadapter) {
        adapter = changyongadapter;
    }
}
