/*
 * Applies a new position name from a rename dialog to one infrared item on the detail screen. The
 * name must differ from the current one, ignoring case, and be absent both from the store for the
 * channel's address and from the screen's position list. After those checks the stored row is
 * inserted or updated, and the header text, the item and the list adapter are updated.
 */
package com.PelmeTec.shezhi.huilu;

import android.app.AlertDialog;

import app.state.AppConfig;
import com.PelmeTec.entity.InfraredEntity;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.XiugaiMingchengDialogView;
import com.pelmetec.R;
import com.belvira.entity.hongwai_entity;
import com.belvira.tools.DialogHolder2;

class HuiluRenameListener implements XiugaiMingchengDialogView.RenameCallback {
    final HuiluXiangqingActivity activity;
    final DialogHolder2 dialogHolder;
    final InfraredEntity item;

    HuiluRenameListener(HuiluXiangqingActivity activity, DialogHolder2 dialogHolder, InfraredEntity item) {
        this.activity = activity;
        this.dialogHolder = dialogHolder;
        this.item = item;
    }

    @Override
    public void onCancel() {
        AlertDialog dialog = dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfirm(String positionName, int type) {
        AlertDialog dialog = dialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // A rename to the same name, even in different letter case, closes the dialog and changes
        // nothing else.
        if (positionName.equalsIgnoreCase(item.getPositionName())) {
            return;
        }

        // Two duplicate checks run in turn: the store count for this name under the channel's
        // address, then a case-insensitive scan of the in-memory list. Either hit shows the
        // name_exist toast and nothing is saved.
        if (activity.hongwaiStore.countByNameAndAddress(positionName, activity.channel.getAddress()) == 0) {
            boolean duplicate = false;
            for (int i = 0; i < activity.positionItems.size(); i++) {
                if (positionName.equalsIgnoreCase(((InfraredEntity) activity.positionItems.get(i)).getPositionName())) {
                    duplicate = true;
                    break;
                }
            }
            if (duplicate) {
                CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.name_exist));
            } else {
                try {
                    hongwai_entity entity = activity.hongwaiStore.findByAddressAndPosition(activity.channel.getAddress(), item.getPositionId());
                    // A missing row, or one with id 0, counts as absent, so a new row is built
                    // from the item with an id one above the store's current maximum; for example,
                    // a maximum of 7 gives 8.
                    if (entity == null || entity.getHongwaiitemId() == 0) {
                        int nextId = activity.hongwaiStore.getMaxId();
                        hongwai_entity newEntity = item.toHongwaiEntity();
                        newEntity.setHongwaiitemId(nextId + 1);
                        newEntity.setAddress(activity.channel.getAddress());
                        newEntity.setPositionName(positionName);
                        activity.hongwaiStore.insert(newEntity);
                    } else {
                        entity.setPositionName(positionName);
                        activity.hongwaiStore.update(entity);
                    }
                    AppConfig.autoSync = true;
                    // The header is replaced only when it shows the old name, so this compare must
                    // run before item.setPositionName overwrites that old name.
                    if (activity.positionText.getText().toString().equalsIgnoreCase(item.getPositionName())) {
                        activity.positionText.setText(positionName);
                    }
                    item.setPositionName(positionName);
                    activity.positionAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.name_exist));
        }
    }
}
