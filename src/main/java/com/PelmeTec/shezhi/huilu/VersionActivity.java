package com.PelmeTec.shezhi.huilu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.PelmeTec.common.db.CommandSender;
import com.PelmeTec.common.db.callback.ParamMapCallback;
import com.PelmeTec.shezhi.huilu.callback.StateCallback;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.jichuActivity;

import app.store.ChannelManager2;
import app.store.ControlManager;
import com.PelmeTec.shezhi.huilu.model.DeviceStatusEntity;
import app.store.SensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the firmware version of one circuit ("inttype" 0, channel "id") or one switch ("inttype"
 * 1, sensor "id"). A circuit's version comes with its device status from the controller (as the
 * curtain view reads it); a switch's is read from the device as parameter 50 of a 2.4G parameter
 * query, the same entry the smart-switch screen shows as "V a.b.c.d".
 */
public class VersionActivity extends jichuActivity implements ParamMapCallback, StateCallback {

	LoadingDialog progressDialog;
	Handler delayHandler = new Handler();
	Runnable delayRunnable = new VersionTimeoutTask(this);
	Handler handler = new VersionHandler(this);
	boolean loading;
	int loadCount;
	int timeoutSeconds = 10;

	private TextView versionText;
	/**
	 * -1 means a switch lookup; only a circuit that is found sets a real id, and that id picks the
	 * query path.
	 */
	private int channelId = -1;
	private String address;
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		TitleBarUI titleBar = (TitleBarUI) findViewById(R.id.version_TB);
		titleBar.setZhongjianText(getString(R.string.act_about_ekontrol_version_title));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new VersionDialogCallback(this));
		versionText = (TextView) findViewById(R.id.version_TV);

		int type = getIntent().getIntExtra("inttype", 0);
		int id = getIntent().getIntExtra("id", -1);
		String name = null;
		if (type == 0) {
			Channel channel = new ChannelManager2(this).findChannelById(id);
			if (channel != null) {
				name = channel.getName();
				address = channel.getAddress();
				channelId = id;
			}
		} else {
			Sensor sensor = new SensorManager(this).getSensor(id);
			if (sensor != null) {
				name = sensor.getName();
				address = sensor.getAddress();
			}
		}
		((TextView) findViewById(R.id.version_name_TV)).setText(name == null ? "" : name);
		((TextView) findViewById(R.id.version_address_TV)).setText(address == null ? "" : address);
		// An unknown id leaves the address null, so nothing is queried and both text views stay
		// empty.
		if (address != null) {
			queryVersion();
		}
	}

	/**
	 * The spinner, the loading flag and the timeout task are all set up before the request goes
	 * out. Both reply paths clear loading.
	 */
	private void queryVersion() {
		progressDialog = LoadingDialog.create(this);
		progressDialog.show(progressDialog, getString(R.string.str_version_querying), 0, 0);
		loading = true;
		loadCount = 0;
		// The timeout task is posted at once, not after a delay.
		delayHandler.post(delayRunnable);
		if (channelId != -1) {
			ControlManager.getInstance(this).sendHuiluJ(channelId, this);
			return;
		}
		List<Integer> items = new ArrayList<Integer>();
		items.add(50);
		CommandSender sender = CommandSender.getInstance(this);
		// The listener is set on the shared sender before the query and cleared in onDestroy.
		sender.setDataListener(this);
		sender.getSmartSwitchData(address, items);
	}

	@Override
	public void onParamsLoaded(Map<Integer, String> params) {
		loading = false;
		String hex = params == null ? null : params.get(50);
		if (hex != null && hex.length() == 10) {
			version = "V " + Integer.parseInt(hex.substring(2, 4), 16) + "." + Integer.parseInt(hex.substring(4, 6), 16)
					+ "." + Integer.parseInt(hex.substring(6, 8), 16) + "." + Integer.parseInt(hex.substring(8), 16);
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onState(int status, DeviceStatusEntity deviceStatus) {
		// Success needs status 0 and a non-null version. Anything else reports message 2.
		loading = false;
		if (status == 0 && deviceStatus != null && deviceStatus.getVersion() != null) {
			version = "V " + deviceStatus.getVersion();
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	void refreshVersionView() {
		versionText.setText(version);
	}

	void showErrorDialog(Message msg) {
		versionText.setText(R.string.str_version_query_fail);
		CustomToast.showCenterToast(this, getString(R.string.str_version_query_fail));
	}

	@Override
	protected void onDestroy() {
		// Removing the timeout task and clearing the sender's listener stops both from calling
		// into this activity after it is destroyed.
		delayHandler.removeCallbacks(delayRunnable);
		CommandSender.getInstance(this).setDataListener(null);
		super.onDestroy();
	}
}
