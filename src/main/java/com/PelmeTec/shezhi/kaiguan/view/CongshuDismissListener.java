/*
 * Dismiss listener that runs when the sub-key dialog closes: it merges the item view's entity
 * lists, shows the button entity's items and stores on that entity the control bindings gathered
 * from the sub-key view.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import android.content.DialogInterface;

import com.belvira.icontrol.utilities.LogUtils;

// OnDismissListener: refreshes the item's list and control matches once the dialog closes
class CongshuDismissListener implements DialogInterface.OnDismissListener {
    final JianweiItemView itemView;
    final JianweiCongshuView congshuView;

    CongshuDismissListener(JianweiItemView itemView, JianweiCongshuView congshuView) {
        this.itemView = itemView;
        this.congshuView = congshuView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        itemView.mergeEntityLists();
        LogUtils.logDebug("onDismiss==" + itemView.buttonEntity.getItems().size());
        itemView.setList(itemView.buttonEntity.getItems());
        // The bindings are read at dismiss time, so they reflect the choices made in every sub-key
        // row.
        itemView.buttonEntity.controlMatches = congshuView.getControllerMatch();
    }
}
