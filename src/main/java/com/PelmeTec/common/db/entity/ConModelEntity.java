/*
 * Carries one t_controlmodel row plus lists of linked items and conditions. ControlModelDao reads
 * and writes only the scalar fields, so the lists must be set separately. Setters keep the list
 * passed in rather than a copy, so later changes to that list show through.
 */
package com.PelmeTec.common.db.entity;

import java.util.List;

public class ConModelEntity {

	private int controlModelId;
	private int modelType;
	private String sceneAddr;
	private String gateway;
	private String window;
	/**
	 * Read with getInt from column 5 and stored as an integer.
	 */
	private int time;
	private String spare1;
	private String spare2;
	private String spare3;
	/**
	 * Maps to the AddParam column, which the DAO reads by name rather than by position.
	 */
	private String addParam;
	/**
	 * Of the three item lists, only itemList appears in toString.
	 */
	private List<ConModelItemEntity> itemList;
	private List<ConModelItemEntity> itemList2;
	private List<ConModelItemEntity> itemList3;
	/**
	 * Holds ConModelTiaojianEntity entries, each of which carries its own controlModelId.
	 */
	private List<ConModelTiaojianEntity> conditionList;


	public String getAddParam() {
		return addParam;
	}

	public List<ConModelItemEntity> getItemList3() {
		return itemList3;
	}

	public void setConditionList(List<ConModelTiaojianEntity> conditionList) {
		this.conditionList = conditionList;
	}

	public void setItemList2(List<ConModelItemEntity> itemList2) {
		this.itemList2 = itemList2;
	}

	public List<ConModelItemEntity> getItemList() {
		return itemList;
	}

	public String getGateway() {
		return gateway;
	}

	public int getModelType() {
		return modelType;
	}

	public String getSceneAddr() {
		return sceneAddr;
	}

	public String getSpare1() {
		return spare1;
	}

	public String getSpare2() {
		return spare2;
	}

	public String getSpare3() {
		return spare3;
	}

	public List<ConModelTiaojianEntity> getConditionList() {
		return conditionList;
	}

	public int getTime() {
		return time;
	}

	public String getWindow() {
		return window;
	}

	public List<ConModelItemEntity> getItemList2() {
		return itemList2;
	}

	@Override
	public String toString() {
		// Omits addParam, itemList2, itemList3 and conditionList; itemList prints through each
		// item's own toString.
		return "ConModelEntity{" +
				"controlmodelid=" + controlModelId +
				", modelType=" + modelType +
				", sceneaddr='" + sceneAddr + '\'' +
				", gateway='" + gateway + '\'' +
				", window='" + window + '\'' +
				", time=" + time +
				", Spare1='" + spare1 + '\'' +
				", Spare2='" + spare2 + '\'' +
				", Spare3='" + spare3 + '\'' +
				", list=" + itemList +
				'}';
	}

	public void setAddParam(String addParam) {
		this.addParam = addParam;
	}

	public void setItemList(List<ConModelItemEntity> itemList) {
		this.itemList = itemList;
	}
	public int getControlModelId() {
		return controlModelId;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setSpare2(String spare2) {
		this.spare2 = spare2;
	}

	public void setSpare3(String spare3) {
		this.spare3 = spare3;
	}

	public void setWindow(String window) {
		this.window = window;
	}

	public void setItemList3(List<ConModelItemEntity> itemList3) {
		this.itemList3 = itemList3;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	public void setSceneAddr(String sceneaddr) {
		this.sceneAddr = sceneaddr;
	}

	public void setSpare1(String spare1) {
		this.spare1 = spare1;
	}

	public void setControlModelId(int controlmodelid) {
		this.controlModelId = controlmodelid;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
