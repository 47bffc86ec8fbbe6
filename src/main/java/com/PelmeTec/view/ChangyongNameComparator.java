/*
 * Orders changyong_entity items by name using the default-locale Collator, so names sort by locale
 * rules rather than by raw char codes.
 */
package com.PelmeTec.view;

import com.belvira.entity.changyong_entity;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

class ChangyongNameComparator implements Comparator<changyong_entity> {
    final ChangyongView changyongView;
    Collator collator;

    ChangyongNameComparator(ChangyongView changyongView) {
        this.changyongView = changyongView;
        this.collator = Collator.getInstance();
    }

    @Override // java.util.Comparator
    public int compare(changyong_entity changyong_entityVar, changyong_entity changyong_entityVar2) {
        CollationKey collationKey = this.collator.getCollationKey(changyong_entityVar.name);
        CollationKey collationKey2 = this.collator.getCollationKey(changyong_entityVar2.name);
        // Collator returns a null key for a null name, and such a pair is reported as equal rather
        // than failing.
        if (collationKey == null || collationKey2 == null) {
            return 0;
        }
        return collationKey.compareTo(collationKey2);
    }
}
