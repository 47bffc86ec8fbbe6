/*
 * Keeps an ordered list of ControlMatchSensorItem entries and refuses duplicates. Two entries
 * count as equal when their sensor ids match and their event logic and param match ignoring case.
 */
package com.belvira.icontrol.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChannelCollection {

	private int lastIndex;
	private List<ControlMatchSensorItem> items;

	public ChannelCollection() {
		items = new ArrayList<>();
		// Starts at -1 so the first accepted item gets index 0, which is also its list position.
		lastIndex = -1;
	}

	public Collection<ControlMatchSensorItem> getItems() {
		return items;
	}

	public boolean containsItem(ControlMatchSensorItem item) {
		boolean containsItem = false;
		for (ControlMatchSensorItem ci : items) {
			// Stored items must have non-null event logic and param or this comparison throws; the
			// state field is not compared.
			if (ci.getSensorId() == item.getSensorId() && ci.getEventLogic().equalsIgnoreCase(item.getEventLogic()) && ci.getParam().equalsIgnoreCase(item.getParam())) {
				containsItem = true;
				break;
			}
		}

		return containsItem;
	}

	public int addItem(ControlMatchSensorItem item) {
		if (containsItem(item)) {
			// A duplicate leaves both the list and lastIndex unchanged, so returned indexes stay
			// equal to list positions.
			return -1;
		} else {
			items.add(item);
			return ++lastIndex;
		}
	}
}
