package com.PelmeTec.shezhi.peiwang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.PelmeTec.rakconfig.component.WifiInfoHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.jichuActivity;

/**
 * Guides the user onto a device access point, then moves on to the binding search.
 */
public class PeizhiZhilianActivity extends jichuActivity implements android.view.View.OnClickListener {
	/**
	 * {@link WifiInfoHelper} used to read the current SSID
	 */
	private WifiInfoHelper wifiInfo;

	private TitleBarUI titleBar;

	/**
	 * Confirm button which advances the setup process
	 */
	private Button confirmButton;

	/**
	 * Textual representation of the local phone IP address
	 */
	private String phoneIp;

	/**
	 * Shown while not connected to a device access point
	 */
	private LinearLayout contentLayout;

	/**
	 * Shown while connected to a device access point
	 */
	private LinearLayout okLayout;

	/**
	 * Refresh text and visibility of linear layouts depending on the current
	 * SSID of the WLAN interface
	 */
	private void refreshState() {
		wifiInfo = new WifiInfoHelper(this);
		// The quotes are removed because the SSID may be reported wrapped in quotes.
		String ssid = wifiInfo.getSsid().replace("\"", "");
		phoneIp = DeviceUtils.getPhoneIp();
		// Networks whose names start with ENZD_AP_ count as the device access point.
		if (ssid.startsWith("ENZD_AP_")) {
			confirmButton.setText(R.string.UI_peizhi_zhilian_text3);
			contentLayout.setVisibility(View.GONE);
			okLayout.setVisibility(View.VISIBLE);
		} else {
			confirmButton.setText(R.string.next_step);
			contentLayout.setVisibility(View.VISIBLE);
			okLayout.setVisibility(View.GONE);
		}
		LogUtils.logUpid("PhoneTools.getPhoneIp()==" + phoneIp);
	}

	/**
	 * Initialise views of this activity
	 */
	private void initViews() {
		initTitleBar();
		confirmButton = (Button) this.findViewById(R.id.queding_BT);
		contentLayout = (LinearLayout) this.findViewById(R.id.context_LL);
		okLayout = (LinearLayout) this.findViewById(R.id.lianjie_OK_LL);
	}

	/**
	 * Initialise title bar of this activity
	 */
	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.UI_peizhi_zhilian_title));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new PeizhiZhilianFinishListener(this));
	}

	/**
	 * Register click listeners on the activity views
	 */
	private void setListeners() {
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Triggered when user clicks on the confirmation button: continues when
	 * connected to a device access point, else opens the Wi-Fi settings
	 */
	private void onConfirmClicked() {
		// The SSID is read again at click time because the user may have switched networks since
		// the last resume.
		wifiInfo = new WifiInfoHelper(this);
		if (wifiInfo.getSsid().replace("\"", "").startsWith("ENZD_AP_")) {
			openActivity(BangdingActivity.class, null);
		} else {
			openWifiSettings();
		}
	}

	/**
	 * Open Android system Wi-Fi settings window
	 */
	private void openWifiSettings() {
		Intent localIntent = new Intent("android.settings.WIFI_SETTINGS");
		startActivity(localIntent);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.queding_BT) {
			onConfirmClicked();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peizhi_zhipei);
		initViews();
		initUnused();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the screen updates when the user comes back from the Wi-Fi
		// settings.
		refreshState();
	}

	private void initUnused() {

	}
}
