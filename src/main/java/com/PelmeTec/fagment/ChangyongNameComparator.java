/*
 * Orders entries by name with the default-locale Collator, so the order follows language rules
 * rather than raw character codes.
 */
package com.PelmeTec.fagment;

import com.belvira.entity.changyong_entity;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

class ChangyongNameComparator implements Comparator<changyong_entity> {
	final ChangyongFragment fragment;
	Collator collator=Collator.getInstance();

	ChangyongNameComparator(ChangyongFragment changyongFragment) {
		this.fragment = changyongFragment;
	}

	public int compare(changyong_entity first, changyong_entity second) {
		CollationKey firstKey = this.collator.getCollationKey(first.name);
		CollationKey secondKey = this.collator.getCollationKey(second.name);
		// A null name yields a null key, and such a pair counts as equal.
		if ((firstKey != null) && (secondKey != null))
			return firstKey.compareTo(secondKey);
		return 0;
	}
}
