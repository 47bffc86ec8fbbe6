/*
 * Takes one snapshot of the current Wi‑Fi connection and DHCP info in the constructor. getSsid
 * returns the snapshot's SSID, or the literal text NULL when there was no connection info.
 */
package com.PelmeTec.rakconfig.component;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiInfoHelper {

	WifiManager wifiManager;
	private WifiInfo wifiInfo;
	public DhcpInfo dhcpInfo;

	public WifiInfoHelper(Context context) {

		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		dhcpInfo = wifiManager.getDhcpInfo();

	}

	public String getSsid() {
		
		if(null == wifiInfo){
			return "NULL";
		}
		
		return wifiInfo.getSSID();
	}
	
	
}
