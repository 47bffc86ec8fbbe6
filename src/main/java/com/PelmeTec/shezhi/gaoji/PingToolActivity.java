/*
 * Screen that pings an address and shows a time for each reply. startPing validates the typed
 * address, marks a run as active, shows a loading dialog, clears old rows and posts 2051 to
 * PingResultHandler. startPingThread runs PingStartRunnable on a new thread. pingController runs
 * the system ping binary against a Controller's IP. It posts the result group first as 2049, then
 * 2050 after each timed reply, and 2052 when output ends.
 */
package com.PelmeTec.shezhi.gaoji;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.entity.DeviceGroup;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.jichuActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PingToolActivity extends jichuActivity implements View.OnClickListener {
	private TitleBarUI titleBar;
	/**
	 * Package-visible so the handler and runnables in this package can use it, like ipInput,
	 * loadingDialog and running.
	 */
	LinearLayout resultContainer;
	EditText ipInput;
	private TextView pingText;
	LoadingDialog loadingDialog;
	/**
	 * Set by startPing; while it is true, startPing returns at once, so repeat taps do nothing.
	 */
	boolean running = false;
	Handler handler = new PingResultHandler(this);

	final void startPing() {
		if (running)
			return;
		String addr = ipInput.getText().toString().trim();
		if (addr.length() == 0) {
			CustomToast.showCenterToast(PingToolActivity.this,
					getString(R.string.act_add_controller_ip_not_null));
			return;
		}
		// An invalid address, unlike an empty one, also clears the input.
		if (!CommonUtils.isIpAddress(addr)) {/************************************** 验证IP */
			CustomToast.showCenterToast(PingToolActivity.this, getString(R.string.act_setup_ip_valid_warning));
			ipInput.setText("");
			return;
		}
		running = true;
		this.loadingDialog = LoadingDialog.create(this);
		this.loadingDialog.show(this.loadingDialog,
				getResources().getString(R.string.str_jiancha_wangluo), 0);

		resultContainer.removeAllViews();

		// This method only posts 2051; the rest of the work continues from the handler.
		handler.sendEmptyMessage(2051);

	}

	private void setupViews() {
		initTitleBar();
		resultContainer = (LinearLayout) findViewById(R.id.jiankong_LL);
		ipInput = (EditText) findViewById(R.id.kz_ip_ET);
		pingText = (TextView) findViewById(R.id.ping_TV);

	}

	private void setupNothing() {
	}

	private void initTitleBar() {
		this.titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		this.titleBar.setZhongjianText("PingTools");
		this.titleBar.setLeftImageResources(R.drawable.back);
		this.titleBar.setListener(new PingCloseListener(this));
	}

	private void bindListeners() {
		pingText.setOnClickListener(this);

		ipInput.setOnEditorActionListener(new PingEditorActionListener(this));
	}

	/**
	 * Runs PingStartRunnable off the UI thread, because pingController blocks while it reads
	 * process output.
	 */
	final void startPingThread() {
		new Thread(new PingStartRunnable(this)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ping_TV:
			startPing();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingtools);
		setupViews();
		setupNothing();
		bindListeners();
	}

	/**
	 * The group is posted before it holds any rows. The same DeviceGroup and its items list are
	 * then filled from this thread, so the handler's object gains rows after the message.
	 */
	void pingController(Controller controller) throws IOException {
		DeviceGroup deviceGroup = new DeviceGroup();
		deviceGroup.index = 1;
		deviceGroup.checked = true;
		deviceGroup.entity = controller;
		deviceGroup.name = "APP";
		deviceGroup.items = new ArrayList<Map<String, Object>>();
		Message message = new Message();
		message.what = 2049;
		message.obj = deviceGroup;
		handler.sendMessage(message);

		// -c 3 sends three echo requests and -W 4 waits up to four seconds for each reply. Output
		// is read line by line until the process closes its stream.
		java.lang.Process process = java.lang.Runtime
				.getRuntime()
				.exec("/system/bin/ping -c 3 -W 4 " + controller.getIpAddress());
		InputStreamReader r = new InputStreamReader(process.getInputStream());
		LineNumberReader returnData = new LineNumberReader(r);
		String returnMsg = "";
		String line = "";
		// Counts every output line, header lines included. It is the fallback id when no sequence
		// number can be parsed.
		int count = 0;
		while ((line = returnData.readLine()) != null) {
			LogUtils.logDebug(line);
			count++;
			boolean foundTime = false;
			// Only lines with the IP followed by a colon are used. For "64 bytes from <ip>:
			// icmp_seq=2 ttl=64 time=1.2 ms", the text after the colon loses "ttl=64 " and every
			// "=", which gives " icmp_seq2 time1.2 ms".
			if (line.contains(controller.getIpAddress() + ":")) {
				String value = line.split(controller.getIpAddress() + ":")[1]
						.replace("ttl=64 ", "").replace("ttl=255 ", "").replace("=", "");
				int times = count;
				String ping = "";
				if (value.contains("time")) {
					// Splitting on "time" gives [" icmp_seq2 ", "1.2 ms"]. Exactly two parts are
					// required; any other count leaves the line untimed.
					String[] valueArray = value.split("time");
					if (valueArray != null && valueArray.length == 2) {
						ping = valueArray[1];
						foundTime = true;
						String timeStr = valueArray[0];
						try {
							if (timeStr.contains("icmp_seq")) {
								String[] timeStrArray = timeStr
										.split("icmp_seq");
								String timeStrVal = timeStrArray[1];
								// Only the first character after icmp_seq is read, so " icmp_seq2
								// " gives 2. A parse error keeps times at the line count.
								times = Integer
										.parseInt(timeStrVal.substring(0, 1));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				// Untimed lines store the whole cleaned text and send no 2050. Timed lines store
				// just the time and send 2050 with the controller.
				if (!foundTime) {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("id", times);
					map1.put("ping", value);
					deviceGroup.items.add(map1);
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("id", times);
					map1.put("ping", ping);
					deviceGroup.items.add(map1);
					Message message1 = new Message();
					message1.obj = controller;
					message1.what = 2050;
					handler.sendMessage(message1);
				}
			}
			returnMsg = returnMsg + line;
		}
		// 2052 marks the end of output. The packet-loss check on the joined text only chooses
		// which log line to write.
		Message message1 = new Message();
		message1.obj = controller;
		message1.what = 2052;
		handler.sendMessage(message1);
		if (returnMsg.indexOf("100% packet loss") != -1) {
			LogUtils.logDebug("与 " + controller.getIpAddress() + " " + "连接不畅通.");
		} else {
			LogUtils.logDebug("与 " + controller.getIpAddress() + " " + "连接畅通.");
		}
	}

}
