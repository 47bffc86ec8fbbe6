/*
 * Gets the system WifiManager from the context at construction and keeps a listener, a connected
 * flag and an ssid; Listener declares no methods.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiHelper {

	private Context context;
	private WifiManager wifiManager;

	private Listener listener;

	private boolean connected = false;

	private String ssid = "";

	public WifiHelper(Context context) {
		this.context = context;
		wifiManager = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);

	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
	}

}
