/*
 * Sorts forwarder entities by name using collation keys from the default-locale Collator, so that
 * ordering follows language rules instead of plain character values.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import com.PelmeTec.shezhi.kongzhiqi.protocol.ForwarderEntity;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

class ZhuanfaNameSorter implements Comparator<ForwarderEntity> {
    final ZhuanfaItemView itemView;
    Collator collator;

    ZhuanfaNameSorter(ZhuanfaItemView view) {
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
