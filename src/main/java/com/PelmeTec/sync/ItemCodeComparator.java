/*
 * Orders binding-check entries by ascending item code; for example, codes 21 and 3 compare as 18,
 * putting 3 first.
 */
package com.PelmeTec.sync;

import com.PelmeTec.entity.YuanchengJianchaEntity;

import java.util.Comparator;

class ItemCodeComparator implements Comparator<YuanchengJianchaEntity> {
    final ControllerBindingManager owner;

    ItemCodeComparator(ControllerBindingManager owner) {
        this.owner = owner;
    }

    @Override
    public int compare(YuanchengJianchaEntity a, YuanchengJianchaEntity b) {
        return a.getItemcode() - b.getItemcode();
    }
}
