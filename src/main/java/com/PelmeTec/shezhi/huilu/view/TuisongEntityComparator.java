/*
 * Orders entities by name with the default locale's Collator, so names sort by language rules
 * rather than by raw character codes. One Collator is built per comparator and reused for every
 * comparison.
 */
package com.PelmeTec.shezhi.huilu.view;

import com.PelmeTec.entity.TuisongEntity;

import java.text.Collator;
import java.util.Comparator;

class TuisongEntityComparator
        implements Comparator<TuisongEntity> {

    final TuisongDialogView view;
    Collator collator;

    TuisongEntityComparator(TuisongDialogView tuisongdialogview) {
        view = tuisongdialogview;
        collator = Collator.getInstance();
    }

    @Override
    public int compare(TuisongEntity tuisongEntity, TuisongEntity TuisongEntity) {
        return collator.getCollationKey((tuisongEntity).getName()).compareTo(
                collator.getCollationKey((TuisongEntity).getName()));
    }
}
