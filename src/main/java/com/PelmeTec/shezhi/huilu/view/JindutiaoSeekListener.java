/*
 * Drives a level label and a channel from a seek bar, but only while the user is dragging it.
 * Touch start sets the view's updating flag, touch stop clears it, and only progress changes in
 * between are applied.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.widget.SeekBar;

import com.pelmetec.R;

class JindutiaoSeekListener implements SeekBar.OnSeekBarChangeListener {
    final JindutiaoView view;

    JindutiaoSeekListener(JindutiaoView jindutiaoView) {
        view = jindutiaoView;
    }

    @Override

    public void onProgressChanged(SeekBar seekBar, int i, boolean flag) {
        // Progress set by code outside a drag is ignored here. Level 0 shows the close text. Any
        // other level shows the resource label, a space and the number, so level 5 gives "label
        // 5", and that level is passed to the channel.
        if (view.updating) {
            if (i == 0) {
                view.levelText.setText(R.string.str_close_colour);
            } else {
                view.levelText
                        .setText((new StringBuilder())
                                .append(view.context
                                        .getResources()
                                        .getString(
                                                R.string.UIBeiguangLiangdu))
                                .append(" ").append(i).toString());
            }
            view.channel.setState(i);
        }
    }

    @Override

    public void onStartTrackingTouch(SeekBar seekBar) {
        view.updating = true;
    }

    @Override

    public void onStopTrackingTouch(SeekBar seekBar) {
        view.updating = false;
    }
}
