/*
 * Lets the user send Wi-Fi credentials to the device at deviceAddr. The scan button reads the
 * system's latest scan results, keeps 2.4 GHz networks that have a name and offers them in a
 * picker. The connect button builds a WifiConfigEntity from the trimmed fields, locks the form
 * with setBusy(true), starts a 12-second WifiTimeoutTask and sends through ControlManager with
 * this view as the callback. The result is posted to resultHandler as a message with what set to 1
 * and the result in arg1. The cancel button only notifies dataListener.onStart.
 */
package com.PelmeTec.shezhi.kongzhiqi.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.protocol.WifiConfigCallback;
import app.store.ControlManager;

import com.PelmeTec.listener.DataListener;
import com.pelmetec.R;
import com.belvira.entity.WifiConfigEntity;
import com.belvira.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/***
 *  zhuanfaqiwifi 面板
 */
public class ZhuanfaqiWIFIDialogView extends FrameLayout implements
        View.OnClickListener,
        WifiConfigCallback{
	@SuppressLint("HandlerLeak")
	Handler resultHandler = new WifiResultHandler(this);


	private ImageButton scanButton;
	private Button connectButton;
	private Button cancelButton;
	private TextView titleView;
	private ProgressBar progressBar;
	private RelativeLayout parentLayout;
	private ImageView eyeButton;
	EditText ssidEdit;
	EditText pskEdit;
	DataListener dataListener;
	private String deviceAddr;
	Timer timer;
	Context context;
	/**
	 * Holds labels of the form SSID(leveldBm); the list is cleared and refilled on each scan.
	 */
	private List<String> scanResults;
	private ControlManager controlManager;

	public ZhuanfaqiWIFIDialogView(Context context ,String deviceAddr) {
		super(context);

		this.deviceAddr = deviceAddr;
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.dialog_wifi_peizhi, this);

		initViews();
		initListeners();
		bindClickListeners();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ap_scan:
                scanWifi();
                showWifiPicker();
                break;
            case R.id.lianjie_BT:
                sendWifiConfig();
                break;
            case R.id.hujiao_BT:
                if (dataListener != null) {
                    dataListener.onStart();
                }
                break;
            default:
                break;
        }
    }
	public void setMyclickListener(DataListener dataListener) {
		this.dataListener = dataListener;
	}

	private void bindClickListeners() {

		connectButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		eyeButton.setOnClickListener(this);
	}

	private void sendWifiConfig() {
		String ssid = ssidEdit.getText().toString().trim();
		String psk = pskEdit.getText().toString().trim();
		final WifiConfigEntity entity = new WifiConfigEntity(ssid, psk);
		// With an empty device address nothing is sent and the form stays enabled.
		if (!StringUtils.isEmpty(deviceAddr)) {
			entity.setDevaddr(deviceAddr);
			setBusy(true);

			timer = new Timer();
			// Each send creates a new Timer, which fires WifiTimeoutTask once after 12000 ms.
			timer.schedule(new WifiTimeoutTask(this), 12000);

			controlManager.sendWifiConfig(entity, this);
		}
	}

	private void scanWifi() {
		// 1.get wifi name and signal strength
		if (scanResults == null) {
			scanResults = new ArrayList<>();
		} else {
			scanResults.clear();
		}
		// getScanResults returns the results of the last completed scan; it does not start a new
		// one.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> list = wifiManager.getScanResults();
		for (ScanResult result : list) {
			// Integer division keeps frequencies from 2400 to 4799 MHz: 2412 gives 1 and passes,
			// while 5180 gives 2 and is skipped.
			if (result.frequency / 2400 == 1
					&& !StringUtils.isEmpty(result.SSID)) {
				scanResults.add(result.SSID + "(" + result.level + "dBm)");
			}
		}
	}

	private void showWifiPicker() {
		// With no results no picker appears. The array passed to WifiPickListener holds the same
		// labels that are shown.
		if (scanResults.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getResources().getString(R.string.select_a_router));
			String[] unique = new String[scanResults.size()];
			for (int i = 0; i < scanResults.size(); i++) {
				unique[i] = scanResults.get(i);
			}
			builder.setItems(unique, new WifiPickListener(this, unique));
			builder.show();
		}
	}

	// get pure name, without signal level.
	String stripSignalSuffix(String str) {
		// Strips the label that scanWifi adds. "Home(-45dBm)" loses "dBm)" to become "Home(-45".
		// Up to three passes then trim one digit each until the text ends with "(-", which replace
		// removes everywhere, leaving "Home". Strings without the dBm) suffix are returned
		// unchanged.
		if (str.endsWith("dBm)")) {
			str = str.replace("dBm)", "");
			if (str.contains("(-")) {
				for (int i = 0; i < 3; i++) {
					if (str.endsWith("(-")) {
						str = str.replace("(-", "");
						break;
					} else {
						str = str.substring(0, str.length() - 1);
					}
				}
			}
		}
		return str;
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.TitleTV);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);
		ssidEdit = (EditText) findViewById(R.id.ap_ssid);
		scanButton = (ImageButton) findViewById(R.id.ap_scan);
		pskEdit = (EditText) findViewById(R.id.ap_psk);
		eyeButton = (ImageView) findViewById(R.id.ap_eye);
		connectButton = (Button) findViewById(R.id.lianjie_BT);
		cancelButton = (Button) findViewById(R.id.hujiao_BT);

		controlManager = ControlManager.getInstance(context);
	}

	private void initListeners() {

	}

	/**
	 * Disables every input while a request is pending. INVISIBLE keeps the progress bar's space
	 * when idle.
	 */
	void setBusy(boolean isBusy) {
		if (isBusy) {
			progressBar.setVisibility(View.VISIBLE);
			connectButton.setEnabled(false);
			cancelButton.setEnabled(false);
			scanButton.setEnabled(false);
			eyeButton.setEnabled(false);
			ssidEdit.setEnabled(false);
			pskEdit.setEnabled(false);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			connectButton.setEnabled(true);
			cancelButton.setEnabled(true);
			scanButton.setEnabled(true);
			eyeButton.setEnabled(true);
			ssidEdit.setEnabled(true);
			pskEdit.setEnabled(true);
		}
	}

	/**
	 * Hands the result to resultHandler as a message rather than touching the views from the
	 * callback.
	 */
	@Override
	public void onWifiConfigResult(int result, Object msg) {
		Message message = new Message();
		message.what = 1;
		message.arg1 = result;
		resultHandler.sendMessage(message);
	}

}
