/*
 * Shows the crash toast on a fresh thread, which needs its own Looper; Looper.loop then blocks so
 * the toast can display.
 */
package com.belvira.tools;

import android.os.Looper;
import android.widget.Toast;

import com.pelmetec.R;

class ErrorToastThread extends Thread {
	
	final CrashHandler handler;
	
	ErrorToastThread(CrashHandler handler) {
		this.handler = handler;
	}
	
	public void run() {
		Looper.prepare();
		Toast.makeText(handler.context, handler.context.getString(R.string.str_procedure_error), Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
