/*
 * Handles the two buttons of a confirm dialog shown for a scene item. onConfirm only closes the
 * dialog, while onCancel closes it and then deletes the scene held by the item view. The deletion
 * removes the scene's channels, entity, record and links, all by the same id. It then updates the
 * scene's shortcut, sets two static flags and tells the item's delete listener.
 */
package com.PelmeTec.view;

import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.icontrol.entities.ShortCut;
import app.state.AppConfig;

class ChangjingDialogListener implements TianjiachangyongDialogView.ClickListener {
    final ChangjingItemView itemView;

    ChangjingDialogListener(ChangjingItemView changjingItemView) {
        this.itemView = changjingItemView;
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onConfirm() {
        if (this.itemView.dialogManager.dialog != null) {
            this.itemView.dialogManager.dialog.dismiss();
        }
    }

    @Override // com.PelmeTec.view.TianjiachangyongDialogView.ClickListener
    public void onCancel() {
        if (this.itemView.dialogManager.dialog != null) {
            this.itemView.dialogManager.dialog.dismiss();
        }
        // Scenes with id 1 or 2 are never deleted; a toast is shown instead and no store is
        // touched.
        if (this.itemView.entity.getId() == 1 || this.itemView.entity.getId() == 2) {
            CustomToast.showCenterToast(this.itemView.context, this.itemView.getResources().getString(R.string.scene_allon_off_delete));
            return;
        }
        this.itemView.deleteChannels(this.itemView.entity.getId());
        this.itemView.entityManager.deleteById(this.itemView.entity.getId());
        this.itemView.recordManager.deleteRecord(this.itemView.entity.getId());
        this.itemView.linkManager.deleteById(this.itemView.entity.getId());
        this.itemView.sceneManager.update(new ShortCut(this.itemView.entity.getId(), 1));
        AppConfig.autoRetry = true;
        ChangjingFragment.dirty = true;
        // This only fires after a deletion, passing the removed entity and null.
        if (this.itemView.deleteClickListener != null) {
            this.itemView.deleteClickListener.onItemClick2(this.itemView.entity, null);
        }
    }
}
