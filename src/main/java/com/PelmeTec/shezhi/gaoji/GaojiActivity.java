/*
 * Advanced-settings screen that edits persisted switches (auto update, login tip, lock-screen
 * display), opens dialogs and sub-screens for controller maintenance, and runs a controller
 * quality check and a ping. onCreate must run setContentView, initViews, initRefresh and
 * bindListeners in that order: later steps use the views and managers that earlier steps create.
 * Clicks pass through onClick, which may first ask ControllerBindingManager to reconnect, and then
 * reach onViewClick. Quality-check results, ping output and login or connection callbacks can
 * arrive off the UI thread. They are turned into Message objects with numeric what codes and
 * posted to one shared handler; flags such as checkRunning and loginInProgress decide which
 * messages are sent.
 */
package com.PelmeTec.shezhi.gaoji;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.entity.DeviceGroup;
import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;
import com.PelmeTec.shezhi.yuancheng.YuanchengFuwuListActivity;
import com.PelmeTec.sync.ControllerBindingManager;
import com.PelmeTec.sync.ControllerConnector;
import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.sync.PushManager;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.SwitchButton;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.DialogDengluView;
import com.PelmeTec.view.DialogKongzhimoshiView;
import com.PelmeTec.view.DialogView;
import com.PelmeTec.view.DialogWenjiandengluView;
import com.PelmeTec.view.DialogWenjianshangchuanView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelmetec.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.SyncHelper;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import app.protocol.CommClient;
import app.state.AppConfig;
import app.store.CommonItemManager;
import app.store.ConfigStore;
import app.store.ControlManager;
import app.store.EntityManager;
import app.store.SceneManager2;
import app.store.SyncManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 设置页 - 高级功能
 */
