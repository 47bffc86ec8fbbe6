/*
 * Settings panel for a channel. Two toggles and three buttons each send a command triple (device
 * type, command, method) through ControlManager, and a refresh button asks for the channel's
 * current state. A request opens a loading dialog and schedules a 5-second timer task. Replies
 * come back through onObject and onState, which post message codes to a Handler built on
 * PipeiHandlerCallbackChuanglian. The last triple sent is kept so that refreshDisplay can mirror
 * it, while setUI decodes a status string's flag bits into the labels and toggles. setChannel must
 * be called before any request is sent.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.ControlManager;
import com.PelmeTec.listener.SimpleCallback;
import com.PelmeTec.shezhi.huilu.callback.ObjectCallback;
import com.PelmeTec.shezhi.huilu.callback.StateCallback;
import com.PelmeTec.shezhi.huilu.model.DeviceStatusEntity;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.ui.SwitchButton;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.StringUtils;

import java.util.Timer;

public class DiandongChuanglianView extends FrameLayout implements android.view.View.OnClickListener, ObjectCallback, StateCallback {

	private SwitchButton switchButton;
	private SwitchButton secondSwitchButton;
	private TextView directionLabel;
	private TextView positionLabel;
	Handler handler;
	LinearLayout mainLayout;
	private ControlManager deviceSender;
	Button refreshButton;
	private Channel channel;
	SimpleCallback finishListener;
	Context context;
	/**
	 * The last triple passed to sendCommand. It is stored only when a channel is set, and
	 * refreshDisplay reads it back.
	 */
	private int commandValue;
	private int deviceType;
	private int operateWay;
	LoadingDialog loadingDialog;
	Timer timeoutTimer;

	public DiandongChuanglianView(Context context) {
		super(context);
		handler = new Handler(new PipeiHandlerCallbackChuanglian(this));
		init(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.switchButton:
				// The toggle's state before the click picks the method: not on sends method 0 and
				// on sends method 1, with device type 3 here and 2 for the second switch.
				if (!switchButton.isToggleOn()) {
					switchButton.setToggleOff(false);
					sendCommand(3, 0, 0);
				} else {
					switchButton.setToggleOn(false);
					sendCommand(3, 0, 1);
				}
				break;
			case R.id.switchButton2:
				if (!secondSwitchButton.isToggleOn()) {
					secondSwitchButton.setToggleOff(false);
					sendCommand(2, 0, 0);
				} else {
					secondSwitchButton.setToggleOn(false);
					sendCommand(2, 0, 1);
				}
				break;
			case R.id.shuaxin_BT:
				requestRefresh();
				break;
			case R.id.baocunshangBT:
				// Device type 1 commands. Saving sends command 1 or 2 with method 1, and reset
				// sends command 3 with method 0, so refreshDisplay would show UIYishezhi or
				// UIWeishezhi in turn.
				sendCommand(1, 1, 1);
				break;
			case R.id.baocunxiaBT:
				sendCommand(1, 2, 1);
				break;
			case R.id.chongzhiBT:
				sendCommand(1, 3, 0);
				break;
			default:
				break;
		}
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
		// Both toggles are set on first, then requestRefresh asks for the real state to overwrite
		// them.
		switchButton.setToggleOn();
		secondSwitchButton.setToggleOn();
		requestRefresh();
	}

	public void setFinishListener(SimpleCallback finishListener) {
		this.finishListener = finishListener;
	}

	private void bindListeners() {
		findViewById(R.id.baocunshangBT).setOnClickListener(this);
		findViewById(R.id.baocunxiaBT).setOnClickListener(this);
		findViewById(R.id.chongzhiBT).setOnClickListener(this);
		secondSwitchButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	private void findViews() {
		switchButton = (SwitchButton) findViewById(R.id.switchButton);
		secondSwitchButton = (SwitchButton) findViewById(R.id.switchButton2);
		directionLabel = (TextView) findViewById(R.id.BiaozhiTV);
		positionLabel = (TextView) findViewById(R.id.xingchengxainweiTV);
		refreshButton = (Button) findViewById(R.id.shuaxin_BT);
		mainLayout = (LinearLayout) findViewById(R.id.zhuLL);
		deviceSender = ControlManager.getInstance(context);
	}

	final void refreshDisplay() {
		LogUtils.logDebug(deviceType + "=Operate_way==" + operateWay);
		// Updates only the control that matches the last device type: 1 sets the position label, 2
		// sets the second toggle and the direction label, and anything else sets the first toggle.
		// In each case method 1 means the off or set variant.
		if (1 == deviceType) {
			if (1 == operateWay) {
				positionLabel.setText(R.string.UIYishezhi);
			} else {
				positionLabel.setText(R.string.UIWeishezhi);
			}
		} else if (2 == deviceType) {
			if (1 == operateWay) {
				secondSwitchButton.setToggleOff();
				directionLabel.setText(R.string.UIFanzhuan);
			} else {
				secondSwitchButton.setToggleOn();
				directionLabel.setText(R.string.UIZhengzhuan);
			}
		} else {
			if (1 == operateWay) {
				switchButton.setToggleOff();
			} else {
				switchButton.setToggleOn();
			}
		}
	}

	private void init(Context context) {
		this.context = context;
		FrameLayout.inflate(context, R.layout.layout_chuanglian_dianji_shezhi, this);
		findViews();
		// Context is stored before inflation because findViews uses it for
		// ControlManager.getInstance.
		placeholder();
		bindListeners();
	}

	// 主动刷新电机位置和方向
	private void requestRefresh() {
		// Without a channel, nothing is shown or sent.
		if (channel != null) {
			loadingDialog = LoadingDialog.create(context);
			loadingDialog.show(loadingDialog, (new StringBuilder()).append(getResources().getString(R.string.str_please_wait)).append("...").toString(), 0, 0);
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new PipeiRetryTaskChuanglian(this), 5000);
			deviceSender.sendHuiluJ(channel.getChannelId(), this);
		}
	}

	// 发送命令
	private void sendCommand(int devType, int cmd, int method) {
		// The loading dialog and the 5-second ChuanglianRetryTask are started even when channel is
		// null; only storing the triple and sending are skipped.
		loadingDialog = LoadingDialog.create(context);
		loadingDialog.show(loadingDialog, (new StringBuilder()).append(getResources().getString(R.string.str_please_wait)).append("...").toString(), 0, 0);
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new ChuanglianRetryTask(this), 5000);
		if (channel != null) {
			deviceType = devType;
			commandValue = cmd;
			operateWay = method;
			LogUtils.logDebug(deviceType + "==Cmd_type==" + operateWay);
			deviceSender.sendChannelHuilu(channel, devType, cmd, method, this);
		}
	}

	final void setUI(DeviceStatusEntity model) {
		// The panel is shown and the refresh button hidden before validation, so this happens even
		// for a null or empty state.
		mainLayout.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.GONE);
		if (model == null || StringUtils.isEmpty(model.getState())) {
			return;
		}
		try {
			String stateNow = model.getState();
			if (VersionUtil.isBlank(stateNow)) {
				return;
			}
			LogUtils.logDebug("state==" + stateNow);
			if (stateNow.length() < 6) {
				return;
			}
			// Characters 4 and 5 of the state are read as one hex byte and turned into an
			// 8-character binary string. The checks above ensure there are at least 6 characters.
			int huanJingLiang = Integer.parseInt(stateNow.substring(4, 6), 16);
			String string = Integer.toBinaryString(huanJingLiang);
			String binaryString = VersionUtil.padOrTrim(string, 8);
			// The string is read from the right: position 7 drives the position label, 6 the first
			// toggle, and 5 the second toggle with the direction label. For example, "00000101"
			// gives UIYishezhi, the first toggle on, and the second toggle off with UIFanzhuan.
			String guanghuanFangxiang = binaryString.substring(7, 8);
			String zhengzhuanFangxiang = binaryString.substring(6, 7);
			String sBit5 = binaryString.substring(5, 6);
			LogUtils.logDebug((new StringBuilder()).append("-binaryString-").append(binaryString).toString());
			if ("1".equals(guanghuanFangxiang)) {
				positionLabel.setText(R.string.UIYishezhi);
			} else {
				positionLabel.setText(R.string.UIWeishezhi);
			}
			if ("1".equals(zhengzhuanFangxiang)) {
				switchButton.setToggleOff();
			} else {
				switchButton.setToggleOn();
			}
			if ("1".equals(sBit5)) {
				secondSwitchButton.setToggleOff();
				directionLabel.setText(R.string.UIFanzhuan);
			} else {
				secondSwitchButton.setToggleOn();
				directionLabel.setText(R.string.UIZhengzhuan);
			}
		} catch (Exception e) {
			// A state that is not hex, or a substring out of range, is printed and ignored;
			// controls already updated keep their new state.
			e.printStackTrace();
		}
	}

	@Override
	public void onObject(int code, Object objData) {
		// Code 0 posts message 4 and any other code posts 2.
		if (code == 0) {
			handler.sendEmptyMessage(4);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onState(int code, DeviceStatusEntity model) {
		if (code == 0) {
			Message message = new Message();
			message.what = 1;
			message.obj = model;
			handler.sendMessage(message);
		} else if (code == -1 || code == 8) {
			handler.sendEmptyMessage(5);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	private void placeholder() {
	}

}
