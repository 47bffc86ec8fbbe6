/*
 * Pairs a set of linked channel relations, held in a ChannelMap, with a list of sensor match items
 * that refuses duplicates, held in a ChannelCollection. Items are added through containsDevice and
 * addChannel and looked up through hasDevice, createChannel and matchesDevices; the remaining
 * methods forward to these under other names.
 */
package com.belvira.icontrol.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 联动设备集合，可以集合多个设备数据。
 */
public class DeviceRegistry {

	private ChannelMap keyedDevices = new ChannelMap();
	
	private ChannelCollection channelItems = new ChannelCollection();

	public boolean containsDevice(ChannelRelation channelRelation) {
		// Despite its name, this adds the relation to keyedDevices and returns whatever addChannel
		// reports.
		return keyedDevices.addChannel(channelRelation);
	}
	public Collection<ControlMatchSensorItem> getChannelItems(){
		return channelItems.getItems();
	}
	public boolean addChannel(ControlMatchSensorItem channelItem){
		// True only when the item was new; a duplicate by sensor id, logic and param makes addItem
		// return -1, so this returns false.
		return channelItems.addItem(channelItem)>=0;
	}
	public boolean matchesDevices(Collection<ChannelRelation> channelRelations){
		// 数量相同且每个通道都已存在时才返回 true
		if (keyedDevices.getSize() != channelRelations.size()) {
			return false;
		} else {
			// Only the counts and each entry's membership are checked, so entries are not paired
			// one to one.
			boolean containsAll = true;

			for (ChannelRelation channelRelation : channelRelations) {
				if (!keyedDevices.containsChannel(channelRelation.getGroupId(), channelRelation.getName())) {
					containsAll = false;
					break;
				}
			}

			return containsAll;
		}
	}
	/**
	 * Builds a probe item and only tests for it, adding nothing. The auto-run flag is set on the
	 * probe but the comparison ignores it.
	 */
	public boolean createChannel(int sensorId,String eventLogic,String eventParam,String isAutoRun){
		ControlMatchSensorItem item = new ControlMatchSensorItem();
		item.setSensorId(sensorId);
		item.setEventLogic(eventLogic);
		item.setParam(eventParam);
		item.setState(isAutoRun);
		return channelItems.containsItem(item);
	}
	public boolean hasDevice(int deviceType, String relay) {
		// The device type goes into the same group-id slot that matchesDevices fills from
		// getGroupId.
		return keyedDevices.containsChannel(deviceType, relay);
	}

	public Collection<ChannelRelation> getDevices() {
		return keyedDevices.getChannels();
	}

	// Names the stores and screens use for the same two sets
	public List<ChannelRelation> getChannels() {
		// Returns a fresh copy, so callers can change the list without touching the registry;
		// getDevices passes on ChannelMap's collection without copying it.
		return new ArrayList<ChannelRelation>(getDevices());
	}

	public List<ControlMatchSensorItem> getSensors() {
		return new ArrayList<ControlMatchSensorItem>(getChannelItems());
	}

	public boolean addChannelRelation(ChannelRelation channelRelation) {
		// Adds rather than checks, exactly like containsDevice.
		return containsDevice(channelRelation);
	}

	public boolean addSensor(ControlMatchSensorItem item) {
		return addChannel(item);
	}

	public boolean addSensorItem(ControlMatchSensorItem item) {
		return addChannel(item);
	}

	public boolean containsChannel(int deviceType, String relay) {
		return hasDevice(deviceType, relay);
	}

	public boolean containsSensor(int sensorId, String eventLogic, String eventParam, String isAutoRun) {
		// Only checks; nothing is added.
		return createChannel(sensorId, eventLogic, eventParam, isAutoRun);
	}

	public boolean hasSameChannels(Collection<ChannelRelation> channelRelations) {
		return matchesDevices(channelRelations);
	}

	public boolean addItem(ChannelRelation channelRelation) {
		return containsDevice(channelRelation);
	}

	public boolean addProgram(ControlMatchSensorItem item) {
		return addChannel(item);
	}

}
