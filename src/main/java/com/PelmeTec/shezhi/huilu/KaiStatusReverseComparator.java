/*
 * Orders entities by their iskai flag alone, giving the same results as KaiStatusComparator but
 * deciding from a's flag.
 */
package com.PelmeTec.shezhi.huilu;

import com.belvira.entity.changyong_entity;

import java.util.Comparator;

/** iskai 为 true 的排在前面 */
class KaiStatusReverseComparator implements Comparator<changyong_entity> {
    final TuisongActivity activity;

    KaiStatusReverseComparator(TuisongActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(changyong_entity a, changyong_entity b) {
        // Equal flags return 0, so entities with the same flag get no order from this comparator.
        return a.iskai ^ b.iskai ? (a.iskai ? -1 : 1) : 0;
    }
}
