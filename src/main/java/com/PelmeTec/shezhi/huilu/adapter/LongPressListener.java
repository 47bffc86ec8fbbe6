/*
 * Long-press handler that stores the row index from the saomiao_edit_id_1 tag as editPosition,
 * notifies the adapter, and consumes the event.
 */
package com.PelmeTec.shezhi.huilu.adapter;

import android.view.View;

import com.pelmetec.R;

class LongPressListener implements View.OnLongClickListener {
    final HuiluAdapter host;

    LongPressListener(HuiluAdapter adapter) {this.host = adapter;}

    @Override
    public boolean onLongClick(View view) {
        this.host.editPosition = ((Integer) view.getTag(R.id.saomiao_edit_id_1)).intValue();
        this.host.onItemLongPressed(this.host.editPosition);
        return true;
    }
}
