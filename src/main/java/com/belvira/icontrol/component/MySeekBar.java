package com.belvira.icontrol.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * This class makes a long tap behaviour happen on a seekbar.
 * 
 */
public class MySeekBar extends SeekBar implements View.OnTouchListener {

	public MySeekBar(Context context) {
		this(context, null);
	}

	public interface SeekBarCallback {
		void onProgressChanged(MySeekBar seekBar, int progressIndex,
				boolean fromUser);

		void onStartTracking(MySeekBar seekBar);

		void onStopTracking(MySeekBar seekBar);
	}

	Handler handler;
	SeekBarCallback callback;

	private Thread timerThread;
	private Runnable timerTask;
	boolean pressed = false;
	public int progressIndex = 0;
	OnLongClickListener longClickListener;

	/**
	 * These are static, so they are shared by every MySeekBar instance. pressTicks is written by
	 * the timer thread.
	 */
	public static int pressOwner;
	public static int pressTicks;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		// Each press resets the shared tick count and starts a timer thread, unless the last
		// press's thread still sleeps: that one goes on counting for this press.
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			pressTicks = 0;
			if (timerThread == null || !timerThread.isAlive()) {
				timerThread = new Thread(timerTask);
				timerThread.start();
			}
			// Installs an action-0 handler. The timer thread reads seekBar.handler only after
			// release, so a progress change during the press replaces this handler.
			handler = createLongClickHandler(0, v, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;
		}
		// Returns false so SeekBar's own touch handling still runs.
		return false;
	}

	public void setOnLongSeekBarClick(OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	/**
	 * Set this callback for progress and tracking changes of the seekbar.
	 */
	public void setOnSeekBarChange(SeekBarCallback callback) {
		this.callback = callback;
	}

	/**
	 * All setup happens here. The one-argument constructor delegates to this one.
	 */
	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setOnTouchListener(this);

		this.setOnSeekBarChangeListener(new MySeekBarChangeListener(this));

		timerTask = new LongClickTimer(this);
	}

	public Handler createLongClickHandler(int action, View anchorView, int token) {
		return new LongClickHandler(this, action, anchorView, token);
	}
}
