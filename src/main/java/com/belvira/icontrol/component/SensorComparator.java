/*
 * Orders Sensor objects by name with the default-locale Collator, so names sort by locale rules
 * rather than raw char codes.
 */
package com.belvira.icontrol.component;

import com.belvira.icontrol.entities.Sensor;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

public class SensorComparator implements Comparator<Sensor>{
	 
	Collator collator = Collator.getInstance();
 
	@Override
	public int compare(Sensor sensor, Sensor sensor2) {
		// 按名称排序
		 
		CollationKey key1 = collator.getCollationKey(sensor.getName());
		CollationKey key2 = collator.getCollationKey(sensor2.getName());
		// Equal-collating names give 0, which a stable sort such as Collections.sort leaves in
		// their input order.
		return key1.compareTo(key2);
	}
	 
}
