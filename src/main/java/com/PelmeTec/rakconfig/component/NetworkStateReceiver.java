/*
 * Turns connectivity broadcasts into a three-way code and passes it to the static listener when
 * one is set. The code is 1 when the attached NetworkInfo is CONNECTED, -1 when the
 * no-connectivity extra is true, and 0 otherwise.
 */
package com.PelmeTec.rakconfig.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends BroadcastReceiver {

    private static NetworkStateListener listener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays 0 when the intent carries no extras at all, so such a broadcast reports an unknown
        // state rather than a disconnect.
        int state = 0;
        if (intent.getExtras() != null) {
            NetworkInfo info = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                state = 1;
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                state = -1;
            } else {
                state = 0;
            }
        }
        if (listener != null) {
            listener.onNetworkState(state);
        }
    }

    public interface NetworkStateListener {
        void onNetworkState(int state);
    }
}
