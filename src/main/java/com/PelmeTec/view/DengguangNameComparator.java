/*
 * Sorts changyong_entity items by name with the default-locale Collator. Each call builds two
 * collation keys from the names and returns their compareTo result, which is negative when the
 * first name sorts earlier.
 */
package com.PelmeTec.view;

import com.belvira.entity.changyong_entity;

import java.text.Collator;
import java.util.Comparator;

class DengguangNameComparator implements Comparator<changyong_entity> {
    final DengguangItemView itemView;
    Collator collator;

    DengguangNameComparator(DengguangItemView dengguangItemView) {
        this.itemView = dengguangItemView;
        this.collator = Collator.getInstance();
    }

    @Override // java.util.Comparator
    public int compare(changyong_entity changyong_entityVar, changyong_entity changyong_entityVar2) {
        return this.collator.getCollationKey(changyong_entityVar.name).compareTo(this.collator.getCollationKey(changyong_entityVar2.name));
    }
}
