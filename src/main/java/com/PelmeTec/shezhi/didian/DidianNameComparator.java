/*
 * Orders locations by name with a Collator for the default locale, comparing collation keys so
 * names sort by language rules rather than by raw character codes.
 */
package com.PelmeTec.shezhi.didian;

import com.belvira.entity.didian_entity;

import java.text.Collator;
import java.util.Comparator;

class DidianNameComparator implements Comparator<didian_entity> {
    final DidianListActivity activity;
    Collator collator;

    DidianNameComparator(DidianListActivity activity) {
        this.activity = activity;
        collator = Collator.getInstance();
    }

    @Override
    public int compare(didian_entity de1, didian_entity de2) {
        return collator.getCollationKey(de1.getName())
                .compareTo(collator.getCollationKey(de2.getName()));
    }
}
