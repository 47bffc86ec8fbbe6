/*
 * Rebuilds the binding screen's device list from a map of channels keyed by address, run as a
 * Runnable. It clears the current list and, when a 2.4G search is on, turns each channel of type 5
 * into a search entity, naming it from a stored forwarder or from a generated name. After the
 * adapter refreshes, the empty view is shown if nothing was added. When timedOut is zero it also
 * ends the scan and shows a timeout toast.
 */
package com.PelmeTec.shezhi.peiwang;

import android.view.View;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.Forwarder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

class ChannelListBuilder implements Runnable {
    final BangdingActivity owner;
    final HashMap channels;
    /**
     * Zero means the search timed out; any other value skips the toast at the end.
     */
    final int timedOut;

    ChannelListBuilder(BangdingActivity activity, HashMap map, int i) {
        this.owner = activity;
        this.channels = map;
        this.timedOut = i;
    }

    @Override
    public void run() {
        owner.listView.stopRefresh();
        if (owner.devices == null) {
            owner.devices = new ArrayList();
        }
        owner.devices.clear();
        // Counts the channels that pass the filter below; reset so each rebuild starts from zero.
        owner.nameIndex = 0;
        // Exceptions while building are swallowed, so the timeout check after this block still
        // runs.
        try {
            shezhi_sousuo_entity entity;
            Channel channel;
            Forwarder forwarder;
            for (String address : (Set<String>) channels.keySet()) {
                channel = (Channel) channels.get(address);
                entity = new shezhi_sousuo_entity();
                entity.version = channel.getVersion();
                entity.setDizhi(channel.getAddress());
                entity.isLianwang = channel.getCompensation();
                entity.iszhuanfaqi = owner.isZhuanfaqi;
                entity.iszhaunfaqi2_4G = owner.isSousuo2_4G;
                // Only type-5 channels during a 2.4G search are listed; every other channel is
                // dropped.
                if (owner.isSousuo2_4G && 5 == channel.getChannelType()) {
                    owner.nameIndex++;
                    forwarder = owner.nameChecker.getItemByName(channel.getAddress());
                    // A missing forwarder, or one with id 0, counts as unsaved, so a generated
                    // name is used instead of a stored one.
                    if (forwarder == null || forwarder.getForwarderId() == 0) {
                        entity.name = owner.generateName();
                    } else {
                        entity.name = forwarder.getName();
                    }
                    owner.devices.add(entity);
                }
            }
            owner.scanning = false;
            owner.adapter.notifyDataSetChanged();
            if (owner.devices == null || owner.devices.size() == 0) {
                owner.listView.setVisibility(View.GONE);
                owner.emptyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // ignore
        }
        if (timedOut != 0) {
            return;
        }
        owner.scanning = false;
        CustomToast.showCenterToast(owner, owner.getResources().getString(R.string.over_time));
    }
}
