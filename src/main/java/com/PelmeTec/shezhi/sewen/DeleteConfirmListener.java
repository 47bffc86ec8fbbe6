/*
 * Callbacks for the delete-confirmation dialog of one colour-temperature mode. onConfirm only
 * closes the dialog. onCancel closes it, removes the entity from the activity's list and from the
 * database, syncs, refreshes the list and sets the fragment and activity change flags.
 */
package com.PelmeTec.shezhi.sewen;

import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.entity.sekuai_entity;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DialogHolder2;

class DeleteConfirmListener implements TianjiachangyongDialogView.ClickListener {
    final SewenListActivity activity;
    final DialogHolder2 dialog;
    final sekuai_entity entity;

    DeleteConfirmListener(SewenListActivity activity, DialogHolder2 dialog, sekuai_entity entity) {
        this.activity = activity;
        this.dialog = dialog;
        this.entity = entity;
    }

    @Override
    public void onConfirm() {
        if (dialog.alertDialog != null) {
            dialog.alertDialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (dialog.alertDialog != null) {
            dialog.alertDialog.dismiss();
        }
        // The adapter holds this same list instance, so removing the entity here lets
        // notifyDataSetChanged below drop the row.
        activity.entities.remove(entity);
        activity.dataHelper.deleteById(entity.getId());
        SyncHelper.syncDefault();
        activity.adapter.notifyDataSetChanged();
        SewenFragment.needsReload = true;
        // Makes the next back or title-bar press show the upload prompt before closing.
        activity.changed = true;
    }
}
