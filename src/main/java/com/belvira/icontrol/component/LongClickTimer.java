/*
 * Counts 800 ms ticks in the shared MySeekBar.pressTicks while the bar stays pressed, then sends
 * one message with the count, capped at 3, to the bar's current handler.
 */
package com.belvira.icontrol.component;

import android.os.Message;

/**
 * This private class is used by MySeekBar
 * 
 */
class LongClickTimer implements Runnable {
	final MySeekBar seekBar;

	LongClickTimer(MySeekBar seekBar) {
		this.seekBar = seekBar;
	}

	@Override
	public void run() {
		// The do-while counts one tick before checking: release within 0.8 s gives 1, within 1.6 s
		// gives 2, and later gives 3.
		do {
			MySeekBar.pressTicks++;
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (seekBar.pressed);
		Message message = seekBar.handler.obtainMessage();
		if (MySeekBar.pressTicks > 3)
			MySeekBar.pressTicks = 3;
		message.arg1 = MySeekBar.pressTicks;
		message.sendToTarget();
	}
}
