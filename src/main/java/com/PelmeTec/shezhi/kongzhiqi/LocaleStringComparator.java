package com.PelmeTec.shezhi.kongzhiqi;

import java.text.Collator;
import java.util.Comparator;

/* Compares strings according to the language locale. One Collator instance
 * is created per comparator and reused for every call of compare().
 */
class LocaleStringComparator implements Comparator<String>
{

	Collator collator;
	final ShezhiHuifuActivity activity;

	/**
	 * Compares by collation keys from the default-locale Collator instead of by raw char values.
	 */
	public int compare(String lhs, String rhs)
	{
		return collator.getCollationKey(lhs).compareTo(
			collator.getCollationKey(rhs)
		);
	}

	LocaleStringComparator(ShezhiHuifuActivity shezhihuifuactivity)
	{
		super();
		activity = shezhihuifuactivity;
		collator = Collator.getInstance();
	}
}
