/*
 * Orders forwarder entities by name with the default-locale Collator, comparing collation keys so
 * that names sort by locale rules rather than by raw character codes.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import com.PelmeTec.shezhi.kongzhiqi.protocol.ForwarderEntity;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

class ZhuanfaNameComparator implements Comparator<ForwarderEntity> {
    final ZhuanfaItemView itemView;
    Collator collator;

    ZhuanfaNameComparator(ZhuanfaItemView view) {
        itemView = view;
        collator = Collator.getInstance();
    }

    @Override
    public int compare(ForwarderEntity a, ForwarderEntity b) {
        CollationKey keyA = collator.getCollationKey(a.name);
        CollationKey keyB = collator.getCollationKey(b.name);
        return keyA.compareTo(keyB);
    }
}
