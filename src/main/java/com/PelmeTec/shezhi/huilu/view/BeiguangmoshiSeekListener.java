/*
 * While the user drags the seek bar, writes its level to the owning view's brightness label and to
 * ConfigStore's Beiguang state. The owner's modified flag gates this: it is set on touch start and
 * cleared on touch stop.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.widget.SeekBar;

import app.store.ConfigStore;
import com.pelmetec.R;

/**
 * 背光模式 SeekBar 监听器。
 */
class BeiguangmoshiSeekListener implements SeekBar.OnSeekBarChangeListener {

    final BeiguangmoshiShezhiView owner;

    BeiguangmoshiSeekListener(BeiguangmoshiShezhiView host) {
        owner = host;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        if (owner.modified) {
            // The level is progress plus one, so progress 0 becomes level 1.
            int level = progress + 1;
            owner.brightnessText.setText(owner.context.getResources()
                    .getString(R.string.UIBeiguangLiangdu) + " " + level);
            try {
                // The level is stored as lowercase hex text, so level 10 becomes "a". Any
                // exception from the store is swallowed, and the label keeps showing the new
                // level.
                ConfigStore.setBeiguangState(Integer.toHexString(level));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.modified = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        owner.modified = false;
    }
}
