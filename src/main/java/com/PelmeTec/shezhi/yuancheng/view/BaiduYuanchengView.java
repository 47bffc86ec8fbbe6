package com.PelmeTec.shezhi.yuancheng.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.listener.SimpleCallback;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.ui.SwitchButton;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.entity.YunbaIo;
import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.DialogHolder2;
import com.pelmetec.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import app.protocol.CommClient;
import app.store.ControlManager;

/**
 * 远程服务器设置面板：打开时向控制器查询平台配置（baidu_iothub / emqx / tcpsrv），
 * 可选择服务器、修改地址端口等并保存到控制器，或恢复默认。结果由BaiduYuanchengMessageHandler处理。
 */
public class BaiduYuanchengView extends FrameLayout implements View.OnClickListener {

	/** 服务器选项，顺序与applyConfig的index一致 */
	static final String[] SERVER_NAMES = { "baidu_iothub", "emqx", "tcpsrv" };
	/** 等待控制器回复的秒数 */
	private static final int WAIT_SECONDS = 10;

	Context context;
	private final Controller controller;
	LinearLayout baseLayout;
	private LinearLayout detailLayout;
	/**
	 * A Handler built this way uses the Looper of the constructing thread, so callback results are
	 * delivered to the thread that creates the view.
	 */
	Handler uiHandler = new BaiduYuanchengMessageHandler(this);
	LoadingDialog loadingDialog;
	LoadingTask queryTask;
	SwitchButton toSwitch;
	SwitchButton toggleSwitch;
	YunbaIo baiduConfig;
	YunbaIo emqxConfig;
	YunbaIo tcpsrvConfig;
	SimpleCallback finishListener;
	boolean querying;
	boolean dibanbenFinished;
	boolean pendingDialog;
	private int serverIndex;
	private TextView serverText;
	private EditText addrEdit;
	private EditText portEdit;
	private EditText topicEdit;
	private EditText userEdit;
	private EditText keyEdit;
	private Button saveButton;
	private Button defaultButton;

	/**
	 * Order matters: initView creates the widgets that applyConfig writes to, and buildConfig must
	 * run first so baiduConfig is not null. The form shows baidu_iothub until the query answers.
	 */
	public BaiduYuanchengView(Activity activity, Controller controller) {
		super(activity);
		this.context = activity;
		this.controller = controller;
		initView();
		buildConfig();
		applyConfig(baiduConfig, 0);
		queryConfig();
	}