public class GaojiActivity extends jichuActivity implements View.OnClickListener,
		ControllerConnector.ConnectListener, CommClient.ResultCallback, ControllerBindingManager.SessionListener {

	/** 质量检查超时定时器 */
	private Timer timer;

	/** 质量检查的进度显示框 */
	LoadingDialog loadingDialog;

	/**
	 * Set back to an empty string each time startLoadThread starts a background load.
	 */
	private String lastAddress;

	/** 自动下载（0=启用自动下载/1=禁用自动下载） */
	private boolean autoDownload = false;

	/** 是否关闭登录提示对话框（1=是/0=否） */
	private boolean loginTipHidden = false;

	/** 是否开启锁屏显示 */
	boolean lockShown = false;

	/** 质量检查是否运行中 */
	boolean checkRunning = false;

	/** 质量检查是否完成 */
	boolean checkDone = false;

	/** 质量检查是否已开始 */
	boolean checkStarted = false;

	/** 系统独立的 Handler 对象 */
	Handler handler = new GaojiUiHandler(this);

	/** 登录请求中的标记 */
	boolean loginInProgress = false;

	/** 格式化化按钮
	 * 多次点击，解锁使用 */
	private int clickCount = 0;
	/**
	 * Time in milliseconds of the previous refresh gesture; together with clickCount it sets the
	 * 3.5-second window that handleFormatClick uses to count pulls.
	 */
	private long lastClickTime = 0;
	/**
	 * Once true it stays true for this activity instance, because it is not stored:
	 * handleFormatClick returns at once and pull-to-refresh stays disabled.
	 */
	private boolean formatUnlocked = false;

	/** 监控项列表容器 */
	LinearLayout monitorLayout;

	/** 顶部栏 */
	private TitleBarUI titleBar;

	/** 刷新控件 */
	private SmartRefreshLayout refreshLayout;

	/** 标识 */
	private TextView nameView;

	/**
	 * Checked state mirrors autoDownload; it is set in initViews and on every toggle.
	 */
	private RadioButton radioButton;
	private TextView chaxunPeizhiText;
	private TextView chaxunXinhaoText;
	private TextView beifenPeizhiText;
	private TextView huifuPeizhiText;
	/**
	 * 登录提示
	 */
	private LinearLayout denglutishiLayout;
	/**
	 * Shows the inverse of loginTipHidden, so checked means the login tip is shown.
	 */
	private RadioButton denglutishiCheck;
	private SwitchButton suopingSwitch;
	private TextView chongqiText;
	private TextView pingText;


	/**
	 * syncManager, controlManager and sceneManager are created in initViews, so every click path
	 * that uses them depends on onCreate having run first.
	 */
	private SyncManager syncManager;
	ControlManager controlManager;
	SceneManager2 sceneManager;
	/**
	 * 滑动页面
	 */
	ScrollView scrollView;
	private LinearLayout suopingLayout;
	/**
	 * Hidden until handleFormatClick counts five quick pulls.
	 */
	private FrameLayout geshihuaLayout; // 一键格式化（多次下拉后出现）
	/**
	 * dialog
	 */
	DialogHolder2 dialogHolder;

	/**
	 * 切换显示方式
	 * @Description:
	 */
	private void showSwitchModeDialog() {
		//显示Dialog
		DialogKongzhimoshiView view = new DialogKongzhimoshiView(this);
		// The listener gets this activity so it can act on the chosen mode; the shared
		// dialogHolder hosts the dialog.
		view.setXuanzeMoshiListener(new GaojiModeDialogListener(this));
		dialogHolder.show(view);
	}

	/**
	 * 切换显示登录提示窗口（1=显示/0=隐藏）
	 */
	private void toggleLoginTip() {
		// Flips the flag first, so the checkbox and preference below reflect the new state.
		loginTipHidden = !loginTipHidden;
		denglutishiCheck.setChecked(!loginTipHidden);
		if (loginTipHidden) {
			// The ISTISHIDENGLU preference stores true when the tip is hidden, and vibrateEnabled
			// is switched off with it.
			PrefsUtil.putBoolean(GaojiActivity.this, "ISTISHIDENGLU", true);
			AppConfig.vibrateEnabled = false;
		} else {
			PrefsUtil.putBoolean(GaojiActivity.this, "ISTISHIDENGLU", false);
			// The type 1 notice appears only when the tip is turned back on.
			showTipDialog(1);
			AppConfig.vibrateEnabled = true;
		}
	}

	/**
	 * 启动绑定检查
	 */
	final void startLoginCheck() {
		// A fresh manager is made per call; the listener is registered before queryControllers so
		// that the session callback reaches onSessionChanged.
		ControllerBindingManager bm = new ControllerBindingManager(this);
		bm.setLoginListener(this);
		bm.queryControllers();
	}

	/**
	 * @Description: 切换自动升级状态
	 */
	private void toggleAutoDownload() {
		// The update flag is inverted: "0" means automatic download is on and "1" means it is off.
		autoDownload = !autoDownload;
		radioButton.setChecked(autoDownload);
		if (autoDownload) {
			// AUTO_DOWNLOAD="0"开，"1"关
			ConfigStore.setUpdateFlag("0");
			// The type 0 notice appears only when automatic download is switched on.
			showTipDialog(0);
		} else {
			ConfigStore.setUpdateFlag("1");
		}
	}

	/**
	 * 弹出清除配置文件的确认对话框
	 */
	private void showClearConfigDialog() {
		// Uses its own DialogHolder2, not the shared field, and passes it to the confirm listener
		// together with this activity.
		DialogHolder2 h = new DialogHolder2(this);
		TianjiachangyongDialogView v = new TianjiachangyongDialogView(this, getResources().getString(R.string.determine_empty_configuration), 6);
		v.setClick_Listener(new GaojiConfirmDialogListener(this, h));
		h.show(v);
	}

	/**
	 * @Description:显示或关闭锁屏
	 */
	private void toggleLock() {
		// The switch is set explicitly from the flipped flag, and the new value is written to
		// ISTISHISUOPING after either branch.
		lockShown = !lockShown;
		if (lockShown) {
			suopingSwitch.setToggleOn();
			//判断是否在魅族或小米手机上
			if (isSpecialVendor()) {
				// The type 2 permission notice appears only when enabling the feature on a device
				// reported as Meizu or Xiaomi.
				showTipDialog(2);
			}
		} else {
			suopingSwitch.setToggleOff();
		}
		PrefsUtil.putBoolean(GaojiActivity.this, "ISTISHISUOPING", lockShown);
	}

	/**
	 * @Description:判断是否在魅族或小米手机
	 */
	final boolean isSpecialVendor() {
		String manu = Build.MANUFACTURER;
		// Case-insensitive match on Build.MANUFACTURER; any other maker, or an empty value, gives
		// false.
		return ("Meizu".equalsIgnoreCase(manu) || "Xiaomi".equalsIgnoreCase(manu)) ? true : false;
	}

	/**
	 * @Description:处理格式化
	 */
	final void handleFormatClick() {
		if (formatUnlocked)
			return;

		// Each pull within 3500 ms of the previous one adds to the count, and a longer gap
		// restarts it at 1. Example: pulls at 0, 1, 2, 3 and 4 s give counts 1 to 5, so the toasts
		// read 3, 2 and 1 remaining and the fifth pull unlocks. A pull that comes 4 s after the
		// previous one sets the count back to 1.
		long clickTime = System.currentTimeMillis();
		if (clickTime - lastClickTime < 3500) {
			clickCount++;
		} else {
			clickCount = 1;
		}
		lastClickTime = clickTime;

		// A single pull shows no toast; only counts 2 to 4 report the remaining pulls.
		if (clickCount >= 2) {
			if (clickCount >= 5) {
				formatUnlocked = true;
				geshihuaLayout.setVisibility(View.VISIBLE);
				Toast.makeText(GaojiActivity.this, R.string.Str_geshihua_, 0).show();
			} else {
				if (LanguageUtil.isChinese(GaojiActivity.this)) {
					Toast.makeText(GaojiActivity.this, "还有" + (5 - clickCount) + "次开启控制器格式化功能", 0).show();
				} else {
					Toast.makeText(GaojiActivity.this, "There are " + (5 - clickCount) + " times to enable the controller format function.", 0).show();
				}
			}
		}

		// After unlocking, the refresh ends at once and is disabled, so no more pulls are counted;
		// otherwise the spinner closes after 800 ms.
		if (formatUnlocked) {
			refreshLayout.finishRefresh(true);
			refreshLayout.setEnableRefresh(false);
		} else {
			refreshLayout.finishRefresh(800, true);
		}
	}

	/**
	 * 启动质量检查
	 */
	private void startQualityCheck() {
		// checkStarted is set here and is not cleared anywhere in this class, so later taps return
		// at once for the rest of this activity's life.
		if (checkStarted) {
			return;
		}
		checkStarted = true;
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.show(loadingDialog, getResources().getString(R.string.str_jiancha_wangluo), 0);
		// Clears rows left from earlier results before new result groups are posted.
		monitorLayout.removeAllViews();
		if (!checkRunning) {
			checkRunning = true;
			checkDone = false;
			// Timeout task after 4500 ms; onResultReceived cancels this timer when the controller
			// replies.
			timer = new Timer();
			timer.schedule(new GaojiTimeoutTask(this), 4500);
			Controller controller = sceneManager.getCurrentScene();
			// Sends the check request for the current scene's controller and passes this activity
			// as the CommClient.ResultCallback that receives onResultReceived.
			controlManager.sendF2ToController(controller.getControllerId(), GaojiActivity.this);
		}
	}

	/**
	 * 重置控制器
	 */
	final void resetController() {
		// Reloads local data and then raises static flags on the four fragments so that each one
		// treats its data as changed.
		syncManager.reloadAllExceptScenes();
		syncManager.refreshDevices();
		new CommonItemManager(this).clearItems();
		SyncHelper.syncDefault();
		DengguangFragment.dataReady = true;
		ChangyongFragment.dataLoaded = true;
		SewenFragment.needsReload = true;
		ChangjingFragment.dirty = true;

		// deleteAll runs before seedDefaultScenes, so the stored entities end up as only the
		// default scenes.
		EntityManager sb = new EntityManager(this);
		sb.deleteAll();
		sb.seedDefaultScenes();

		// The upload result goes to GaojiMessageHandler, which is given this activity.
		PushManager pm = new PushManager(this);
		pm.setResultHandler(new GaojiMessageHandler(this));
		pm.startUpload();
	}

	/**
	 * 登录
	 */
	final void showLoginDialog() {
		// A local holder that shadows the shared dialogHolder field; it is also handed to the
		// login listener.
		DialogHolder2 dialogHolder = new DialogHolder2(this);
		DialogDengluView view = new DialogDengluView(this);
		view.setDengluListerner(new GaojiLoginDialogListener(this, dialogHolder));
		dialogHolder.show(view);
	}

	/**
	 * @Description:主页标识
	 */
	final void toggleLocalMode() {
		// Label shows remote control when AppConfig.loggedIn is true and local control otherwise;
		// it is called at start-up and again after a session change.
		if (AppConfig.loggedIn) {
			nameView.setText(R.string.long_range_control);
		} else {
			nameView.setText(R.string.local_control);
		}
	}

	/*
	 * 初始化视图
	 */
	private void initViews() {
		//顶部栏
		initTitleBar();
		// The findViewById lookups only work after setContentView in onCreate.
		radioButton = (RadioButton) findViewById(R.id.radio_RB);
		nameView = (TextView) findViewById(R.id.name_TV);
		monitorLayout = (LinearLayout) findViewById(R.id.jiankong_LL);
		chaxunPeizhiText = (TextView) findViewById(R.id.ChaxunPeizhi_tv);
		chaxunXinhaoText = (TextView) findViewById(R.id.Chaxunxinhao_tv);
		beifenPeizhiText = (TextView) findViewById(R.id.BeifenPeizhi_TV);
		huifuPeizhiText = (TextView) findViewById(R.id.HuifuPeizhi_TV);
		denglutishiCheck = (RadioButton) findViewById(R.id.denglutishi_CB);
		denglutishiLayout = (LinearLayout) findViewById(R.id.denglutishi_LL);
		chongqiText = (TextView) findViewById(R.id.kongzhiqi_chongqi_TV);
		pingText = (TextView) findViewById(R.id.ping_TV);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		geshihuaLayout = (FrameLayout) findViewById(R.id.Geshihua_TV);
		suopingLayout = (LinearLayout) findViewById(R.id.Suopingxianshi_LL);
		suopingSwitch = (SwitchButton) findViewById(R.id.suopingSwitchButton);
		/**
		 * 添加相关标识
		 */
		toggleLocalMode();
		//传的是Activity
		dialogHolder = new DialogHolder2(this);
		syncManager = new SyncManager(this);
		controlManager = ControlManager.getInstance(this);
		sceneManager = new SceneManager2(this);
		// Only "1" turns automatic update off; any other stored value turns it on.
		String update =  ConfigStore.getUpdateFlag();
		if (update.equals("1")) {//1代表不自动升级
			autoDownload = false;
		} else {//否则自动升级
			autoDownload = true;
		}
		radioButton.setChecked(autoDownload);

		// The config-query and signal-query entries are shown only if at least one scene has
		// ctrlMode 1; the loop stops at the first match.
		boolean isProgram = false;
		List<Controller> scenes = sceneManager.getScenes();
		for (int i = 0; i < scenes.size(); i++) {
			if (scenes.get(i).getCtrlMode() == 1) {
				isProgram = true;
				break;
			}
		}
		if (isProgram) {
			chaxunPeizhiText.setVisibility(View.VISIBLE);
			chaxunXinhaoText.setVisibility(View.VISIBLE);
		} else {
			chaxunPeizhiText.setVisibility(View.GONE);
			chaxunXinhaoText.setVisibility(View.GONE);
		}
	}

	/**
	 * 顶部栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.title_advanced_setup));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new GaojiNavListener(this));
	}

	/**
	 * 为主要按钮添加点击监听器
	 */
	private void bindListeners() {
		// Relies on the fields filled by initViews; called after it in onCreate.
		radioButton.setOnClickListener(this);
		findViewById(R.id.qingkong_TV).setOnClickListener(this);
		findViewById(R.id.biaozhi_LL).setOnClickListener(this);
		findViewById(R.id.qiehuan_LL).setOnClickListener(this);
		findViewById(R.id.kongzhiqi_zhiliang_tv).setOnClickListener(this);
		chaxunPeizhiText.setOnClickListener(this);
		chaxunXinhaoText.setOnClickListener(this);
		beifenPeizhiText.setOnClickListener(this);
		huifuPeizhiText.setOnClickListener(this);
		denglutishiLayout.setOnClickListener(this);
		denglutishiCheck.setOnClickListener(this);
		//恢复登录提示状态
		loginTipHidden = PrefsUtil.getBoolean(GaojiActivity.this, "ISTISHIDENGLU", false);
		if (loginTipHidden) {
			denglutishiCheck.setChecked(false);
		} else {
			denglutishiCheck.setChecked(true);
		}
		chongqiText.setOnClickListener(this);
		pingText.setOnClickListener(this);
		geshihuaLayout.setOnClickListener(this);

		//锁開関的设置
		suopingLayout.setOnClickListener(this);
		// Restores the lock-screen switch from ISTISHISUOPING, which defaults to false, before its
		// toggle listener is attached.
		lockShown = PrefsUtil.getBoolean(GaojiActivity.this, "ISTISHISUOPING", false);
		if (lockShown) {
			suopingSwitch.setToggleOn();
		} else {
			suopingSwitch.setToggleOff();
		}
		suopingSwitch.setOnToggleChanged(new LockToggleListener(this));
	}

	/**
	 * 初始化刷新控件
	 */
	private void initRefresh() {
		// Pull-down is enabled and load-more is disabled; the pull gesture goes to
		// RefreshListener.
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setEnableLoadmore(false);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
	}


	/**
	 * 在后台线程中加载
	 */
	final void startLoadThread() {
		// The flag is cleared on the UI thread before the worker thread starts.
		lastAddress = "";
		new Thread(new GaojiLoadRunnable(this)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 扫描授权码后返回
		if (requestCode == 9997 && resultCode == RESULT_OK) {
			try {
				String str = data.getExtras().getString("code");
				str = str.trim();
				if (AppConfig.toolHelper != null) {
					if (!StringUtils.isEmpty(str)) {
						String controllerNo = null;
						if (str.contains("-")) {
							String[] strs = str.split("-");
							if (strs != null && strs.length == 2) {
								controllerNo = strs[1];
							}
						}

						if (StringUtils.isEmpty(controllerNo)) {
							CustomToast.showCenterToast(this, getResources().getString(R.string.binding_controller3));
							return;
						}

						// The confirmation appears only when the helper still holds a dialog, and
						// that dialog is dismissed first.
						if (AppConfig.toolHelper.dialog != null) {
							AppConfig.toolHelper.dialog.dismiss();

								showAuthorizeConfirm(str, controllerNo);
						}
					} else {
						CustomToast.showCenterToast(this, getResources().getString(R.string.binding_controller3));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The nine listed views skip the reconnect check. Every other view (clear config, quality
		// check, config or signal query, format, lock row) first asks reconnectIfNeeded. When that
		// returns true, the click is handed to a ViewCallback holding the view and is not handled
		// here.
		if (v.getId() != R.id.biaozhi_LL && v.getId() != R.id.radio_RB
				&& v.getId() != R.id.denglutishi_CB && v.getId() != R.id.denglutishi_LL
				&& v.getId() != R.id.qiehuan_LL && v.getId() != R.id.BeifenPeizhi_TV
				&& v.getId() != R.id.HuifuPeizhi_TV && v.getId() != R.id.kongzhiqi_chongqi_TV
				&& v.getId() != R.id.ping_TV) {
			if (ControllerBindingManager.reconnectIfNeeded(this, new ViewCallback(this, v))) {
				return;
			}
		}

		onViewClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: layout, then views and managers, then the refresh control, then listeners
		// that read both.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gaoji);
		initViews();
		initRefresh();
		bindListeners();
	}

	/**
	 * 扫码后的授权流程（校验授权码）
	 */
	final void requestAuthorize(String controllerNo, final String actualNo) {
		// requestType 6 selects the request. The stored token, empty if absent, and controllerNo
		// are sent, while actualNo goes only to the callback.
		HttpRequestTask authTask = new HttpRequestTask(this);
		authTask.requestType = 6;
		String authToken = PrefsUtil.getString(this, "token", "");
		authTask.setListener(new ControllerAddCallback(this, actualNo));
		authTask.execute(authToken, controllerNo);
	}

	/**
	 * 授权码确认
	 */
	private void showAuthorizeConfirm(final String code, final String controllerNo) {
		// Replaces the shared dialogHolder field, so later dialogs that use the field are shown
		// through this new holder.
		dialogHolder = new DialogHolder2(this);
		String tip = "You are scanning the authorization code of the controller" + controllerNo + ". Are you sure you want to use it? ";
		if (LanguageUtil.isChinese(this)) {
			tip = "您扫描的是控制器”"+controllerNo+"“的授权码，确定使用吗？";
		}
		TianjiachangyongDialogView view = new TianjiachangyongDialogView(this, tip, null);
		view.setanniu(getResources().getString(R.string.UI_shouquan_kongzhiqi_chakan),
				getResources().getString(R.string.cancel));
		view.setClick_Listener(new GaojiPairConfirmListener(this, code, controllerNo));
		dialogHolder.show(view,false);
	}

	/**
	 * 显示提示对话框
	 */
	final void showTipDialog(int type) {
		// Types 0 to 2 choose the text; any other type shows the dialog without setting a title.
		// The confirm listener receives the type.
		DialogView view = new DialogView(this);
		view.setTitle2_TVVisibility(false);
		switch (type) {
		case 0: // 自动下载提示
			view.setTitle_TV(getString(R.string.UI_zidongxiazai_zhuyi));
			break;
		case 1: // 自动检查提示
			view.setTitle_TV(getString(R.string.UI_zidongjiancha_shiyongquanxian_zhuyi));
			break;
		case 2: // 锁屏显示说明
			view.setTitle_TV(getString(R.string.UI_Suopingxianshi_tishi));
			view.setTitle2_TV(getResources().getString(R.string.Str_Shuoming_quanxian));
			view.setQuanxiaIV(true);
			break;
		}
		view.setQuedingListener(new GaojiDialogListener(this, type));
		dialogHolder.show(view);
	}

	/**
	 * 显示文件登录对话框
	 */
	private void showFileLoginDialog() {
		// A local holder that shadows the field; the file-login listener gets it along with this
		// activity.
		DialogHolder2 dialogHolder = new DialogHolder2(this);
		DialogWenjiandengluView view = new DialogWenjiandengluView(this);
		view.settitle(getResources().getString(R.string.UI_title_wenjian_tishi));
		view.setDengluListerner(new GaojiFileLoginListener(this, dialogHolder));
		dialogHolder.show(view, false);
	}

	/**
	 * 显示备份对话框
	 */
	private void showBackupDialog() {
		// Unlike showFileLoginDialog, this uses the shared dialogHolder field.
		DialogWenjiandengluView view = new DialogWenjiandengluView(this);
		view.settitle(getResources().getString(R.string.UI_title_wenjian_tishi));
		view.setDengluListerner(new LoginDialogCallback(this));
		dialogHolder.show(view, false);
	}

	/**
	 * 显示文件上传对话框
	 */
	final void showFileUploadDialog() {
		DialogWenjianshangchuanView view = new DialogWenjianshangchuanView(this);
		view.setDengluListerner(new ConfigSuccessCallback(this));
		dialogHolder.show(view, false);
	}

	@Override
	public void onResultReceived(int type, Object data) {
		// For type 0, data is a JSONArray of objects with addr and pkt1 to pkt3. Each object
		// becomes a DeviceGroup with three rows, ids 1 to 3 holding pkt1 to pkt3, posted as 2049.
		// A JSONException skips only that element.
		if (type == 0) {
			JSONArray result = (JSONArray) data;
			for (int i = 0; i < result.size(); i++) {
				try {
					JSONObject detail = (JSONObject) result.get(i);
					String address = detail.getString("addr");
					String pkt1 = detail.getString("pkt1");
					String pkt2 = detail.getString("pkt2");
					String pkt3 = detail.getString("pkt3");

					DeviceGroup group = new DeviceGroup();
					group.checked = false;

					group.entity = sceneManager.getSceneByKey(address);
					// The group name always comes from the current scene, whatever address the
					// element carries.
					group.name = sceneManager.getCurrentScene().getName();
					// Unknown address: a temporary Controller is named by the address, or by the
					// matching stored item's name if it has one. Example: addr "0A1B" with no
					// scene and no item shows "0A1B".
					if (group.entity == null || group.entity.getAddress() == null) {
						Controller tempController = new Controller();
						tempController.setAddress(address);
						tempController.setName(address);
						Forwarder forwarder = (new CommonItemManager(this)).getItemByName(address);
						if (forwarder != null && !StringUtils.isEmpty(forwarder.getName())) {
							tempController.setName(forwarder.getName());
						}
						group.entity = tempController;
					}

					Map<String, Object> item0 = new HashMap<String, Object>();
					item0.put("id", 1);
					item0.put("ping", pkt1);

					Map<String, Object> item1 = new HashMap<String, Object>();
					item1.put("id", 2);
					item1.put("ping", pkt2);

					Map<String, Object> item2 = new HashMap<String, Object>();
					item2.put("id", 3);
					item2.put("ping", pkt3);

					group.items = new ArrayList<Map<String, Object>>();
					group.items.add(item0);
					group.items.add(item1);
					group.items.add(item2);

					Message message = new Message();
					message.what = 2049;
					message.obj = group;

					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}// end try
			}// end for
		}// end type=0

		// Runs for every result type. It stops the timeout and marks the check done; 2051 is
		// posted only if checkRunning was still set, and that flag is cleared here.
		timer.cancel();
		checkDone = true;

		if (checkRunning) {
			checkRunning = false;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(2051);
		}
	}

	/**
	 * Runs the system ping and posts progress; exec or read failures propagate as IOException.
	 */
	void pingController(Controller controller) throws IOException {
		// A header group (checked, named "APP") with an empty item list is posted as 2049 before
		// pinging. Rows are later appended to that same list.
		DeviceGroup group = new DeviceGroup();
		group.checked = true;
		group.entity = controller;
		group.name = "APP";
		group.items = new ArrayList<Map<String, Object>>();

		Message message = new Message();
		message.what = 2049;
		message.obj = group;
		handler.sendMessage(message);

		// Three echo requests, each with a 4-second reply wait, sent to the controller's IP
		// address.
		Process process = Runtime.getRuntime().exec(new String[] { "/system/bin/ping", "-c", "3", "-W", "4",
				String.valueOf(controller.getIpAddress()) });
		InputStreamReader r = new InputStreamReader(process.getInputStream());
		LineNumberReader returnData = new LineNumberReader(r);

		String returnMsg = "";
		int lineNum = 0;
		String line = "";
		while ((line = returnData.readLine()) != null) {
			LogUtils.logUpid(line); // ping 上输出

			lineNum++;

			// Only reply lines containing the IP followed by ":" are parsed.
			if (line.contains(controller.getIpAddress() + ":")) {
				String msg = line.split(controller.getIpAddress() + ":")[1].replace("ttl=64 ", "").replace("ttl=255 ", "").replace("=", "");
				int number = lineNum;
				boolean jumpOver = false;
				if (msg.contains("time")) {
					String[] strs = msg.split("time");
					if (strs != null && strs.length == 2) {
						jumpOver = true;
						try {
							if (strs[0].contains("icmp_seq")) {
								// Only the single character after icmp_seq is read; if parsing
								// fails, the line counter is used as the id.
								number = Integer.parseInt(strs[0].split("icmp_seq")[1].substring(0, 1));
							}
						} catch (Exception e) {
							number = lineNum;
							e.printStackTrace();
						}
						msg = strs[1];

						Map<String, Object> item = new HashMap<String, Object>();
						item.put("id", number);
						item.put("ping", msg);
						group.items.add(item);

						Message messagePing = new Message();
						messagePing.obj = controller;
						messagePing.what = 2050;
						// Posted as 2050 once per parsed reply, after its row has been added.
						handler.sendMessage(messagePing);
					}// end if strs !=null
				}// end if msg.contains("time")

				// Lines with the IP but no two-part "time" split are still added, using the raw
				// text and the line number as the id.
				if (!jumpOver) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("id", number);
					item.put("ping", msg);
					group.items.add(item);
				}
			}// end ping ip address

			returnMsg = returnMsg + line;
		}// end while

		// Posted as 2052 after the ping output ends, whatever the result; the packet-loss check
		// below only writes a log line.
		Message messageFail = new Message();
		messageFail.obj = controller;
		messageFail.what = 2052;
		handler.sendMessage(messageFail);

		if (returnMsg.indexOf("100% packet loss") != -1) {
			LogUtils.logUpid("与 " + controller.getIpAddress() + " 连接不畅通.");
		} else {
			LogUtils.logUpid("与 " + controller.getIpAddress() + " 连接畅通.");
		}
	}

	/**
	 * Format and restart open a selection list when more than one scene exists (intenttype 2 for
	 * format, 1 for restart); otherwise they open their screen directly. Signal query reuses
	 * ChaxunPeizhiActivity with flag 1.
	 */
	void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.BeifenPeizhi_TV:
				//备份配置
				showBackupDialog();
				break;
			case R.id.Suopingxianshi_LL:
				toggleLock();
				break;
			case R.id.ChaxunPeizhi_tv:
				//查询配置文件。
				openActivity(ChaxunPeizhiActivity.class, null);
				break;
			case R.id.Chaxunxinhao_tv:
				//查询信号
				Intent intent = new Intent();
				intent.putExtra("flag", 1);
				openActivity(ChaxunPeizhiActivity.class, intent);
				break;

			case R.id.HuifuPeizhi_TV:
				//File恢复配置
				showFileLoginDialog();
				break;

			case R.id.Geshihua_TV:
				//一键格式化
				List<Controller> list = sceneManager.getScenes();
				if (list != null && list.size() > 1) {
					Intent intent1 = new Intent();
					intent1.putExtra("intenttype", 2);
					openActivity(YuanchengFuwuListActivity.class, intent1);
				} else {
					openActivity(GeshihuaKongzhiqiActivity.class, null);
				}
				break;
			case R.id.biaozhi_LL:
			case R.id.radio_RB:
				//自动升级
				toggleAutoDownload();
				break;
			case R.id.denglutishi_CB:
			case R.id.denglutishi_LL:
				toggleLoginTip();
				break;
			case R.id.qiehuan_LL:
				//切换显示方式
				showSwitchModeDialog();
				break;
			case R.id.qingkong_TV:
				//清除配置
				showClearConfigDialog();
				break;
			case R.id.kongzhiqi_zhiliang_tv:
				LogUtils.logUpid("==质量检查=");
				startQualityCheck();
				break;
			case R.id.kongzhiqi_chongqi_TV:
				//控制器重启
				List<Controller> list2 = sceneManager.getScenes();
				if (list2 != null && list2.size() > 1) {
					Intent intent2 = new Intent();
					intent2.putExtra("intenttype", 1);
					openActivity(YuanchengFuwuListActivity.class, intent2);
				} else {
					openActivity(ControllerChongqiActivity.class, null);
				}
				break;
			case R.id.ping_TV:
				//控制器网络质量
				openActivity(PingToolActivity.class, null);
				break;
			default:
				break;
		}
	}

	/**
	 * 绑定监听
	 */
	@Override
	public void onConnected(String id, String ip, String user, boolean ok) {
		// Sets loginInProgress, which mutes onStatus until onSessionChanged clears it, then posts
		// 1536 with the connection result.
		loginInProgress = true;
		Message msg = new Message();
		msg.what = 1536;
		msg.obj = ok;
		handler.sendMessage(msg);
	}

	@Override
	public void onStatus(int state) {
		// Ignored while a login is in progress; state 0 posts 1792 and any other state posts 2048.
		if (!loginInProgress) {
			if (state == 0) {
				handler.sendEmptyMessage(1792);
			} else {
				handler.sendEmptyMessage(2048);
			}
		}
	}

	@Override
	public void onSessionChanged(boolean isNew) {
		// Marks the app logged in and updates the label. It then clears loginInProgress before
		// reconnecting the user's controllers with this activity as listener, so their status
		// callbacks are no longer muted.
		AppConfig.loggedIn = true;
		toggleLocalMode();
		loginInProgress = false;
		ControllerConnector connector = new ControllerConnector(this);
		connector.setListener(this);
		connector.connectUserControllers();
		// The home screen is refreshed only if its static instance exists.
		ShouYeActivity form = ShouYeActivity.instance;
		if (form != null) {
			form.updateControllerStatus();
		}
	}
}
