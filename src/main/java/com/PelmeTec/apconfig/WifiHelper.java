/*
 * Wraps WifiManager and ConnectivityManager to join a router and read the current connection. The
 * constructor takes a single snapshot of the connection and DHCP info; getSsid, getBssid and
 * getNetworkId read that snapshot, so callers build a new instance to see later changes. Scan
 * results are filled only by refreshScanResults, and getScanResults returns null before that call.
 * Joining takes two steps: createConfiguration builds a configuration for type 1, 2 or 3 and
 * removes any saved network with the same SSID, then enableNetwork adds it and connects.
 */
package com.PelmeTec.apconfig;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.belvira.icontrol.utilities.LogUtils;

import java.util.List;

public class WifiHelper {
	   WifiManager wifiManager;
	   /**
	    * Read directly by ScanRetryRunnable to derive the subnet broadcast address.
	    */
	   DhcpInfo dhcpInfo;
	   private List<ScanResult> scanResults;
	   private WifiInfo wifiInfo;
	    private List<WifiConfiguration> configuredNetworks;
	    
	    public  WifiHelper(Context context){
	    	wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    	 wifiInfo = wifiManager.getConnectionInfo();
	    	 dhcpInfo = wifiManager.getDhcpInfo();
	    }
	    
	    /**
	     * Returns false for a null context or when there is no active network; any available
	     * active network counts, not only Wi-Fi.
	     */
	    public boolean isNetworkAvailable(Context context){
	        if(context == null){
	            return false;
	        }else{
	            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	            NetworkInfo info = cm.getActiveNetworkInfo();
	            if(info != null){
	                return info.isAvailable();
	            }else{
	                return false;
	            }
	        }
	    }
	    public String getBssid()
	    {
	        // Returns the string NULL, not null, when no connection info was captured.
	        return wifiInfo == null ? "NULL" : wifiInfo.getBSSID();
	    }
	    
	    public int getNetworkId()
	    {
	        // 0 stands for no connection info.
	        return wifiInfo == null ? 0 : wifiInfo.getNetworkId();
	    }

	    public String getSsid()
	    {
	        return wifiInfo == null ? "NULL" : wifiInfo.getSSID();
	    }

	    public List<ScanResult> getScanResults()
	    {
	        return scanResults;
	    }

	    public void enableWifi()
	    {
	        if (!wifiManager.isWifiEnabled()) wifiManager.setWifiEnabled(true);
	    }

	    
	    public void refreshScanResults()
	    {
	        // startScan only requests a scan, so the results read next can come from an earlier
	        // scan.
	        wifiManager.startScan();
	        scanResults = wifiManager.getScanResults();
	        configuredNetworks = wifiManager.getConfiguredNetworks();
	    }
    /**
     * Checks from the last character back and fails on the first non-hex one; an empty string
     * passes.
     */
    private static boolean isHexString(String s)
    {
        for (int i = s.length() - 1; i >= 0; i--)
        {
            char c = s.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))
            {
                continue;
            }
            return false;
        }

        return true;
    }
    /**
     * Only 10, 26 or 58 hex digits count as a raw WEP key: "0123456789" is used as is, while
     * "abcde" is quoted as ASCII.
     */
    private static boolean isWepKey(String key)
    {
        int len = key.length();
        return ((len == 10) || (len == 26) || (len == 58)) && isHexString(key);
    }

    public boolean isWifiEnabled(){
        if(wifiManager.isWifiEnabled()){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * A null config returns false. networkId -1 marks a configuration not yet added, so it is
     * added first; passing true to enableNetwork asks the system to connect to it and disable
     * other networks.
     */
    public boolean enableNetwork(WifiConfiguration config){
        if(null != config){
            int netID = config.networkId;
            if(-1 == netID){
                netID = wifiManager.addNetwork(config);
            }
            boolean result = wifiManager.enableNetwork(netID,true);
            LogUtils.logDebug(netID+"=="+config.networkId+"=enable="+result);
            return result;
        }
        return false;
    }

    public void disconnectNetwork(int netId){
        // Disables the saved network, then drops the current connection.
        wifiManager.disableNetwork(netId);
        wifiManager.disconnect();
    }
    /**
     * Any type other than 1, 2 or 3 returns a configuration with only the SSID set and no key
     * management.
     */
    public WifiConfiguration createConfiguration(String ssid, String password,
            int type) {
        WifiConfiguration tempConfig = new WifiConfiguration();

        // Clearing every bit set first means only the flags for the chosen type are set.
        tempConfig.allowedAuthAlgorithms.clear();
        tempConfig.allowedGroupCiphers.clear();
        tempConfig.allowedKeyManagement.clear();
        tempConfig.allowedPairwiseCiphers.clear();
        tempConfig.allowedProtocols.clear();

        // WifiConfiguration expects an ASCII SSID in double quotes.
        tempConfig.SSID = "\"" + ssid + "\"";
        // Drop an existing saved network with the same SSID
        WifiConfiguration tempConfigs = findConfiguredNetwork(ssid);
        // Removing the old entry before adding means enableNetwork always adds this configuration
        // as a new network.
        if (null != tempConfigs) {
        	LogUtils.logUpid(tempConfigs.networkId+"====tempConfig.networkId===="+tempConfigs.SSID);
        	wifiManager.removeNetwork(tempConfigs.networkId);
        }

        // 1: open, 2: WEP, 3: WPA/WPA2 PSK
        if (type == 1){
            // An open network needs key management NONE and no key.
            tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (type == 2) {
            // WEP uses key management NONE with the key in slot 0, selected by wepTxKeyIndex.
            tempConfig.hiddenSSID = true;
            if (isWepKey(password)){
                tempConfig.wepKeys[0] = password;
            }
            else{
                tempConfig.wepKeys[0] = "\"" + password + "\"";
            }
            tempConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            tempConfig.wepTxKeyIndex = 0;
        }
        if (type == 3) {
        	// A quoted preSharedKey is taken as a passphrase rather than a raw hex key.
        	tempConfig.preSharedKey = "\"" + password + "\"";
        	tempConfig.hiddenSSID = true;
            tempConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);

            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            tempConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            tempConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            tempConfig.status=WifiConfiguration.Status.ENABLED;
        }
        // isPasspoint exists only from API 23, hence the version guard around the log.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	LogUtils.logDebug(tempConfig.isPasspoint()+"==");
        }
        return tempConfig;
    }

    /**
     * Compares with the quoted form, because saved SSIDs are stored in quotes; it returns null if
     * getConfiguredNetworks returns null.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        WifiConfiguration foundNetwork = null;
        List<WifiConfiguration> knownNetworks = wifiManager
                .getConfiguredNetworks();
        // The quotes are added here, so callers pass the bare name.
        ssid = "\"" + ssid + "\"";
        if (null == knownNetworks) {
            return foundNetwork;
        }
        // Returns the first saved network with an exactly equal quoted SSID.
        for (WifiConfiguration network : knownNetworks)
            if (network.SSID.equals(ssid)) {
            	return network;
            }
        return foundNetwork;
    }
}
