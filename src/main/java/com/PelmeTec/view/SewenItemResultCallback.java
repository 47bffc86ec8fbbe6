/*
 * Wraps each control result in a ResultHolder and posts it as a sticky EventBus event. Every
 * sticky event is cleared first, so late subscribers receive only the newest result.
 */
package com.PelmeTec.view;

import app.callback.IntResultCallback;
import com.PelmeTec.sync.ResultHolder;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonResultBase;

/**
 * 色温项：把返回结果包装后交给事件总线。
 */
class SewenItemResultCallback implements IntResultCallback {
    final SewenItemView owner;

    SewenItemResultCallback(SewenItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onIntResult(int requestId, final Controller controller, int pos1, int pos2, final JsonResultBase result) {
        try {
            // This clears sticky events of every type, not only ResultHolder.
            org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ResultHolder(result));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
