/*
 * Rebuilds the search screen's entity list from a map of found channels and then redraws it. Each
 * kept channel becomes an entity whose fields are copied from the channel. The screen's mode
 * decides which channels are kept and which store is checked: forwarder, smart switch, or any
 * known channel type. A channel with no stored record gets iskai true and a generated name.
 * Outside replacement mode the list is sorted and gets a select-all row at the top.
 */
package com.PelmeTec.shezhi.huilu;

import com.pelmetec.R;
import com.PelmeTec.ui.CustomToast;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelTypes;
import com.belvira.icontrol.entities.common.Forwarder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

class LoadChannelsTask implements Runnable {
    final SousuoHuiluActivity activity;
    final HashMap channelMap;
    final int timeoutFlag;

    LoadChannelsTask(SousuoHuiluActivity activity, HashMap channelMap, int timeoutFlag) {
        this.activity = activity;
        this.channelMap = channelMap;
        this.timeoutFlag = timeoutFlag;
    }

    @Override
    public void run() {
        activity.listView.stopRefresh();
        if (activity.entities == null) {
            activity.entities = new ArrayList<>();
        }
        // The shared list is emptied and both counters that the mode branches increment are reset
        // before each rebuild.
        activity.entities.clear();
        activity.actuatorNameIndex = 0;
        activity.nameIndex = 0;

        try {
            for (Object key : channelMap.keySet()) {
                Channel channel = (Channel) channelMap.get(key);
                changyong_entity entity = new changyong_entity();
                entity.version = channel.getVersion();
                entity.state = channel.getPairState();
                entity.setQishitype(channel.getChannelType());
                entity.setId(channel.getChannelId());
                entity.addr = channel.getAddress();
                entity.setRssi(channel.getRssiStr());

                // In forwarder mode nameIndex counts every channel, but only channel type 5 is
                // added; a forwarder found by address counts as stored unless its id is 0.
                if (activity.forwarderMode) {
                    activity.nameIndex++;
                    if (5 == entity.getQishitype()) {
                        Forwarder forwarder = activity.commonDao.getItemByName(channel.getAddress());
                        if (forwarder == null || forwarder.getForwarderId() == 0) {
                            entity.iskai = true;
                            entity.name = activity.generateForwarderName();
                        } else {
                            entity.iskai = false;
                            entity.name = forwarder.getName();
                        }
                        entity.setBigType(1);
                        activity.entities.add(entity);
                    }
                } else if (activity.smartSwitchMode) {
                    // In smart switch mode only type 290 is counted and kept; a sensor found by
                    // address counts as stored when its address is not null.
                    if (290 == entity.getQishitype()) {
                        activity.nameIndex++;
                        Sensor sensor = activity.sensorDao.getByAddress(channel.getAddress());
                        if (sensor == null || sensor.getAddress() == null) {
                            entity.iskai = true;
                            entity.name = activity.generateSmartSwitchName();
                        } else {
                            entity.iskai = false;
                            entity.name = sensor.getName();
                        }
                        entity.setBigType(2);
                        entity.setIstihuan(activity.replacing);
                        if (activity.replacing) {
                            entity.tihuanleixing = activity.channelType == channel.getChannelType() ? 1 : 0;
                        }
                        activity.entities.add(entity);
                    }
                } else {
                    // Unknown channel types are skipped before actuatorNameIndex grows, so only
                    // kept channels advance it.
                    if (!ChannelTypes.isKnownChannelType(channel.getChannelType())) {
                        continue;
                    }
                    activity.actuatorNameIndex++;
                    Channel existing = activity.channelDao.findChannelByAddress(channel.getAddress());
                    if (existing.getChannelId() == 0) {
                        entity.iskai = true;
                        entity.name = activity.generateActuatorName();
                    } else {
                        entity.iskai = false;
                        entity.name = existing.getName();
                    }
                    // yanzhengForward runs before getForward is read, so the entity takes the
                    // value as it stands after that call.
                    channel.yanzhengForward();
                    entity.setForward(channel.getForward());
                    entity.setCompensation(channel.getCompensation());
                    if (activity.replacing) {
                        entity.tihuanleixing = activity.channelType == channel.getChannelType() ? 1 : 0;
                    }
                    entity.setIstihuan(activity.replacing);
                    activity.entities.add(entity);
                }
            }

            // In replacement mode the list stays in map iteration order and gets no select-all
            // row.
            if (!activity.replacing) {
                if (activity.entities != null) {
                    Collections.sort(activity.entities, new KaiStatusComparator(this));
                }
                // The select-all row is inserted at index 0 after sorting, and its label shows the
                // count before insertion, so 3 entities give "( 3 )". It is added whenever the map
                // is non-empty, even if no channel passed the mode filter, which gives "( 0 )".
                if (channelMap.size() > 0) {
                    changyong_entity selectAll = new changyong_entity();
                    selectAll.name = activity.getString(R.string.checkall) + "( " + activity.entities.size() + " )";
                    selectAll.isquanxuan = 1;
                    activity.entities.add(0, selectAll);
                }
            }
        } catch (Exception e) {
        }

        // The toast and the redraw are outside the try, so they still run if building the list
        // throws partway through.
        if (timeoutFlag == 0) {
            CustomToast.showCenterToast(activity, activity.getResources().getString(R.string.over_time));
        }
        activity.refreshListView();
    }
}
