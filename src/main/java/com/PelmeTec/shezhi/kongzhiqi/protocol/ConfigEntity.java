/*
 * Holds one configuration as three lists: Forwarder devices, rooms and groups. Each list is null
 * until its setter runs, and the setters store the given list without copying.
 */
package com.PelmeTec.shezhi.kongzhiqi.protocol;

import com.belvira.icontrol.entities.common.Forwarder;

import java.util.List;

/**
 * 配置数据
 */
public class ConfigEntity {
	private List<Forwarder> devices; //设备
	private List<RoomEntity> rooms;
	private List<GroupEntity> groups; //群组

	public List<RoomEntity> getRooms() {
		return rooms;
	}
	public List<Forwarder> getDevices() {
		return devices;
	}
	public List<GroupEntity> getGroups() {
		return groups;
	}
	public void setRooms(List<RoomEntity> rooms) {
		this.rooms = rooms;
	}
	public void setDevices(List<Forwarder> devices) {
		this.devices = devices;
	}
	public void setGroups(List<GroupEntity> groups) {
		this.groups = groups;
	}
}
