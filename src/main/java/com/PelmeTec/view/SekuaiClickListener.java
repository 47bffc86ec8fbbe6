/*
 * On a click, the colour block's entity is marked selected and the view is refreshed. Then the
 * outer frame listener, if any, receives the view and its entity.
 */
package com.PelmeTec.view;

import android.view.View;

/**
 * 色块项：点击设为选中并通知外部点击监听。
 */

class SekuaiClickListener implements View.OnClickListener {
    final SekuaiView owner;

    SekuaiClickListener(SekuaiView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.entity.select = true;
        owner.refresh();
        if (owner.frameClickListener != null) {
            owner.frameClickListener.onFrameClick(owner, owner.entity);
        }
    }
}
