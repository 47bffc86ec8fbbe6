/*
 * Holds one area record: its id, name, description, display flag, state, control type, virtual
 * address and initial value, plus the channel items, sensor items and channels that belong to it.
 * Callers fill it through the setters and read it back through either the primary getters or the
 * alias accessors near the end. The aliases read and write the same fields, so a value set under
 * one name is seen under every other. No method checks or copies its input, and the list setters
 * keep the caller's list, so later changes to that list show through the getters.
 */
package com.belvira.icontrol.entities;

import java.util.List;

public class Area {
	/**
	 * 区域ID
	 */
	private int areaId;

	/**
	 * 区域名称
	 */
	private String name;

	/**
	 * 区域描述
	 */
	private String description;

	/**
	 * 是否显示
	 */
	private boolean isDisplay;

	/**
	 * 状态
	 */
	private int state;
	/**
	 * 区域控制类型
	 */
	private int ctAreaType;

	private String virtualaddr;
	private String spare1;
	private String spare2;
	private String initialct;
	
	/**
	 * These lists are stored and returned as the same reference, so a getter returns null if its
	 * setter never ran.
	 */
	private List<AreaChannelItem> channelItems;
	private List<AreaSensorItem> areaSensorItems;
	
	/**
	 * Ordering value that this class only stores and prints.
	 */
	private int orders;

	private List<Channel> channels;
	
	public void setAreaSensorItems(List<AreaSensorItem> areaSensorItems) {
		this.areaSensorItems = areaSensorItems;
	}

	public void setInitialct(String initialct) {
		this.initialct = initialct;
	}

    public List<AreaChannelItem> getChannelItems() {
        return this.channelItems;
    }

    public List<Channel> getChannels() {
        return this.channels;
    }

    public int getCtAreaType() {
        return this.ctAreaType;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean getIsDisplay() {
        return this.isDisplay;
    }

    public String getInitialct() {
        return this.initialct;
    }

    public String getName() {
        return this.name;
    }

    public int getOrders() {
        return this.orders;
    }

    public int getState() {
        return this.state;
    }

    public String getVirtualaddr() {
        return virtualaddr;
    }

    @Override
    public String toString() {
        // Prints the lists through their elements' own toString, so an area with many items gives
        // a long line. The CtAreatype and Spare labels differ in case from the field names.
        return "Area{" +
                "areaId=" + areaId +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", isDisplay=" + isDisplay +
                ", orders=" + orders +
                ", state=" + state +
                ", CtAreatype=" + ctAreaType +
                ", initialct='" + initialct + '\'' +
                ", areaChannelItems=" + channelItems +
                ", areaSensorItems=" + areaSensorItems +
                ", channels=" + channels +
                ", virtualaddr='" + virtualaddr + '\'' +
                ", Spare1='" + spare1 + '\'' +
                ", Spare2='" + spare2 + '\'' +
                '}';
    }

    public int getAreaId() {
		return areaId;
	}
	public void setCtAreaType(int ctAreaType) {
		this.ctAreaType = ctAreaType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public List<AreaSensorItem> getAreaSensorItems() {
		return areaSensorItems;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public void setVirtualaddr(String virtualaddr) {
		this.virtualaddr = virtualaddr;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setChannelItems(List<AreaChannelItem> channelItems) {
		this.channelItems = channelItems;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}


	public void setIsDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}
	// Names the DAOs and screens use for the same fields
	public int getId() {
		return areaId;
	}

	public String getAreaName() {
		return name;
	}

	public int getType() {
		return ctAreaType;
	}

	/**
	 * The address pair and the VirtualAddr pair all read and write virtualaddr, as do
	 * getVirtualaddr and setVirtualaddr above.
	 */
	public String getAddress() {
		return virtualaddr;
	}

	public void setAddress(String address) {
		this.virtualaddr = address;
	}

	public String getVirtualAddr() {
		return virtualaddr;
	}

	public void setVirtualAddr(String virtualAddr) {
		this.virtualaddr = virtualAddr;
	}

	public boolean isDisplay() {
		return isDisplay;
	}

	/**
	 * Returns the display flag, the same value as isDisplay and getIsDisplay; there is no separate
	 * enabled field.
	 */
	public boolean isEnabled() {
		return isDisplay;
	}

	public void setDisplay(boolean display) {
		this.isDisplay = display;
	}

	public String getInitialCt() {
		return initialct;
	}

	public void setInitialCt(String initialCt) {
		this.initialct = initialCt;
	}

	/**
	 * Returns the sensor item list, the same reference that getAreaSensorItems returns.
	 */
	public List<AreaSensorItem> getItems() {
		return areaSensorItems;
	}
}
