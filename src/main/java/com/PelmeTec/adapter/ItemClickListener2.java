/*
 * Click handler for ShowItemAdapter rows that makes the tapped row the only selected entry. It
 * clears every item's selected flag, sets the tapped one, redraws the list and then tells the
 * adapter's listener the position.
 */
package com.PelmeTec.adapter;

import android.view.View;

import java.util.Iterator;

class ItemClickListener2 implements View.OnClickListener {
final ShowItemAdapter adapter;

ItemClickListener2(ShowItemAdapter adapter) {
    this.adapter = adapter;
}

@Override
public void onClick(View view) {
    // The tag is the Integer position stored on the row layout during getView.
    int position = (Integer) view.getTag();
    Iterator<com.PelmeTec.entity.ToggleEntity> it = adapter.items.iterator();

    while (it.hasNext()) {
        ((com.PelmeTec.entity.ToggleEntity) it.next()).selected = false;
    }

    ((com.PelmeTec.entity.ToggleEntity) adapter.items.get(position)).selected = true;
    adapter.notifyDataSetChanged();

    if (adapter.listener != null) {
        adapter.listener.onItemSelected(position);
    }

}
}
