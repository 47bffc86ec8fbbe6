/*
 * Deletes the owner's area from the delete prompt. onConfirm only closes the dialog, while
 * onCancel closes it and does the deletion when a back listener is set. The deletion removes the
 * area and its links from the stores that match its kind and hands its items to the last entry of
 * groupList. It then posts a ShortCut event for the area, marks screens for reload and syncs. The
 * update listener runs afterwards in every case.
 */
package com.PelmeTec.view;

import org.greenrobot.eventbus.EventBus;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.shezhi.sewenqu.SewenQuListActivity;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.SyncHelper;
import app.state.AppConfig;

/**
 * 分区项：删除弹窗回调（删除分区并把其设备移到列表最后一项）。
 */

class QuyuDeleteCallback implements TianjiachangyongDialogView.ClickListener {
    final QuyuItemView owner;

    QuyuDeleteCallback(QuyuItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        if (owner.dialogManager.dialog != null) {
            owner.dialogManager.dialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (owner.dialogManager.dialog != null) {
            owner.dialogManager.dialog.dismiss();
        }
        if (owner.backListener != null) {
            // getIssewenquyu() == 1 selects the area store and device store; otherwise the room
            // manager and channel manager are used.
            if (owner.entity.getIssewenquyu() == 1) {
                owner.removeChannels(owner.entity.id);
                owner.areaStore.deleteAreaById(owner.entity.id);
                owner.deviceStore.disableDevice(owner.entity.id);
                // The items are appended to the last group before the area leaves groupList, so
                // they stay in the in-memory lists.
                owner.groupList.get(owner.groupList.size() - 1).getList().addAll(owner.entity.getList());
                owner.groupList.remove(owner.entity);
                owner.backListener.onBack();

                // The event carries the deleted area's id together with the kind constant of this
                // branch.
                ShortCut shortCut = new ShortCut(owner.entity.id, Constants.SHORTCUT_SEWEN_AREA);
                EventBus.getDefault().post(shortCut);
                SewenQuListActivity.dirty = true;
                SewenFragment.needsReload = true;
                ChangyongFragment.dataLoaded = true;
            } else {
                owner.removeDeviceChannels(owner.entity.id);
                owner.roomManager.deleteById(owner.entity.id);
                owner.channelManager.deleteById(owner.entity.id);
                owner.groupList.get(owner.groupList.size() - 1).getList().addAll(owner.entity.getList());
                owner.groupList.remove(owner.entity);
                owner.backListener.onBack();

                ShortCut shortCut = new ShortCut(owner.entity.id, Constants.SHORTCUT_AREA);
                EventBus.getDefault().post(shortCut);
                AppConfig.autoSync = true;
                DengguangFragment.dataReady = true;
                ChangyongFragment.dataLoaded = true;
            }
            // The sync runs only when a deletion ran, that is, when a back listener was set.
            SyncHelper.syncDefault();
        }
        // Runs even when nothing was deleted because backListener was null.
        if (owner.updateListener != null) {
            owner.updateListener.onUpdate();
        }
    }
}
