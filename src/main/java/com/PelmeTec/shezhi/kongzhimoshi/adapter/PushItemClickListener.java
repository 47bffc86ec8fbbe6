/*
 * Handles clicks on the check box, the row layout and the flag image of PushListAdapter rows, each
 * of which carries its row position as an Integer tag. A check box or row click flips the entity's
 * pitchOn flag, redraws the list and reports the new state to the adapter's item listener. A
 * flag-image click forwards the position to the push listener, with 0 as the second argument.
 */
package com.PelmeTec.shezhi.kongzhimoshi.adapter;

import android.view.View;

import com.PelmeTec.shezhi.huilu.model.HuiluEntity;
import com.PelmeTec.shezhi.kongzhimoshi.listener.MessageListener;
import com.pelmetec.R;

class PushItemClickListener implements View.OnClickListener {
    final PushListAdapter adapter;

    PushItemClickListener(PushListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag is read before the id is checked, so every view using this listener must carry
        // an Integer tag or the cast fails.
        int intValue = (Integer) view.getTag();
        int id = view.getId();
        if (id != R.id.BiaozhiTV) {
            if (id != R.id.checkBox3) {
                if (id == R.id.tuisong_item_LL) {
                    ((HuiluEntity) adapter.items.get(intValue)).setPitchOn(!((HuiluEntity) adapter.items.get(intValue)).isPitchOn());
                    adapter.notifyDataSetChanged();
                    if (adapter.itemListener != null) {
                        adapter.itemListener.onItemCheckChanged(view, ((HuiluEntity) adapter.items.get(intValue)).isPitchOn());
                    }
                    return;
                }
                return;
            }
            ((HuiluEntity) adapter.items.get(intValue)).setPitchOn(!((HuiluEntity) adapter.items.get(intValue)).isPitchOn());
            adapter.notifyDataSetChanged();
            if (adapter.itemListener != null) {
                adapter.itemListener.onItemCheckChanged(view, ((HuiluEntity) adapter.items.get(intValue)).isPitchOn());
            }
            return;
        }
        MessageListener pushItemListener = adapter.pushListener;
        if (pushItemListener != null) {
            pushItemListener.onMessage(intValue, 0);
        }
    }
}
