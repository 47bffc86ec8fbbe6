/*
 * Named group of ForwarderEntity items; setItems stores the given list itself, so later changes to
 * it show here.
 */
package com.PelmeTec.shezhi.kongzhiqi.protocol;

import java.util.List;

public class GroupEntity {
	private String name;
	private List<ForwarderEntity> items;
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public List<ForwarderEntity> getItems() {
		return items;
	}
	public void setItems(List<ForwarderEntity> items) {
		this.items = items;
	}

}
