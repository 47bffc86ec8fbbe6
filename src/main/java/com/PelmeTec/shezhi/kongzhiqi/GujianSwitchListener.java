/*
 * The key is fixed when the row is bound, so a recycled view gets a new listener rather than an
 * updated one. Each toggle is passed on with its new state.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import com.PelmeTec.ui.SwitchButton;

/**
 * {@link GujianListAdapter#getView} 给每个开关注册的回调：把该行的 key 和开关状态交给 activity 处理。
 */
class GujianSwitchListener implements SwitchButton.SwitchCallback {

    private final GujianListAdapter adapter;
    private final String key;

    GujianSwitchListener(GujianListAdapter adapter, String key) {
        this.adapter = adapter;
        this.key = key;
    }

    @Override
    public void onToggle(boolean on) {
        adapter.activity.toggleForward(key, on);
    }
}
