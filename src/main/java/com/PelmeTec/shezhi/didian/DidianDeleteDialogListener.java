/*
 * Handles the delete dialog for one location row. onConfirm only dismisses the dialog. onCancel
 * dismisses it, deletes the location's file when a path is set, removes the record from the DAO
 * and the row from the activity's list, and then refreshes the adapter.
 */
package com.PelmeTec.shezhi.didian;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.entity.didian_entity;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

import java.io.File;

class DidianDeleteDialogListener implements TianjiachangyongDialogView.ClickListener {
    final DidianListActivity activity;
    final DialogHolder2 holder;
    final didian_entity didian;
    final int didianId;
    final int position;

    DidianDeleteDialogListener(DidianListActivity activity,
                               DialogHolder2 holder,
                               didian_entity didian,
                               int didianId, int position) {
        this.activity = activity;
        this.holder = holder;
        this.didian = didian;
        this.didianId = didianId;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (holder.dialog != null) {
            holder.dialog.dismiss();
        }
        if (!VersionUtil.isBlank(didian.getPath())) {
            new File(didian.getPath()).delete();
        }
        activity.dataManager.delete(didianId);
        // position is the row index captured when the dialog opened, so the list must not have
        // changed between opening and answering.
        activity.itemList.remove(position);
        activity.adapter.notifyDataSetChanged();
    }
}
