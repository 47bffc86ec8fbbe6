/*
 * Reacts to network broadcasts, and only the connectivity-change branch acts on them. When the
 * broadcast's network info is CONNECTED and of type WIFI, it starts ControlManager's connection if
 * AppConfig.connected is false and ShezhiUpdataIPStartActivity has no instance. If the flag was
 * true, it clears the flag instead. Either way it then regenerates AppConfig.deviceName. Connected
 * MOBILE networks and any state other than CONNECTED are only logged.
 */
package com.PelmeTec.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import app.store.ControlManager;
import app.state.AppConfig;

import com.PelmeTec.shezhi.kongzhiqi.ShezhiUpdataIPStartActivity;
import com.belvira.tools.DeviceUtils;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 监听wifi的打开与关闭，与wifi的连接无关
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			int wifiState = intent.getIntExtra(
					WifiManager.EXTRA_WIFI_STATE, 0);
		}
		// 监听wifi的连接状态即是否连上了一个有效无线路由

		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
				.getAction())) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				// 获取联网状态的NetworkInfo对象
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				// 获取的State对象则代表着连接成功与失败，连接成功则为CONNECTED=
				State state = networkInfo.getState();

				boolean isConnected = state == State.CONNECTED;

			}
		}

		// 网络状态发生改变

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			Log.i("wifi_zhang", "网络状态改变:"
					+ connectivityManager.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).isConnected());
			NetworkInfo info = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (info != null) {
				if (NetworkInfo.State.CONNECTED == info.getState()) {

					if (info.getTypeName().equalsIgnoreCase("WIFI")) {

						// A true flag is reset rather than used to reconnect, so this branch
						// starts no connection on that broadcast.
						if (AppConfig.connected == false) {
							try {
								// While the update-IP screen instance exists, no connection is
								// started from here.
								if(ShezhiUpdataIPStartActivity.instance==null){
									ControlManager.getInstance(context)
									.initConnection();
								}
							
							} catch (Exception e) {
								// If initConnection fails, the exception is printed and deviceName
								// is still set below.
								e.printStackTrace();
							}

						} else {

							AppConfig.connected = false;

						}
						AppConfig.deviceName = DeviceUtils.generateDeviceName();

						Log.e("wifi_zhang", "连接wifi");
					} else if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
						Log.e("wifi_zhang", "开启数据");
					}
				} else {
					// Every state other than CONNECTED is logged as a WiFi disconnect, whatever
					// the network type.
					Log.e("wifi_zhang", "断开wifi");
				}
			}
		}

	}
}
