/*
 * Mirrors a seek bar's position into the owning view's brightness label and channel state, but
 * only between touch start and touch stop. The owner's shared dirty flag tracks that window.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.widget.SeekBar;

import com.pelmetec.R;

/**
 * 背光延时 SeekBar 监听器。
 */
class BeiguangYanshiSeekListener implements SeekBar.OnSeekBarChangeListener {

    final BeiguangYanshiView owner;

    BeiguangYanshiSeekListener(BeiguangYanshiView host) {
        owner = host;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Progress changes made outside a user drag, such as programmatic ones, leave the label
        // and the channel untouched.
        if (owner.dirty) {
            // Progress is zero-based while the level is one-based. Progress 0 shows and stores
            // level 1, and progress 4 gives 5.
            int level = progress + 1;
            owner.brightnessText.setText(owner.context.getResources()
                    .getString(R.string.UIBeiguangLiangdu) + " " + level);
            owner.channel.setState(level);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.dirty = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        owner.dirty = false;
    }
}
