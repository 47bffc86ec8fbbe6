/*
 * Sorts devices so that those whose isjinyong flag is false come before those where it is true.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import com.belvira.entity.tianjiahuilu_entity;

import java.util.Comparator;

class DisabledLastComparator implements Comparator<tianjiahuilu_entity> {
    final ShebeiLiebiaoView owner;

    DisabledLastComparator(ShebeiLiebiaoView view) {
        owner = view;
    }

    @Override
    public int compare(tianjiahuilu_entity device, tianjiahuilu_entity anotherDevice) {
        // 未禁用的排在前，禁用的排在后
        if (anotherDevice.isjinyong && !device.isjinyong) {
            return -1;
        }
        // The result is -1 only when device is false and anotherDevice is true; every other pair,
        // including equal flags, gives 1.
        return 1;
    }
}
