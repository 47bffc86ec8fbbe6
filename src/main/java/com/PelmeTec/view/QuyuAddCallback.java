/*
 * Moves one device item from the owner's area into the area picked in the move dialog. It first
 * refuses some item types and colour-temperature mismatches with a toast. Then it moves the item
 * between the two in-memory lists, writes the item's Passage back and adds a link row for the
 * target area. Finally it sets reload flags and closes the dialog. Whether getIssewenquyu() of the
 * owner's area is 1 decides which stores each step uses.
 */
package com.PelmeTec.view;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.shezhi.sewenqu.SewenQuListActivity;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.SyncHelper;
import com.PelmeTec.ui.CustomToast;
import app.state.AppConfig;

/**
 * 分区项：把设备从本分区移动到所选分区的回调。
 */
class QuyuAddCallback implements YidongdaoDialogView.YidongdaoSelectCallback {
    final QuyuItemView owner;
    /**
     * The item being moved. The onItemSelected parameter of the same name is the target area, so
     * this.entity and entity differ throughout.
     */
    final changyong_entity entity;

    QuyuAddCallback(QuyuItemView owner, changyong_entity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void onCancel() {
        if (owner.dialogManager.dialog != null) {
            owner.dialogManager.dialog.dismiss();
        }
    }

    @Override
    public void onItemSelected(DengguangEntity entity) {
        // Items whose getQishitype() matches one of the listed codes are refused with a warning,
        // and nothing is changed.
        if (this.entity.getQishitype() == 4103 || this.entity.getQishitype() == 4113) {
            CustomToast.showCenterToast(owner.context, owner.getResources().getString(R.string.str_curtain_not_add_warning));
            return;
        }
        if (this.entity.getQishitype() == 4105 || this.entity.getQishitype() == 4110 || this.entity.getQishitype() == 4111 || this.entity.getQishitype() == 4112) {
            CustomToast.showCenterToast(owner.context, owner.getResources().getString(R.string.str_hongwai_not_add_warning));
            return;
        }
        if (this.entity.getQishitype() == 4106) {
            CustomToast.showCenterToast(owner.context, owner.getResources().getString(R.string.str_wenkongqi_not_add_warning));
            return;
        }
        // The target area is loaded with its channels, by the target's id, from the store that
        // matches the owner's area kind.
        Area area;
        if (owner.entity.getIssewenquyu() == 1) {
            area = owner.areaStore.loadAreaWithChannels(entity.id);
        } else {
            area = owner.roomManager.getWithChannels(entity.id);
        }
        Channel foundChannel = owner.channelManager2.findChannelById(this.entity.getId());
        // A target with a nonzero ctAreaType accepts only channels of that same type, unless the
        // channel is a backlight switch. E.g. area type 2 with channel type 3 is refused, while
        // area type 0 accepts any channel.
        if (area.getCtAreaType() != 0 && !SensorTypes.isBacklightSwitch(foundChannel.getChannelType())
                && area.getCtAreaType() != foundChannel.getChannelType()) {
            CustomToast.showCenterToast(owner.context, owner.context.getResources().getString(R.string.str_color_temperature_type_warning));
            return;
        }
        // The in-memory lists change before any store write, so the item already sits in the
        // target list when later steps run.
        owner.entity.getList().remove(this.entity);
        entity.getList().add(this.entity);
        // temp pairs the item with the source area; only its channel id and the item's Passage
        // reach the device store or the channel manager.
        AreaChannelItem temp = new AreaChannelItem();
        temp.setAreaId(owner.entity.id);
        temp.setChannelId(this.entity.getId());
        temp.setPassage(this.entity.Passage);
        if (owner.entity.getIssewenquyu() == 1) {
            owner.deviceStore.updateDevice(temp.getChannelId(), this.entity.Passage);
        } else {
            owner.channelManager.setPassage(temp.getChannelId(), this.entity.Passage);
        }
        // A target id of -1 gets no link row; the item is then only removed with who 0 or 1, and
        // only when seekBarnum isn't -1.
        if (entity.id != -1) {
            AreaChannelItem temp2 = new AreaChannelItem();
            temp2.setAreaId(entity.id);
            temp2.setChannelId(this.entity.getId());
            temp2.setPassage(this.entity.Passage);
            // 0：普通通道，1：组，2：负 id 通道
            int who = 0;
            // Channel id 0 together with the ChannelGroup type marks a group; otherwise a negative
            // id gives 2, and every other channel keeps 0.
            if (foundChannel.getChannelId() == 0 && foundChannel instanceof ChannelGroup) {
                who = 1;
            } else {
                if (foundChannel.getChannelId() < 0) {
                    who = 2;
                }
            }
            temp2.setChannelType(who);

            if (owner.entity.getIssewenquyu() == 1) {
                // New item ids follow the current count or the highest id; e.g. 7 stored devices
                // give item id 8.
                temp2.setItemId(owner.deviceStore.countDevices() + 1);
                owner.deviceStore.saveDevice(temp2);
                owner.removeItem(who, this.entity.getId());
                SewenFragment.needsReload = true;
                SyncHelper.syncDefault();
            } else {
                temp2.setItemId(owner.channelManager.getMaxId() + 1);
                owner.channelManager.save(temp2);
                owner.removeItem(who, this.entity.getId());
                DengguangFragment.dataReady = true;
                SyncHelper.syncDefault();
            }
        } else if (this.entity.seekBarnum != -1) {
            int who = 0;
            if (this.entity.isGroup()) {
                who = 1;
            }
            owner.removeItem(who, this.entity.getId());
        }

        // The update listener runs in every branch that reaches here, including a target id of -1.
        if (owner.updateListener != null) {
            owner.updateListener.onUpdate();
        }

        // These flags are set here as well, so screens reload even when no link row was written.
        if (owner.entity.getIssewenquyu() == 1) {
            SewenFragment.needsReload = true;
            SewenQuListActivity.dirty = true;
        } else {
            AppConfig.autoSync = true;
            DengguangFragment.dataReady = true;
        }
        // The dialog closes only after a completed move; refused moves return earlier and leave it
        // open.
        if (owner.dialogManager.dialog != null) {
            owner.dialogManager.dialog.dismiss();
        }
    }
}
