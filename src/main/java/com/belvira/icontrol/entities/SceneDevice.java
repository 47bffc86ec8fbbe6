/*
 * Holds one device in a scene: a name, an address, an enabled flag and a list of RoomGroup
 * channels, all set and read as given.
 */
package com.belvira.icontrol.entities;

import app.model.RoomGroup;
import java.util.List;

public class SceneDevice {
    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Returns the stored list itself, or null if setChannels was never called.
     */
    public List<RoomGroup> getChannels() {

        return channels;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setChannels(List<RoomGroup> channels) {
        this.channels = channels;
    }

    /**
     * 设备名称
     */
    private String name;

    /**
     * 设备地址
     */
    private String address;

    /**
     * 是否使用
     */
    private boolean enabled;

    /**
     * 回路列表
     */
    private List<RoomGroup> channels;
}
