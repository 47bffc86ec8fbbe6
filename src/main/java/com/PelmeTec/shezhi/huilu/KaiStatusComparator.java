/*
 * Orders entities by their iskai flag alone, and is used for the sort in LoadChannelsTask.
 */
package com.PelmeTec.shezhi.huilu;

import com.belvira.entity.changyong_entity;

import java.util.Comparator;

/** iskai 为 true 的排在前面 */
class KaiStatusComparator implements Comparator<changyong_entity> {
    final LoadChannelsTask loadTask;

    KaiStatusComparator(LoadChannelsTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public int compare(changyong_entity a, changyong_entity b) {
        // The XOR is true only when the flags differ; then b true gives 1 and a true gives -1.
        return a.iskai ^ b.iskai ? (b.iskai ? 1 : -1) : 0;
    }
}
