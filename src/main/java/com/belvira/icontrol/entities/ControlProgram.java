/*
 * Holds one control program: an id, a name, a description, a flag, the channel relations it
 * drives, its sensor match items and a DeviceRegistry of further settings. The constructor fills
 * every field except the id. A new program therefore starts with empty text, flag 16385, empty
 * lists and a fresh registry rather than nulls.
 */
package com.belvira.icontrol.entities;

import java.util.ArrayList;
import java.util.List;

public class ControlProgram
{
    private int controlId;
    
    private String name;
    
    private String description;

    private int flag;
    
    private List<ChannelRelation> channels;

    private List<ControlMatchSensorItem> matchItems;

    /**
     * 其他配置
     */
    private DeviceRegistry config;

    public ControlProgram()
    {
        this.setName("");
        this.setDescription("");
        this.setFlag(16385);
        this.channels = new ArrayList<ChannelRelation>();
        this.matchItems = new ArrayList<ControlMatchSensorItem>();
        this.config = new DeviceRegistry();
    }

    public void setControlId(int controlId) {
        this.controlId = controlId;
    }

    /**
     * Replaces the list made by the constructor with the caller's reference; passing null makes
     * getMatchItems return null.
     */
    public void setMatchItems(List<ControlMatchSensorItem> matchItems) {
        this.matchItems = matchItems;
    }


    public List<ControlMatchSensorItem> getMatchItems() {
        return this.matchItems;
    }

    public int getFlag() {
        return this.flag;
    }

    public String getDescription() {
        return this.description;
    }

    public DeviceRegistry getConfig() {
        return this.config;
    }

    public String getName() {
        return this.name;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public int getControlId() {
        return this.controlId;
    }

    public List<ChannelRelation> getChannels() {
        return this.channels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChannels(List<ChannelRelation> channels) {
        this.channels = channels;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

	// Names the key setup screen uses for the same fields
	public int getId() {
		return getControlId();
	}

	/**
	 * Writes the flag, which getFlag returns; there is no separate type field.
	 */
	public void setType(int type) {
		setFlag(type);
	}

	public DeviceRegistry getContent() {
		return getConfig();
	}
}
