/*
 * Receives the one message LongClickTimer sends after a MySeekBar press, with arg1 being the tick
 * count capped at 3. Action 0 fires the long-click listener on the anchor view at 3 ticks; action
 * 1 tracks the static pressOwner and fires on the bar only if pressOwner matches this handler's
 * token.
 */
package com.belvira.icontrol.component;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * This private class is used by MySeekBar
 * 
 */
class LongClickHandler extends Handler {
	final MySeekBar seekBar;
	final int action;
	final View anchorView;
	final int token;

	LongClickHandler(MySeekBar seekBar, int action, View anchorView, int token) {
		this.seekBar = seekBar;
		this.action = action;
		this.anchorView = anchorView;
		this.token = token;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (action) {

			case 0:
				if ((msg.arg1 == 3) && (seekBar.longClickListener != null))
					seekBar.longClickListener.onLongClick(anchorView);
				break;

			// E.g. a short tap at progress 40 sets pressOwner to 40; a later long hold whose last
			// progress value was 40 fires the listener, while one whose last value was 55 does
			// not.
			case 1:
				if (msg.arg1 == 1) // new press
					MySeekBar.pressOwner = token;

				if (msg.arg1 == 2 && MySeekBar.pressOwner != token)
					MySeekBar.pressTicks = 0;

				if (msg.arg1 == 3) // long press
				{
					MySeekBar.pressTicks = 0; // to turn off any following
												// messages
					if (MySeekBar.pressOwner == token)
						if (seekBar.longClickListener != null)
							seekBar.longClickListener.onLongClick(seekBar);
				}
				break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