	/**
	 * Converts dp to pixels and truncates; at density 2.0, 12 dp gives 24 px.
	 */
	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private LinearLayout row(String label, View value) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp(12), dp(6), dp(12), dp(6));
		TextView labelView = new TextView(context);
		labelView.setText(label);
		labelView.setTextColor(Color.BLACK);
		// The label has a fixed width of 100 dp; width 0 with weight 1 gives the value all the
		// remaining width.
		row.addView(labelView, new LinearLayout.LayoutParams(dp(100), LayoutParams.WRAP_CONTENT));
		row.addView(value, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return row;
	}

	private EditText edit(boolean number) {
		EditText e = new EditText(context);
		e.setSingleLine(true);
		if (number) {
			// Only the port field uses number input; every other field accepts any text.
			e.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		return e;
	}

	private void initView() {
		baseLayout = new LinearLayout(context);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		// INVISIBLE rather than GONE, so the panel keeps its size in the layout while hidden.
		baseLayout.setVisibility(View.INVISIBLE);
		toSwitch = new SwitchButton(context);
		toSwitch.setOnToggleChanged(new SwitchListener(this));
		baseLayout.addView(row("远程服务器", toSwitch));

		detailLayout = new LinearLayout(context);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		serverText = new TextView(context);
		// This id is the "viewid" value passed to ServerSelectListener in onClick.
		serverText.setId(R.id.server_TV);
		serverText.setTextColor(Color.BLACK);
		serverText.setOnClickListener(this);
		detailLayout.addView(row("服务器", serverText));
		addrEdit = edit(false);
		detailLayout.addView(row("地址", addrEdit));
		portEdit = edit(true);
		detailLayout.addView(row("端口", portEdit));
		topicEdit = edit(false);
		detailLayout.addView(row("主题", topicEdit));
		userEdit = edit(false);
		detailLayout.addView(row("用户名", userEdit));
		keyEdit = edit(false);
		detailLayout.addView(row("密钥", keyEdit));
		toggleSwitch = new SwitchButton(context);
		detailLayout.addView(row("自动注册", toggleSwitch));
		baseLayout.addView(detailLayout);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(dp(12), dp(6), dp(12), dp(6));
		defaultButton = new Button(context);
		defaultButton.setText("恢复默认");
		defaultButton.setOnClickListener(this);
		saveButton = new Button(context);
		saveButton.setText(R.string.str_save);
		saveButton.setOnClickListener(this);
		buttons.addView(defaultButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(saveButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		baseLayout.addView(buttons);
		addView(baseLayout);
	}

	public void setFinishListener(SimpleCallback listener) {
		this.finishListener = listener;
	}

	/** 控制器版本过低或使用云巴时直接结束（通知finishListener） */
	public void setDibanbenTofinish(boolean finish) {
		this.dibanbenFinished = finish;
	}

	/** 远程服务器开关：打开时显示服务器设置 */
	void setShowView(boolean show) {
		detailLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 三个服务器的配置，控制器没有给出的用空配置 */
	void buildConfig() {
		// The null checks keep configs that are already set; only missing ones get an empty config
		// that carries just the name.
		if (baiduConfig == null) {
			baiduConfig = newConfig(SERVER_NAMES[0]);
		}
		if (emqxConfig == null) {
			emqxConfig = newConfig(SERVER_NAMES[1]);
		}
		if (tcpsrvConfig == null) {
			tcpsrvConfig = newConfig(SERVER_NAMES[2]);
		}
	}

	private static YunbaIo newConfig(String name) {
		YunbaIo config = new YunbaIo();
		config.setName(name);
		return config;
	}

	private YunbaIo currentConfig() {
		// Any index other than 1 or 2 falls back to baidu_iothub.
		return serverIndex == 1 ? emqxConfig : serverIndex == 2 ? tcpsrvConfig : baiduConfig;
	}

	/** 显示配置，index为服务器序号 */
	void applyConfig(YunbaIo config, int index) {
		serverIndex = index;
		// index must be 0 to 2, or SERVER_NAMES throws ArrayIndexOutOfBoundsException.
		serverText.setText(SERVER_NAMES[index]);
		// Only "enable", in any letter case, counts as on; null or any other state turns the
		// switch off and hides the details.
		boolean enabled = "enable".equalsIgnoreCase(config.getState());
		if (enabled) {
			toSwitch.setToggleOn(false);
		} else {
			toSwitch.setToggleOff(false);
		}
		setShowView(enabled);
		addrEdit.setText(config.getAddr() == null ? "" : config.getAddr());
		// Port 0 shows as an empty field, and saveConfig turns an empty field back into 0.
		portEdit.setText(config.getPort() == 0 ? "" : String.valueOf(config.getPort()));
		topicEdit.setText(config.getTopic() == null ? "" : config.getTopic());
		userEdit.setText(config.getUser_name() == null ? "" : config.getUser_name());
		keyEdit.setText(config.getUser_key() == null ? "" : config.getUser_key());
	}

	/** 向控制器查询当前的平台配置 */
	private void queryConfig() {
		querying = true;
		queryTask = new LoadingTask(context);
		queryTask.setResultListener(new OverTimeListener(this));
		// The task ends after WAIT_SECONDS (10 s) and reports to OverTimeListener; the reply below
		// arrives separately.
		queryTask.execute(WAIT_SECONDS);
		ControlManager.getInstance(context).sendBToController(controller.getControllerId(),
				new CommClient.YunbaCallback() {
					@Override
					public void onYunbaResult(String addr, int code, YunbaIo yunbaIo) {
						// The reply comes on a callback thread, so it is turned into messages: 1
						// carries a config with a known server name, 4 is success without one, 3
						// is code 5 or 6, and 2 carries any other code in arg1.
						if (code == 0 && yunbaIo != null && isServerName(yunbaIo.getName())) {
							uiHandler.obtainMessage(1, yunbaIo).sendToTarget();
						} else if (code == 0) {
							uiHandler.sendEmptyMessage(4);
						} else if (code == 5 || code == 6) {
							uiHandler.sendEmptyMessage(3);
						} else {
							uiHandler.obtainMessage(2, code, 0).sendToTarget();
						}
					}
				});
	}

	private static boolean isServerName(String name) {
		for (String s : SERVER_NAMES) {
			if (s.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** 恢复默认：清除控制器上的平台配置 */
	void requestDefaultConfig() {
		// A null config asks for the defaults and arms HeartbeatTask instead of KeepAliveTask as
		// the timeout.
		send(null);
	}

	/** 把界面上的设置保存到控制器 */
	void saveConfig() {
		YunbaIo config = currentConfig();
		// Edits go only into the config of the selected server; the other two keep their values.
		config.setState(toSwitch.isToggleOn() ? "enable" : "disable");
		config.setAddr(addrEdit.getText().toString().trim());
		try {
			// An empty, non-numeric or too-large port such as "99999999999" throws
			// NumberFormatException and is saved as 0.
			config.setPort(Integer.parseInt(portEdit.getText().toString().trim()));
		} catch (NumberFormatException e) {
			config.setPort(0);
		}
		config.setTopic(topicEdit.getText().toString().trim());
		config.setUser_name(userEdit.getText().toString().trim());
		config.setUser_key(keyEdit.getText().toString().trim());
		config.setAuto_reg(toggleSwitch.isToggleOn() ? 1 : 0);
		send(config);
	}

	private void send(YunbaIo config) {
		// pendingDialog is cleared here, so only the first send after it is set shows a loading
		// dialog.
		if (pendingDialog) {
			pendingDialog = false;
			loadingDialog = LoadingDialog.create(context);
			loadingDialog.show(loadingDialog, context.getString(R.string.str_please_wait), 0, 0);
		}
		final Timer timer = new Timer();
		// The timeout task fires after 10000 ms unless a reply cancels the timer first.
		timer.schedule(config == null ? new HeartbeatTask(this) : new KeepAliveTask(this), WAIT_SECONDS * 1000L);
		ControlManager.getInstance(context).sendYunbaIo(controller.getControllerId(), config,
				new CommClient.IoResultCallback() {
					@Override
					public void onIoResult(int code, String addr, Object data) {
						timer.cancel();
						if (code == 0) {
							// 153 means success; 152 carries the error code in arg1.
							uiHandler.sendEmptyMessage(153);
						} else {
							uiHandler.obtainMessage(152, code, 0).sendToTarget();
						}
					}
				});
	}

	private void confirm(String message, int type) {
		DialogHolder2 holder = new DialogHolder2(context);
		TianjiachangyongDialogView view = new TianjiachangyongDialogView(context, message, null);
		// Type 2 is save and type 1 is restore defaults, matching the calls in onClick.
		view.setClick_Listener(new DialogConfirmListener(this, holder, type));
		holder.show(view);
	}

	@Override
	public void onClick(View v) {
		if (v == serverText) {
			new AlertDialog.Builder(context).setItems(SERVER_NAMES, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Map<String, Object> value = new HashMap<String, Object>();
					value.put("viewid", R.id.server_TV);
					// which is the list position, 0 to 2, in the order of SERVER_NAMES.
					value.put("id", which);
					new ServerSelectListener(BaiduYuanchengView.this).onValueResult(value);
				}
			}).show();
		} else if (v == saveButton) {
			confirm("保存远程服务器设置？", 2);
		} else if (v == defaultButton) {
			confirm("恢复默认的远程服务器设置？", 1);
		}
	}
}
