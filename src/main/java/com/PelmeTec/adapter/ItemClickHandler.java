/*
 * Handles a tap on a ChangyongAdapter cell. It reads the position from the view's tag, registers a
 * ResultEventPoster on the adapter's ControlManager, then sends a channel operation for that
 * item's id along with a random number from 0 to 999.
 */
package com.PelmeTec.adapter;

import android.view.View;

import com.belvira.entity.changyong_entity;

import java.util.Random;

class ItemClickHandler implements View.OnClickListener {
    final ChangyongAdapter adapter;

    @Override
    public void onClick(View v) {
        // The tag must be an Integer position, as set in ChangyongAdapter.getView.
        int position = ((Integer) v.getTag()).intValue();
        int ran = (new Random()).nextInt(1000);
        adapter.controlManager.setAListener(new ResultEventPoster(this));
        adapter.controlManager.sendChannelOp(((changyong_entity) adapter.items.get(position)).getId(), ran);
    }

    ItemClickHandler(ChangyongAdapter changyongadapter) {
        adapter = changyongadapter;
    }
}
