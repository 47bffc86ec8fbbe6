/*
 * Orders entities by tihuanleixing, with the highest value first.
 */
package com.PelmeTec.shezhi.huilu;

import com.belvira.entity.changyong_entity;

import java.util.Comparator;

/** 按替换类型降序排序 */
class SousuoHuiluTypeComparator implements Comparator<changyong_entity> {
    final SousuoHuiluActivity activity;

    SousuoHuiluTypeComparator(SousuoHuiluActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(changyong_entity a, changyong_entity b) {
        // The subtraction gives descending order: a 0 and b 1 returns 1, so b comes first.
        return b.tihuanleixing - a.tihuanleixing;
    }
}
