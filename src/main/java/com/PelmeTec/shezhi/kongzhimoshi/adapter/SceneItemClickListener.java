/*
 * Routes clicks from SceneListAdapter rows to the adapter's OnSceneItemActionListener, using the
 * Integer position each view carries as its tag. The row layout reports onItemAction with type 0,
 * and the switch button reports onItemAction with type 1. The action text reports onItemClick with
 * its parent view. Other ids are ignored, and nothing happens while no listener is set.
 */
package com.PelmeTec.shezhi.kongzhimoshi.adapter;

import android.view.View;

import com.pelmetec.R;

class SceneItemClickListener implements View.OnClickListener {
    final SceneListAdapter adapter;

    SceneItemClickListener(SceneListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.changjing_LL) {
            if (id != R.id.item_right_changjingchanchu) {
                if (id == R.id.kaiguananiu_IV) {
                    int intValue = (Integer) view.getTag();
                    if (adapter.itemListener != null) {
                        adapter.itemListener.onItemAction(view, intValue, 1);
                    }
                }
            } else {
                int intValue = (Integer) view.getTag();
                if (adapter.itemListener != null) {
                    adapter.itemListener.onItemClick((View) view.getParent(), intValue);
                }
            }
        } else {
            int intValue = (Integer) view.getTag();
            if (adapter.itemListener != null) {
                adapter.itemListener.onItemAction(view, intValue, 0);
            }
        }
    }
}
