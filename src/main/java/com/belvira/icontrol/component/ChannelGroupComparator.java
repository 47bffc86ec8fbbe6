/*
 * Orders ChannelGroup objects by name with the default-locale Collator, so names follow locale
 * sorting rules rather than raw char codes.
 */
package com.belvira.icontrol.component;

import com.belvira.icontrol.entities.ChannelGroup;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

public class ChannelGroupComparator implements Comparator<ChannelGroup> {

	Collator collator = Collator.getInstance();

	@Override
	public int compare(ChannelGroup channelGroup,
			ChannelGroup channelGroup2) {
		// 按名称排序

		CollationKey key1 = collator.getCollationKey(channelGroup.getName());
		CollationKey key2 = collator.getCollationKey(channelGroup2.getName());
		// Negative when the first group's name sorts earlier; equal names give 0, so a stable sort
		// keeps their order.
		return key1.compareTo(key2);
	}

}
