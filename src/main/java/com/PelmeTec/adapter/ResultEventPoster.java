/*
 * Receives the result of the channel operation sent by ItemClickHandler and publishes it as a
 * sticky ResultHolder on the default EventBus. Subscribers registering later then still receive
 * the latest result.
 */
package com.PelmeTec.adapter;

import app.callback.IntResultListener;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonResultBase;

class ResultEventPoster implements IntResultListener {
    final ItemClickHandler handler;

    ResultEventPoster(ItemClickHandler owner) {
        handler = owner;
    }

    @Override
    public void onResult(int seq, Controller controller, int llen, int regLen, JsonResultBase result) {
        try {
            // Removes every sticky event of every type, not only earlier results, before posting
            // the new one.
            org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new com.PelmeTec.sync.ResultHolder(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
