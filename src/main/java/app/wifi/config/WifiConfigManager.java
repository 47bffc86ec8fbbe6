package app.wifi.config;

import android.content.Context;

import app.wifi.WifiHelper;

/**
 * The Wi-Fi helper under the name the AP configuration screens use.
 */
public class WifiConfigManager extends WifiHelper {

	public WifiConfigManager(Context context) {
		super(context);
	}

	/**
	 * Adds nothing; it only renames WifiHelper.Listener for these screens.
	 */
	public interface Listener extends WifiHelper.Listener {
	}
}
