/*
 * Compares a fresh device list with the binding screen's current list. When both have the same
 * size, the search counts as complete: scanning stops and every current device gets the owner's
 * netmask, gateway and flags. Otherwise each fresh device whose address matches no current one,
 * ignoring case, goes on the pending queue for SearchResultPoller to pass to the handler.
 */
package com.PelmeTec.shezhi.peiwang;

import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.tools.StringUtils;

import java.util.List;

class DeviceListUpdater implements Runnable {
    final BangdingActivity owner;
    final List<shezhi_sousuo_entity> devices;

    DeviceListUpdater(BangdingActivity activity, List<shezhi_sousuo_entity> list) {
        this.owner = activity;
        this.devices = list;
    }

    @Override
    public void run() {
        owner.listView.stopRefresh();
        boolean isOutdated = false;
        // Equal size is the only completeness test; the entries themselves are not compared here.
        if (owner.devices.size() == devices.size()) {
            owner.scanning = false;
            for (int i = 0; i < owner.devices.size(); ++i) {
                shezhi_sousuo_entity deviceEntity = (shezhi_sousuo_entity) owner.devices.get(i);
                if (!StringUtils.isEmpty(owner.netmask) && !"0.0.0.0".equals(owner.netmask)) {
                    deviceEntity.setNetmaskIpS(owner.netmask);
                }
                deviceEntity.setGetwayIpS(owner.gateway);
                deviceEntity.isduokong = owner.fromIntentFlag;
                deviceEntity.biaoji = 1;
            }
            owner.adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < devices.size(); ++i) {
                isOutdated = true;
                for (int j = 0; j < owner.devices.size(); ++j) {
                    if (devices.get(i) != null && owner.devices.get(j) != null && ((shezhi_sousuo_entity) devices.get(i)).getDizhi()
                            .equalsIgnoreCase(((shezhi_sousuo_entity) owner.devices.get(j)).getDizhi())) {
                        isOutdated = false;
                        break;
                    }
                }
                if (isOutdated) {
                    // Setting searchFinished lets the poller send message 2 once the queue has
                    // drained.
                    owner.searchFinished = true;
                    owner.pendingQueue.add(devices.get(i));
                }
            }
        }
    }
}
