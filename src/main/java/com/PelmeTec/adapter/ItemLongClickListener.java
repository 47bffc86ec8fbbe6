/*
 * Routes a long press on a ChangyongListAdapter view to its OnItemActionListener, choosing the
 * type code by view id. Image views report 1, the text container reports 2, and other ids report
 * nothing. The position comes from a tag keyed by the view's own id. A missing tag or bad index is
 * caught and printed, not thrown.
 */
package com.PelmeTec.adapter;

import android.view.View;

import com.pelmetec.R;
import com.belvira.entity.changyong_entity;

class ItemLongClickListener implements View.OnLongClickListener {
    final ChangyongListAdapter adapter;

    @Override
    public boolean onLongClick(View v) {
        try {
            int id = v.getId();
            // Switching on resource ids requires them to be compile-time constants, as they are in
            // an application module's R class.
            switch (id) {
                case R.id.customImageView1:
                case R.id.imageLL:
                    if (adapter.listener != null) {
                        int idx = ((Integer) v.getTag(v.getId())).intValue();
                        changyong_entity beanEnt = (changyong_entity) adapter.items.get(idx);
                        adapter.listener.onAction(beanEnt, 1);
                    }
                    break;

                case R.id.textLL:
                    if (adapter.listener != null) {
                        int idx = ((Integer) v.getTag(v.getId())).intValue();
                        changyong_entity beanEnt = (changyong_entity) adapter.items.get(idx);
                        adapter.listener.onAction(beanEnt, 2);
                    }
                    break;


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The long press is consumed for every id, including those that report nothing.
        return true;
    }

    ItemLongClickListener(ChangyongListAdapter changyonglistadapter) {
        adapter = changyonglistadapter;
    }
}
