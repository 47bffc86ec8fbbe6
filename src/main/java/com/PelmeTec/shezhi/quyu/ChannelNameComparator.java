/*
 * Sorts channels by name in the default locale's collation order; buildEntities uses it to order
 * each area's channels.
 */
package com.PelmeTec.shezhi.quyu;

import com.belvira.icontrol.entities.Channel;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

/**
 * Orders channels by localized name using Collator.getCollationKey() keys.
 */
class ChannelNameComparator implements Comparator<Channel> {
    ChannelNameComparator(QuyuListActivity owner) {
        activity = owner;
        collator = Collator.getInstance();
    }

    final QuyuListActivity activity;
    Collator collator;

    @Override
    public int compare(Channel t1, Channel t2) {
        CollationKey k1 = collator.getCollationKey(t1.getName());
        CollationKey k2 = collator.getCollationKey(t2.getName());
        // If either key is null the two channels count as equal, so the sort leaves their relative
        // order as it was.
        if (k1 != null && k2 != null) {
            return k1.compareTo(k2);
        }
        return 0;
    }
}
