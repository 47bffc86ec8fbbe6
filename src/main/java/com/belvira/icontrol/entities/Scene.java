/*
 * Holds one scene: its code, name and description, a list of BlockingChannel items and a list of
 * SceneDevice entries. Each list is stored and returned as the caller's reference, without copying
 * or checks.
 */
package com.belvira.icontrol.entities;

import java.util.List;

public class Scene {
    /**
     * 场景编号
     */
    private String code;

    /**
     * 场景名称
     */
    private String name;
    
    /**
     * 场景简介
     */
    private String description;

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The code is text and is neither parsed nor checked here.
     */
    public void setCode(String code) {
        this.code = code;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public List<BlockingChannel> getItems() {
        return this.items;
    }

    public List<SceneDevice> getDevices() {
        return this.devices;
    }

    public String getDescription() {
        return this.description;
    }
    /**
     * Keeps the given list; null is accepted and is later returned by getItems.
     */
    public void setItems(List<BlockingChannel> items) {
        this.items = items;
    }

    public void setDevices(List<SceneDevice> devices) {
        this.devices = devices;
    }

    /**
     * 场景项列表
     */
    private List<BlockingChannel> items;

    /**
     * 设备列表
     */
    private List<SceneDevice> devices;
}
