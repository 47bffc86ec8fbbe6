/*
 * Reports a click on a ChangyongListAdapter view to its OnItemActionListener with type 3, and does
 * nothing when no listener is set.
 */
package com.PelmeTec.adapter;

import android.view.View;

import com.belvira.entity.changyong_entity;

class ItemClickListener implements View.OnClickListener {
    final ChangyongListAdapter adapter;

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // The position must be stored with the view's own id as tag key; a missing tag fails
            // here when unboxed.
            int idx = ((Integer) v.getTag(v.getId())).intValue();
            changyong_entity beanEnt = (changyong_entity) adapter.items.get(idx);
            adapter.listener.onAction(beanEnt, 3);
        }
    }

    ItemClickListener(ChangyongListAdapter changyonglistadapter) {
        adapter = changyonglistadapter;
    }
}
