/*
 * Receiver that, for any broadcast delivered to it, logs a debug marker and shows a long toast
 * reading "clicked". It never reads the intent.
 */
package com.PelmeTec.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belvira.icontrol.utilities.LogUtils;

public class NotificationBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.logDebug("-action--");
		Toast.makeText(context, "clicked ", Toast.LENGTH_LONG).show();
		
	}

}
