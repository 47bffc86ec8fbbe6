/*
 * Orders entities by name, using a Collator for the default locale and comparing collation keys
 * built from each name.
 */
package com.PelmeTec.shezhi.huilu;

import com.belvira.entity.changyong_entity;

import java.text.Collator;
import java.util.Comparator;

/** 按名称排序（默认区域的 Collator） */
class NameCollatorComparator implements Comparator<changyong_entity> {
    final TuisongActivity activity;
    Collator collator = Collator.getInstance();

    NameCollatorComparator(TuisongActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(changyong_entity a, changyong_entity b) {
        // A fresh collation key is built for both names on every comparison.
        return collator.getCollationKey(a.name).compareTo(collator.getCollationKey(b.name));
    }
}
