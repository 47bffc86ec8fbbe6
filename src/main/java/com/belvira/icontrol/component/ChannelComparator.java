/*
 * Orders Channel objects by name with the default-locale Collator, so names sort by locale rules
 * rather than raw char codes.
 */
package com.belvira.icontrol.component;

import com.belvira.icontrol.entities.Channel;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

public class ChannelComparator implements Comparator<Channel>{
	 
	Collator collator = Collator.getInstance();
 
	@Override
	public int compare(Channel channel, Channel channel2) {
		// 按名称排序
		 
		CollationKey key1 = collator.getCollationKey(channel.getName());
		CollationKey key2 = collator.getCollationKey(channel2.getName());
		// Names the collator deems equal give 0, and Collections.sort, being stable, keeps such
		// items in their input order.
		return key1.compareTo(key2);
	}
	 
}
