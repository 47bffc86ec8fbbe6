/*
 * Links one sensor to one area as a row with its own item id, display name, order number,
 * description, type and three text state fields; its setters store values without checks.
 */
package com.belvira.icontrol.entities;

public class AreaSensorItem {
	/**
	 * 区域传感器ID
	 */
	private int itemId;
	/**
	 * 区域ID
	 */
	private int areaId;
	/**
	 * 传感器ID
	 */
	private int sensorId;

	/**
	 * 名字
	 */
	private String name;

	/**
	 * Order number of the sensor within the area, stored and returned as given; it starts at 0.
	 */
	private int orderNo;
	/**
	 * 描述
	 */
	private String description;

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 类型
	 */
	private int type;

	/**
	 * 传感器状态
	 */
	private String passage;

	/**
	 * 扩展状态
	 */
	private String spare;
	
	/**
	 * 备用态
	 */
	private String spare2;

	public String getDescription() {
		return description;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setSensorId(int sensorId) {
		this.sensorId = sensorId;
	}

	/**
	 * spare and spare2 are separate fields with separate accessors, so setting one leaves the
	 * other as it was.
	 */
	public void setSpare2(String spare2) {
		this.spare2 = spare2;
	}

	public String getSpare() {
		return this.spare;
	}

	public int getSensorId() {
		return this.sensorId;
	}

    public String getName() {
        return this.name;
    }

    public String getSpare2() {
        return this.spare2;
    }

    public int getOrderNo() {
        return this.orderNo;
    }

    public int getAreaId() {
		return areaId;
	}

	/**
	 * type is an int code stored as given, and this class does not check its range.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getPassage() {
        return this.passage;
    }

    public int getType() {
        return this.type;
    }

    public int getItemId() {
        return this.itemId;
    }

    /**
	 * @param areaId
	 *            the areaId to set
	 */
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setPassage(String passage) {
		this.passage = passage;
	}

	public void setSpare(String spare) {
		this.spare = spare;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
}
