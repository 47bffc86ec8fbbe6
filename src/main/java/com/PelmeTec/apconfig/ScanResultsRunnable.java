/*
 * Filters activity.scanResults to SSIDs that start with any of three prefixes, adding each match
 * with its level as text and incrementing scanCount. ConnectWaitTask stops waiting once scanCount
 * is non-zero. lastScanResult is left holding the final element examined.
 */
package com.PelmeTec.apconfig;

import android.net.wifi.ScanResult;

class ScanResultsRunnable implements Runnable {
	private final apconfignote2 activity;

	ScanResultsRunnable(apconfignote2 activity) {
        this.activity = activity;
	}

	@Override
	public void run() {
        for (int i = 0; i < activity.scanResults.size(); i++) {
            activity.lastScanResult = (ScanResult) activity.scanResults.get(i);
            if (activity.lastScanResult.SSID.toString().startsWith(activity.rak413Prefix) || activity.lastScanResult.SSID.toString().startsWith(activity.rak423Prefix) || activity.lastScanResult.SSID.toString().startsWith(activity.rak433Prefix)) {
                activity.addScanResult(activity.lastScanResult.SSID, "" + activity.lastScanResult.level);
                activity.scanCount++;
            }
        }
    }
}
