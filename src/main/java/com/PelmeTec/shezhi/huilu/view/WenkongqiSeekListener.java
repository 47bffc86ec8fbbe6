/*
 * Links a temperature seek bar to its dialog. Every progress change updates the label, but the
 * temperature is applied only when a touch ends.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.widget.SeekBar;

class WenkongqiSeekListener implements SeekBar.OnSeekBarChangeListener {

    final WenkongqiDialogViewNew view;

    WenkongqiSeekListener(WenkongqiDialogViewNew wds) {
        view = wds;
    }

    @Override

    public void onProgressChanged(SeekBar seekBar, int i, boolean flag) {
        // Progress is an offset from minTemp, so with minTemp 16 and progress 9 the label shows
        // 25.
        view.temperatureText.setText(new StringBuilder().append(i + view.minTemp).toString());
    }

    @Override

    public void onStartTrackingTouch(SeekBar seekBar) {
        view.hasPending = true;
    }

    @Override

    public void onStopTrackingTouch(SeekBar seekbar) {
        int i = seekbar.getProgress();
        // Only a touch start sets hasPending, so a stop without one applies nothing. The flag is
        // cleared afterwards, ready for the next drag.
        if (view.hasPending) {
            view.currentTemperature = i + view.minTemp;
            view.applyTemperature();
        }
        view.hasPending = false;
    }

}
