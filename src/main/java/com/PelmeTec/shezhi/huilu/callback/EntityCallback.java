/*
 * Callback handing a single SwitchEntity to its receiver.
 */
package com.PelmeTec.shezhi.huilu.callback;

import com.PelmeTec.entity.SwitchEntity;

public interface EntityCallback {
    void onEntity(SwitchEntity entity);
}
