/*
 * Any click on a row opens the item view's selection dialog; position and id are ignored.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import android.view.View;
import android.widget.AdapterView;

/** ItemClickListener: opens the selection dialog on item click */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final JianweiItemView itemView;
    ItemClickListener(JianweiItemView itemView) { this.itemView = itemView; }
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemView.openSelectDialog();
    }
}
