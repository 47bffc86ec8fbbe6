/*
 * Fills one flat record from one of several model types: each loadFrom method copies its model's
 * fields into the shared id, name, address, zone, channel and subType slots and sets type to a
 * code for the source. Every loader returns unchanged on a null argument. A loader only overwrites
 * the fields it names, so values from an earlier load stay on a reused instance.
 */
package com.PelmeTec.entity;

import app.model.AreaDetail;
import app.model.AreaInfo;
import app.model.ChannelDef;
import app.model.DeviceInfo;
import app.model.NetworkConfig;
import app.model.ZoneInfo;

public class ControlItem {

    /**
     * Source code set by the loaders: 0 for history and scene, 1 or 6 for panel, 2 for switch, 3
     * or 5 for timer, 4 for sensor.
     */
    public int type;

    public String name;
    public int id;
    public int channel;
    public int subType;

    public int zone;
    public String address;

    public void loadFromHistory(NetworkConfig networkConfig) {
        if (networkConfig == null) {
            return;
        }

        type = 0;
        // The port feeds both id and zone here, and subType keeps its old value.
        id = networkConfig.getPort();
        name = networkConfig.getServerName();
        address = networkConfig.getIpAddress();
        zone = networkConfig.getPort();
        channel = networkConfig.getTimeout();
    }

    public void loadFromScene(ChannelDef channelDef) {
        if (channelDef == null) {
            return;
        }

        type = 0;
        // parseInt throws NumberFormatException if the id string is not a decimal integer, and
        // type has already been reset to 0 by then.
        id = Integer.parseInt(channelDef.getId());
        name = channelDef.getName();
        address = channelDef.getAddress();
        zone = channelDef.getControllerId();
        channel = channelDef.getComparisonId();
        subType = channelDef.comparisonControllerId;
    }

    public void loadFromPanel(DeviceInfo deviceInfo, boolean isNild) {
        if (deviceInfo == null) {
            return;
        }

        if(isNild == false)
        type = 1;
        else
        type = 6;

        id = Integer.parseInt(deviceInfo.getLabel());
        name = deviceInfo.getTitle();
        address = deviceInfo.getState();
        zone = deviceInfo.getCount();
        channel = deviceInfo.getLevel();
        subType = deviceInfo.mode;
    }

    public void loadFromSwitch(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return;
        }

        type = 2;
        id = Integer.parseInt(areaInfo.getCode());
        name = areaInfo.getLabel();
        zone = areaInfo.getSortOrder();
        channel = areaInfo.getTotal();
        subType = areaInfo.flags;
    }

    public void loadFromTimer(ZoneInfo zoneInfo, boolean isLight) {
        if (zoneInfo == null) {
            return;
        }
        // A light timer gets 3 and any other gets 5; zone, address and subType keep their old
        // values.
        type = isLight ? 3: 5;
        id = Integer.parseInt(zoneInfo.getId());
        name = zoneInfo.getTitle();
        channel = zoneInfo.getCount();
    }

    public void loadFromSensor(AreaDetail areaDetail) {
        if (areaDetail == null) {
            return;
        }
        type = 4;
        id = Integer.parseInt(areaDetail.getId());
        name = areaDetail.getDisplay();
        channel = areaDetail.getKind();
    }
}
