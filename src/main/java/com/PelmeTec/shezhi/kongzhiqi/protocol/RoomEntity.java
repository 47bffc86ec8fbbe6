/*
 * Named room holding its ForwarderEntity items; the list is stored by reference and is null until
 * setItems runs.
 */
package com.PelmeTec.shezhi.kongzhiqi.protocol;

import java.util.List;

public class RoomEntity {

	private String name;
	private List<ForwarderEntity> items;

	public String getName() {
		return name;
	}
	public List<ForwarderEntity> getItems() {
		return items;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setItems(List<ForwarderEntity> items) {
		this.items = items;
	}
}
