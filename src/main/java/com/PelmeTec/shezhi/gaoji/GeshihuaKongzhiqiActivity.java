/*
 * Screen that formats one controller and lists forwarders that can be rebound. On create it loads
 * either the current controller or the one keyed by the "Address" extra, fills the name and
 * address labels, and builds one item view per stored forwarder. Pressing restart shows a warning
 * dialog, and accepting it calls startFormat. That method sets busy, starts a LoadingTask and
 * sends the format command with this activity as PairCallback. onPairResult posts 8743 or 8744 to
 * the handler, which clears busy and shows the done dialog or an error toast; the task listener
 * may post 8738 for over time.
 */
package com.PelmeTec.shezhi.gaoji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.protocol.PairCallback;
import app.store.CommonItemManager;
import app.store.ControlManager;
import app.store.SceneManager2;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.shezhi.gaoji.view.ZhuanfaqiItemView;
import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.DialogView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.List;

public class GeshihuaKongzhiqiActivity extends jichuActivity implements View.OnClickListener, PairCallback,
		ValueListener {
	private TitleBarUI titleBar;
	private TextView nameText;
	private TextView typeText;
	private Button restartButton;
	private LinearLayout zhuanfaContainer;
	/**
	 * Set in populateZhuanfaqi, so it stays null until setupViews has run.
	 */
	private ControlManager sender;

	private SceneManager2 controllerStore;
	private Controller controller;
	private CommonItemManager zhuanfaqiStore;
	/**
	 * Kept so that the handler can stop the task and onDestroy can dismiss its progress dialog.
	 */
	LoadingTask loadTask;

	/**
	 * True from startFormat until the handler receives 8743, 8744 or 8738. GeshihuaTaskListener
	 * reads it to decide whether to report over time.
	 */
	boolean busy = false;
	private String address = null;
	/**
	 * Read from the "issousuo" extra. When it is true the back button is hidden, and startFormat
	 * re-initialises the connection before it formats.
	 */
	private boolean fromSearch = false;

	/**
	 * Created with the activity, so messages from onPairResult and the task listener are handled
	 * on the thread that built this activity.
	 */
	Handler handler = new GeshihuaMessageHandler(this);

	/**
	 * Each call uses a fresh DialogHolder2. The listener gets that same holder so it can dismiss
	 * the dialog, and it forwards type to startFormat.
	 */
	private void showConfirm(final int type) {
		DialogHolder2 d = new DialogHolder2(this);
		String str = getResources().getString(R.string.UI_kongzhiqi_geshihua_tishi1);
		TianjiachangyongDialogView v = new TianjiachangyongDialogView(this, str, null);
		v.setClick_Listener(new GeshihuaRetryDialogListener(this, d, type));
		d.show(v);
	}

	/**
	 * The loading task starts before the command is sent, so its dialog is already showing while
	 * the reply is awaited.
	 */
	final void startFormat(int type) {
		busy = true;
		loadTask = new LoadingTask(GeshihuaKongzhiqiActivity.this);
		loadTask.setDialogEnabled(true);
		loadTask.setResultListener(new GeshihuaTaskListener(this));
		loadTask.execute(28);
		if (fromSearch)
			sender.initConnection();
		sender.formatController(controller.getControllerId(), this);
	}

	/**
	 * The restart-complete and format-hint strings are joined with a space. The OK button closes
	 * this screen through GeshihuaExitDialogListener.
	 */
	final void showRestartDone() {
		DialogHolder2 d = new DialogHolder2(this);
		DialogView dv = new DialogView(this);
		dv.setTitle2_TVVisibility(false);
		dv.setTitle_TV(getResources().getString(R.string.UI_kongzhiqi_chongqi_wanchengtishi) + " "
				+ getResources().getString(R.string.UI_kongzhiqi_geshihua_tishi2));
		dv.setQuedingTV(getResources().getString(R.string.ok));
		dv.setQuedingListener(new GeshihuaExitDialogListener(this, d));
		d.show(dv, false);
	}

	/**
	 * Order matters: initData finds zhuanfaContainer and creates zhuanfaqiStore, which
	 * populateZhuanfaqi uses, and it finds restartButton before bindListeners sets its listener.
	 */
	private void setupViews() {
		initData();
		populateZhuanfaqi();
		bindListeners();
	}

	private void initTitleBar() {
		this.titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		this.titleBar.setZhongjianText(getString(R.string.UI_geshihua_TV));
		this.titleBar.setLeftImageResources(R.drawable.back);
		this.titleBar.setListener(new GeshihuaBackListener(this));
	}

	private void bindListeners() {
		this.restartButton.setOnClickListener(this);
	}

	/**
	 * Every item view gets this activity as its click listener, so a tap reaches onValueResult.
	 * The container is cleared first so a repeat call does not duplicate rows, and the whole
	 * section is hidden when the store holds no forwarders.
	 */
	private void populateZhuanfaqi() {
		sender = ControlManager.getInstance(this);
		List<Forwarder> zhuanfaqis = zhuanfaqiStore.getItems();
		if (zhuanfaqis.size() > 0) {
			findViewById(R.id.ZongzhaunfaLL).setVisibility(View.VISIBLE);
			zhuanfaContainer.removeAllViews();
			for (int i = 0; i < zhuanfaqis.size(); i++) {
				Forwarder forwarder = zhuanfaqis.get(i);
				ZhuanfaqiItemView itemView = new ZhuanfaqiItemView(this);
				itemView.setForwarder(forwarder);
				itemView.setMyclickListener(this);
				zhuanfaContainer.addView(itemView);
			}
		} else {
			findViewById(R.id.ZongzhaunfaLL).setVisibility(View.GONE);
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		address = intent.getStringExtra("Address");
		// 扫描过来的
		fromSearch = intent.getBooleanExtra("issousuo", false);
		// initTitleBar runs before this inside initData, so titleBar has already been found here.
		if (fromSearch && titleBar != null)
			titleBar.setfanhuivisibility(false);

	}

	private void initData() {
		initTitleBar();
		readIntentExtras();
		nameText = (TextView) findViewById(R.id.name_TV);
		typeText = (TextView) findViewById(R.id.leixing_TV);
		restartButton = (Button) findViewById(R.id.chongqi_BT);
		zhuanfaContainer = (LinearLayout) findViewById(R.id.ZhuanfaLL);
		controllerStore = new SceneManager2(this);
		zhuanfaqiStore = new CommonItemManager(this);

		// With no "Address" extra, the current controller is used. Otherwise the controller with
		// that key is looked up.
		if (StringUtils.isEmpty(address)) {
			controller =  controllerStore.getCurrentScene();
		} else {
			controller = controllerStore.getSceneByKey(address);
		}

		// A missing controller leaves both labels as the layout set them. An empty name or address
		// leaves only that label unchanged.
		if (controller != null) {
			if (!StringUtils.isEmpty(controller.getName())) {
				nameText.setText(controller.getName());
			}

			if (!StringUtils.isEmpty(controller.getAddress())) {
				typeText.setText(controller.getAddress());
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the binding screen opened from onValueResult. When that screen returns OK,
		// this screen closes as well.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			finish();
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The restart button passes type 1 through the warning dialog to startFormat.
		case R.id.chongqi_BT:
			showConfirm(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_controller_geshihua);
		setupViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception thrown while dismissing is caught and printed, so destruction still
		// completes.
		try {
			if (loadTask != null && loadTask.progressDialog != null) {
				loadTask.progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 显示错误信息
	void showErrorMessage(Message mess) {
		// arg1 holds the nonzero code from onPairResult. Codes 3, 4, 5, 13 and 11 each get their
		// own string; any other code, for example 7, gets str_setup_fail.
		int res = mess.arg1;
		if (res == 3) {
			CustomToast.showCenterToast(GeshihuaKongzhiqiActivity.this,
					getString(R.string.str_connect_password_error));
		} else if (res == 4) {
			CustomToast.showCenterToast(GeshihuaKongzhiqiActivity.this,
					getString(R.string.str_config_password_error));
		} else if (res == 5) {
			CustomToast.showCenterToast(GeshihuaKongzhiqiActivity.this,
					getString(R.string.str_update_your_controller));
		} else if (res == 13) {
			CustomToast.showCenterToast(GeshihuaKongzhiqiActivity.this,
					getString(R.string.str_cunchuka_anzhuo_tishi));
		} else if (res == 11) {
			CustomToast.showCenterToast(GeshihuaKongzhiqiActivity.this,
					getString(R.string.Str_Kongzhiqi_IO_error));
		} else {
			CustomToast.showCenterToast(GeshihuaKongzhiqiActivity.this, getString(R.string.str_setup_fail));
		}
	}

	@Override
	public void onPairResult(int resultCode, Object params) {
		// Zero means success. Any other code travels in arg1 so that showErrorMessage can choose
		// the text.
		if (resultCode == 0) {
			handler.sendEmptyMessage(8743);
		} else {
			Message mess = new Message();
			mess.what = 8744;
			mess.arg1 = resultCode;
			handler.sendMessage(mess);
		}
	}

	@Override
	public void onValueResult(Object lastConfig) {
		// A null value is ignored; any other value is cast to Forwarder, and its address is passed
		// to the binding screen.
		if (lastConfig == null)
			return;
		Forwarder zhuanfaqi = (Forwarder) lastConfig;// 先获取到已经保存的转发器是哪个
		Intent it = new Intent(this, BangdingActivity.class);
		it.putExtra("isZhuanfaqi", true); // 是转发器
		it.putExtra("Zhuanfaqi_Geshihua", zhuanfaqi.getAddr()); // 按下当前转发器的Bangding事件
		// Request code 1 links the result to onActivityResult.
		startActivityForResult(it, 1);
	}
}
