/*
 * LAN controller setup screen: it reads the phone's current Wi-Fi SSID and, on first use, walks
 * the user through a guide overlay, then multicasts the typed Wi-Fi password through
 * MulticastSender while holding a Wi-Fi multicast lock. ControlManager callbacks feed controllers
 * found on the network into the search list and match one against targetIp, which is saved through
 * SceneManager2. Follow-up work runs through three Handlers and several Runnable helper classes
 * that take this activity and read its package-visible fields, such as targetIp, progress and
 * isSearchingController. checkWifi, run from onStart, creates the static multicast lock that
 * startConfig later acquires, so a connect click must come after onStart. releaseResources undoes
 * startConfig by releasing the lock, stopping the sender and removing the timeout callback.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.drm.DrmErrorEvent;
import android.drm.DrmManagerClient;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Time;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.TextAppearanceSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelmeTec.apconfig.apconfignote1;
import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.shezhi.kongzhiqi.adapter.SearchResultAdapter;
import com.PelmeTec.sync.ConfigSender;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.PelmeTec.view.YidongdaoDialogView;
import com.pelmetec.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import app.callback.DeviceResultListener;
import app.callback.RefreshListener;
import app.callback.StatusListener;
import app.callback.TimeListener;
import app.store.ControlManager;
import app.store.SceneManager;
import app.store.SceneManager2;
import app.store.SyncManager;
import app.state.AppConfig;
import net.pelrenia.MulticastSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class KongzhiJuyuwangActivity extends jichuActivity implements
		View.OnClickListener, DeviceResultListener, RefreshListener, StatusListener,
		DrmManagerClient.OnErrorListener, TimeListener, SearchResultAdapter.ConfigListener {

	/**
	 * Set to the newest instance in onCreate; onDestroy does not reset it.
	 */
	public static KongzhiJuyuwangActivity instance;

	private TitleBarUI titleBar;// 标题栏
	private TextView ssidText;// WIFI名称
	private TextView connectText;// 连接文本框
	private EditText passwordEdit = null;// 显示密码区
	private ImageView showPasswordCheck;// 显示密码选框
	private SyncManager dataHandler;
	private SceneManager statusHandler;
	ControlManager udpController;
	private ConfigSender deviceConnector;
	/**
	 * Holds the address of the last controller that connectToSearchResult saved as new.
	 */
	String lastAddress;
	String ssidCache;

	private TextView skipText;// 直接点击跳过
	LinearLayout tipLayout;
	/**
	 * Set to true only when connectToSearchResult saves a new controller; nothing here resets it.
	 */
	boolean newlyAdded;
	private TextView connectTextAlt;// 替代链接文本框
	private LinearLayout passwordLayout;// 密码显示区
	private LinearLayout nameLayout;// 名称显示区
	private ImageView showPasswordCheckAlt;// 替代显示密码选框
	private EditText passwordEditAlt;// 替代显示密码区
	private TextView ssidTextAlt;// 替代WIFI名称
	ImageView tipAnimationImage;// 提示动画
	SceneManager2 deviceDao;
	TextView tipText;// 提示内容
	TextView nextButton;// 下一步文本框

	// --成员变量----------------------
	int retryCount = 0;// 重发次数
	private Animation fadeOutAnimation;// 透明度从高到低
	private Animation fadeInAnimation;// 透明度从低到高

	String ssid;// 设备当前所接入的Wifi名
	/**
	 * Started by startConfig with the password payload and stopped by releaseResources.
	 */
	MulticastSender configSender = new MulticastSender();
	/**
	 * Static and replaced on every checkWifi call; startConfig acquires it and releaseResources
	 * releases it.
	 */
	static WifiManager.MulticastLock multicastLock;

	/**
	 * Created when the activity object is built, so the posted searchRunnable runs on that
	 * thread's looper.
	 */
	Handler searchHandler = new Handler();// 启动搜索控制器广播
	Controller selectedDevice = null;// 当前选中控制器
	boolean busy = false;// 计时器开关
	/**
	 * Latch for connectToDevice: once true, later device results are ignored until a connect click
	 * clears it.
	 */
	boolean isSearchingController = false;
	boolean connectPending = false;
	boolean resetPending = false;
	boolean searchStopped = false;

	/**
	 * If any of the three checked permissions is missing, it requests four (it adds
	 * WRITE_EXTERNAL_STORAGE) under code 10111. onRequestPermissionsResult answers that code by
	 * calling checkWifi again.
	 */
	private void requestPermissions() {

		// Android 6.0 +
		int per1 = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		int per2 = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE);
		int per3 = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		if (per1 != PackageManager.PERMISSION_GRANTED
				|| per2 != PackageManager.PERMISSION_GRANTED
				|| per3 != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				ActivityCompat
						.requestPermissions(this,
								new String[] {
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_PHONE_STATE,
										Manifest.permission.ACCESS_FINE_LOCATION },
										10111);
			}
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.ACCESS_FINE_LOCATION }, 10111);
		}
	}

	private Runnable searchRunnable = new SearchPollTask(this);

	/**
	 * Stays -1 until connectToDevice saves a newly found controller; matching an already saved
	 * controller leaves it unchanged.
	 */
	int selectedId = -1;

	/**
	 * checkWifi sets this to 1 when Wi-Fi is on, and guide clicks move it 1 to 2 to 3. While it is
	 * 0 (Wi-Fi off), guide clicks change nothing.
	 */
	private int step = 0;// 配置步骤
	/**
	 * Only the first step-1 click plays the fade animations; any later step-1 click (after
	 * checkWifi resets step to 1) shows a toast instead.
	 */
	private boolean isFirstAttempt = true;
	int pollCount = 0;
	boolean isScanning = false;
	Runnable timeoutRunnable = new SearchRetryTask(this);

	int tickCount = 0;

	Runnable pollRunnable = new ProgressTickTask(this);

	Handler messageHandler = new KongzhiMessageHandler(this);

	private boolean passwordVisible = false;// 密码可见性标记
	/**
	 * Cleared by every startConfig. connectToDevice reads it only when it is longer than three
	 * characters and compares everything after the first three characters with a controller's IP.
	 */
	String targetIp = "";

	String searchKeyword = "";// 搜索关键
	/**
	 * Posted at once by startConfig on messageHandler, and removed from it by releaseResources.
	 */
	Runnable connectTimeoutRunnable = new MacAddressReadTask(this);
	int progress = 0;// 进度条
	/**
	 * Set to false at the start of each configuration round in startConfig.
	 */
	Boolean connectSuccess = true;

	private Runnable resendRunnable = new KongzhiCountdownTask(
			this);

	/**
	 * Passed to ConfigSender as its listener handler in connectToSearchResult.
	 */
	Handler deviceHandler = new DeviceConnectHandler(this);

	/**
	 * 记录引导页已展示过
	 */
	private void markGuideShown() {
		// Mode 0 is MODE_PRIVATE. initViews reads the same key with a default of -1 and skips the
		// guide only when the value is 1. commit writes synchronously, so the next launch sees the
		// value.
		SharedPreferences sharedPreferences = getSharedPreferences("BelviRa", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("JaoCheng", 1);
		editor.commit();
	}

	/**
	 * Replaces each backslash-u escape with four hex digits by its char; for example,
	 * backslash-u0041 followed by B gives "AB". Four hex digits parse to 0..65535, so the cast to
	 * char never truncates. The matcher scans the original string, so reassigning src does not
	 * disturb the loop.
	 */
	public static String decodeUnicodeEscapes(String src) {
		String regex = "(\\\\u(\\p{XDigit}{4}))";

		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(src);
		char ch;

		while (matcher.find()) {
			ch = (char) Integer.parseInt(matcher.group(2), 16);
			src = src.replace(matcher.group(1), ch + "");

		}
		return src;
	}

	/**
	 * 解码形如 &#数字; 的字符实体。<br/>
	 * 
	 * @param src
	 *            需要解码的字符串。
	 * @return 解码后的字符串。
	 */
	public static String decodeHtmlEntities(String src) {
		// Only the digits are captured; "&#" and ";" are stripped afterwards. For example, "&#65;"
		// becomes "&#A;" and then "A".
		String regex = "\\&\\#(\\d+)";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(src);
		char ch;

		while (matcher.find()) {
			// Code points above 65535 are truncated by the cast; for example, 65601 becomes 65,
			// i.e. 'A'. A digit run too long for an int makes Integer.valueOf throw
			// NumberFormatException.
			ch = (char) Integer.valueOf(matcher.group(1)).intValue();
			src = src.replace((matcher.group(1)), ch + "");

		}

		// All "&#" and ";" sequences are removed from the whole string, not only those around
		// decoded numbers.
		src = src.replace("&#", "");
		src = src.replace(";", "");
		return src.trim();
	}

	SearchResultAdapter adapter;// 搜索结果适配器
	ArrayList<shezhi_sousuo_entity> searchResults;// 搜索到的结果

	/***
	 * 
	 * 初始化搜索适配器
	 * 
	 */
	private void initAdapter() {
		// The adapter keeps this same list: onDeviceResult appends to it, startConfig clears it
		// and onConfig indexes into it, so it must not be replaced by a new list. resultList must
		// already be looked up, as initViews does before calling here.
		searchResults = new ArrayList<shezhi_sousuo_entity>();
		adapter = new SearchResultAdapter(this, searchResults);
		adapter.setConfigListener(this);
		resultList.setAdapter(adapter);
	}


	/**
	 * Builds three options whose ids equal their positions (0 to 2): add circuit, call, back.
	 * CircuitOptionListener receives these along with the dialog and the controller address.
	 */
	final void showCircuitDialog(final String dizhi) {
		DialogHolder2 dialog2 = new DialogHolder2(this);
		String bc = getResources().getString(R.string.str_search_succeed);
		String[] op = new String[] {getResources().getString(R.string.start_adding_circuit)
		,getResources().getString(R.string.call),getResources().getString(R.string.back) };
		List<DengguangEntity> list1 = new ArrayList<>();
		for (int i = 0; i < op.length; i++) {
			DengguangEntity d = new DengguangEntity();
			d.setName(op[i]);
			d.setId(i);
			list1.add(d);
		}			
		YidongdaoDialogView dd = new YidongdaoDialogView(KongzhiJuyuwangActivity.this, bc, list1);
		dd.setListener(new CircuitOptionListener(this, dialog2, dizhi));
		dialog2.show(dd);
		
	}

	/**
	 * Any exception from releasing the lock or stopping the sender is swallowed, so the timeout
	 * callback is still removed afterwards.
	 */
	final void releaseResources() {
		try {
			if (multicastLock != null) {
				multicastLock.release();
			}
			if (configSender != null) {
				configSender.stop();// 发送停止信号
			}
		} catch (Exception localException) {
		}
		messageHandler.removeCallbacks(connectTimeoutRunnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		////////////////////////连接控制器START////////////////////////////////
		case R.id.kz_xianshimima_checkBox_Ying:
		case R.id.kz_xianshimima_checkBox:
			// 点击显示密码时的操作
			passwordVisible = !passwordVisible;
			if (passwordVisible) {
				passwordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				passwordEditAlt
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				passwordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				passwordEditAlt
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			if (v.getId() == R.id.kz_xianshimima_checkBox) {
				this.passwordEdit.setSelection(this.passwordEdit.getText()
						.length());
			} else {
				this.passwordEditAlt.setSelection(this.passwordEditAlt
						.getText().length());
			}
			break;
		// The guide's connect button also wires up the real connect button, hides the overlay and
		// marks the guide as shown. It then falls through without a break into the normal connect
		// case.
		case R.id.kongzhiqi_lianjie_TV_Ying:
			connectText.setFocusable(true);
			// 绑定事件
			connectText.setOnClickListener(this);
			tipLayout.setVisibility(8);
			markGuideShown();
			// 关闭引导层后继续执行连接
		case R.id.kongzhiqi_lianjie_TV:
			// 点击连接后的操作
			AppConfig.keepAlive = false;
			isSearchingController = false;
			resetPending = false;
			startConfig();// 开始配置

			break;
		////////////////////////连接控制器END////////////////////////////////						
		case R.id.TiShiCeng_LL:
		case R.id.xiayibu_TV:
			
			// --------引导页步骤---------
			// 1 显示密码输入区
			// 2 切换到连接按钮
			// 3 关闭引导层
			// ---------------------------
			if (step == 1) {// 密码输入状态时
				// Copies the password typed in the guide field into the real field before any
				// step-specific handling.
				passwordEdit.setText(passwordEditAlt.getText().toString());
			}
			switch (step) {
			// After this case runs, the check below the switch moves step from 1 to 2. The next
			// click therefore reaches case 2.
			case 1:
				if (isFirstAttempt) {// 第一次显示连接时
					nameLayout.startAnimation(fadeOutAnimation);// 隐藏
					passwordLayout.startAnimation(fadeInAnimation);// 显示
					isFirstAttempt = false;
					// 提示内容修改
					tipText.setText(getResources().getString(
							R.string.str_this_is_your_connection_wifi_mima));
				} else {
					jichuActivity.showToast(getBaseContext(),getResources()
							.getString(R.string.str_import_wifi_password));

				}

				passwordLayout.setVisibility(View.VISIBLE);
				nameLayout.setVisibility(View.INVISIBLE);
				connectTextAlt.setVisibility(View.GONE);

				break;
			case 2:
				// Step is set to 3 first, so the check below the switch, which only looks for 1,
				// does not move it again; the next click closes the overlay.
				step = 3;// 数字改变
				passwordEdit.setText(passwordEditAlt.getText().toString());
				passwordLayout.startAnimation(fadeOutAnimation);//隐藏
				connectTextAlt.setAnimation(fadeInAnimation);//显示
				nameLayout.setVisibility(View.INVISIBLE);
				passwordLayout.setVisibility(View.INVISIBLE);
				connectTextAlt.setVisibility(View.VISIBLE);
				// 绑定事件
				connectText.setFocusable(true);
				connectText.setOnClickListener(this);
				connectTextAlt.setOnClickListener(this);
				// 改变提示内容
				tipText.setText(getResources().getString(
						R.string.str_import_wifi_reminder_LAN));
				break;
			case 3:
				tipLayout.setVisibility(8);
				markGuideShown();
				break;
			}
			if (step == 1) {
				step = 2;
			}
			break;
		// Visibility 0 is VISIBLE, so the tutorial opens only while the guide overlay is hidden.
		case R.id.qingdainji_TV:
			// 点击直接跳过进入配置教程
			if (this.tipLayout.getVisibility() != 0) {
				openActivity(apconfignote1.class, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * initViews must run first, because setupTexts and setClickListeners use the views it looks
	 * up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_shezhi_kongzhi_juyuwang);
		initViews();
		setupTexts();
		setClickListeners();
	}

	// 初始化各控件
	private void initViews() {
		setupTitleBar();// 标题栏
		this.ssidText = ((TextView) findViewById(R.id.kz_SSID_TV));//SSID文本框
		this.connectText = ((TextView) findViewById(R.id.kongzhiqi_lianjie_TV));//链接文本框
		this.passwordEdit = ((EditText) findViewById(R.id.kz_mima_ET));//密码文本框
 
		this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		this.showPasswordCheck = ((ImageView) findViewById(R
				.id.kz_xianshimima_checkBox));//显示密码图标
 
		this.skipText = ((TextView) findViewById(R.id.qingdainji_TV));//跳过，进入配置教程
		this.resultList = ((ListView) findViewById(R.id.sousuo_kongzhiqi_LV));//搜索结果
		this.deviceDao = new SceneManager2(this);// 数据库信息
		this.dataHandler = new SyncManager(this);
		this.statusHandler = new SceneManager(this);
		// Registers this activity on the shared singleton, so device results, refreshes and
		// statuses from the UDP layer arrive through the callbacks below.
		udpController = ControlManager.getInstance(this);//获得单例
		udpController.initConnection();//初始化UDP 	
		// 扫描结果返回，这里自行处理
		udpController.setDeviceResultListener(this);
		// 控制器数据刷新回馈
		udpController.setRefreshListener(this);
		// 回路状态监听
		udpController.setStatusListener(this);
	 
		this.tipLayout = (LinearLayout) findViewById(R.id.TiShiCeng_LL);// 提示层
		this.connectTextAlt = ((TextView) findViewById(R.id.kongzhiqi_lianjie_TV_Ying));//映像连接按钮
		this.passwordLayout = ((LinearLayout) findViewById(R.id.mima_Xianshi_LL));//密码显示区
		this.nameLayout = ((LinearLayout) findViewById(R.id.mingcheng_Xianshi_LL));//WIFI显示区
		this.showPasswordCheckAlt = ((ImageView) findViewById(R.id.kz_xianshimima_checkBox_Ying));//显示密码图标更换
		this.passwordEditAlt = ((EditText) findViewById(R.id.kz_mima_ET_Ying));// 替代显示密码区
		this.passwordEditAlt
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());// 显示成*号
		this.ssidTextAlt = ((TextView) findViewById(R.id.kz_SSID_TV_Ying));//映像SSID
		
		this.tipAnimationImage = ((ImageView) findViewById(R.id.tishiDonghua_IV));
		this.tipText = ((TextView) findViewById(R.id.tishiNeirong_TV));//提示内容
		this.nextButton = ((TextView) findViewById(R.id.xiayibu_TV));

		// Without the guide flag, connectText gets no click listener here. It is wired only by
		// guide step 2 or by the guide's own connect button.
		int isFirstConnect = getSharedPreferences("BelviRa", 0).getInt(
				"JaoCheng", -1);
		if (isFirstConnect == 1) {
			// 1 表示引导页已展示过
			connectText.setFocusable(true);
			// 绑定事件
			connectText.setOnClickListener(this);
			tipLayout.setVisibility(8);

		} else {
			// 引导页
			passwordLayout.setVisibility(8);
			connectTextAlt.setVisibility(8);
			fadeOutAnimation = AnimationUtils.loadAnimation(getBaseContext(),
					R.anim.danchu);// 获得透明度变换动画。从有-无
			fadeInAnimation = AnimationUtils.loadAnimation(getBaseContext(),
					R.anim.danru);// 获得透明度变换动画。从无-有

			this.nameLayout.startAnimation(this.fadeInAnimation);
			// 延迟0.5秒
			this.nameLayout.postDelayed(new ViewAnimTask(this),
					500L);
		}
		// Must come after resultList is found above, because initAdapter sets the adapter on it.
		initAdapter();
	}

	// 设置各种文本内容
	private void setupTexts() {
		this.ssidText.setText("“”");
		this.ssidTextAlt.setText("“”");
		ColorStateList csl = ColorStateList.valueOf(-15035162);//文字颜色
		SpannableStringBuilder value = new SpannableStringBuilder(
				getString(R.string.UI_peiweng_zhuyi1));// 要准备染色的文字
		// The text size is the larger screen side divided by 42, at least 10, and capped at 32 on
		// tablets. For example, 1920x1080 gives 1920/42 = 45, which a tablet caps to 32.
		int weight = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int textSize = 0;
		if (weight > height) {
			textSize = weight / 42;
		} else {
			textSize = height / 42;
		}
		if (textSize < 10) {
			textSize = 10;
		}
		if ((DeviceUtils.isTablet(this))&&(textSize > 32)) {
			textSize = 32;
		}

		Locale locale = getResources().getConfiguration().locale;
		// getCountry returns the region code, so this branch depends on the region and not the
		// language.
		String language = locale.getCountry();
		if (language.equalsIgnoreCase("US")) {

			// The US span (chars 90 to 108) is applied only when the text is longer than 108
			// chars. The other branch colours chars 16 to 21 without a length check, so its string
			// must have at least 21 chars or setSpan throws.
			if (value.length() > 108) {
				TextAppearanceSpan span = new TextAppearanceSpan(null, 0,
						textSize, csl, null);// 设置属性
				value.setSpan(span, 90, 108,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置使用指定的样式

			}
		} else {
			TextAppearanceSpan span = new TextAppearanceSpan(null, 0,
					textSize, csl, null);// 设置属性
			value.setSpan(span, 16, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置使用指定的样式
		}

		this.skipText.setText(value);
		// 获取访问权限
		requestPermissions();
	}

	private void setClickListeners() {
		this.showPasswordCheck.setOnClickListener(this);
		this.showPasswordCheckAlt.setOnClickListener(this);
		this.skipText.setOnClickListener(this);
	}

	// 设置标题栏
	private void setupTitleBar() {
		this.titleBar = ((TitleBarUI) findViewById(R.id.shezhi_kongzhi_juyuwang_TB));
		this.titleBar.setZhongjianText(getResources().getString(
				R.string.title_controller_LAN));//标题内容
		this.titleBar.setLeftImageResources(R.drawable.back);//左侧图标

		// KongzhiFinishListener handles the title bar's back icon.
		this.titleBar.setListener(new KongzhiFinishListener(this));
	}

	// 每次回到界面时重新读取当前 WiFi
	@Override
	protected void onStart() {
		super.onStart();
		// Each start recreates the multicast lock, refreshes the SSID fields and, with Wi-Fi on,
		// resets the guide step to 1.
		checkWifi();
	}

	// 开始配置
	private void startConfig() {

		// The flags are set before the Wi-Fi check, so they change even when Wi-Fi is off and
		// nothing is sent.
		AppConfig.connected = true;
		try {

			searchResults.clear();
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Re-attaches the adapter so the list shows the cleared results.
		resultList.setAdapter(adapter);
		WifiManager wm = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wm.isWifiEnabled()) {
			AppConfig.keepAlive = false;
			connectSuccess = false;
			progress = 0;
			progressDialog = ProgressDialog.show(this, null, getResources()
					.getString(R.string.str_import_wifi_configuration_controller));
			// Relies on checkWifi having created multicastLock; there is no null check here.
			multicastLock.acquire();
			byte[] psk_data = null;
			int lenth_password = 0;
			// With the password shown, the payload is password, a zero byte, then the SSID. For
			// example, "abc" and "Home" give a b c 0 H o m e with a length of 8. The zero byte
			// lands on the '0' separator only when every password char encodes to one byte.
			if (passwordVisible) {
				psk_data = (passwordEdit.getText().toString() + "0" + ssidText
						.getText().toString()).getBytes();
				psk_data[this.passwordEdit.getText().length()] = 0;
				lenth_password = psk_data.length;
			} else {
				// With the password hidden, only the password bytes are sent. The length is the
				// char count, which equals the byte count only for one-byte chars.
				lenth_password = this.passwordEdit.getText().length();
				psk_data = this.passwordEdit.getText().toString().getBytes();
			}
			this.configSender.start2(psk_data, lenth_password);
			messageHandler.post(this.connectTimeoutRunnable);
			// Cleared so that connectToDevice ignores controllers until targetIp is set again.
			targetIp= "";

		} else {
			// With Wi-Fi off, nothing is shown to the user; this only prints to standard output.
			System.out.println("Please connect WIFI,then start configure");

		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 获取当前连接WIFI
	private void checkWifi() {

			WifiManager wm = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// Creates a fresh lock object each time this runs and replaces the static reference.
			multicastLock = wm.createMulticastLock("UDPwifi");
			if (wm.isWifiEnabled()) {

				// getSSID wraps the name in quotes, so the text from after the first quote up to
				// the last char is kept. For example, "Home" in quotes becomes Home.
				this.ssid = wm.getConnectionInfo().getSSID();
				int tmpp = this.ssid.indexOf('"');
				if (tmpp >= 0) {
					this.ssid = this.ssid.substring(tmpp + 1,
							this.ssid.length() - 1);
				}
				this.ssidText.setText(this.ssid);
				this.ssidTextAlt.setText(this.ssid);// 替换控件
				this.tipText.setText(getResources().getString(
						R.string.str_this_is_your_connection_wifi));// 替换内容
				// Starts the guide at step 1 only when a Wi-Fi name was read; with Wi-Fi off, step
				// keeps its value.
				step = 1;
			} else {
				jichuActivity.showToast(this, getResources().getString(
						R.string.str_wifi_disabled));// 检查WIFI
				this.tipText.setText(getResources().getString(
						R.string.str_connect_to_your_wifi));

			}

	}

	final void showChangePasswordDialog() {
		AlertDialog partDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppBaseTheme)).create();
		// Gravity 17 is Gravity.CENTER. The dialog cannot be dismissed by touching outside it, so
		// ChangePasswordListener must close it.
		partDialog.getWindow().setGravity(17);// 设置dialog的位置
		TianjiachangyongDialogView tv = new TianjiachangyongDialogView(this, 1, "");
		tv.setXiuGai_mima_Listener(new ChangePasswordListener(this, partDialog));
		partDialog.setView(tv);
		partDialog.setCanceledOnTouchOutside(false);
		partDialog.show();
	}

	// 搜索中请稍后..
	final void startSearch() {
		udpController = ControlManager.getInstance(this);//单例获取
		udpController.initConnection();//初始化UDP
		System.out.println("搜索中，请稍后..."
				+ searchKeyword);
		// Resets the shared counter before each search so searchRunnable starts its count from
		// zero.
		Constants.counter = 0;
		searchHandler.post(searchRunnable);
	}

	@Override
	public void onRefresh() {
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this,
				getResources().getString(R.string.str_call_out_succeed), 0)
				.show();
	}

	String toHexString(int i) {
		return Integer.toHexString(i);
	}

	@Override
	public void onConfig(View v, int position) {
		// 点击搜索结果中的设置按钮
		connectToSearchResult(searchResults.get(position));
	}

	private void connectToDevice(Controller c) {
		if (isSearchingController) {
			return;
		}
		if (targetIp.length() > 3) {
			if (targetIp.substring(3).equals(c.getIpAddress())) {
				// The latch is set before saving, so any further results in this round return at
				// the first check.
				isSearchingController = true;

				// 是否为新增加的控制器
				boolean isNewDevice = true;

				// A controller already saved with the same address only has its IP updated and is
				// reused, with no new row added.
				for (Controller scanned : this.deviceDao.getScenes()) {
					if (!c.getAddress().equals(scanned.getAddress())) {
						continue;
					}
					scanned.setIpAddress(c.getIpAddress());
					this.deviceDao.updateSceneRow(scanned);
					selectedDevice = scanned;
					isNewDevice = false;
					break;
				}
				if (isNewDevice) {
					selectedDevice = c;// 找到当前控制器
					// 如果没有命名，则设置默认名称
					if (VersionUtil.isBlank(selectedDevice.getName())) {
						selectedDevice.setName(

								getResources()
										.getString(R.string.unnamed));

					}
					selectedDevice.setConnectPassword("172168");
					// 设置Id
					selectedDevice.setControllerId(this.deviceDao
							.getMaxId() + 1);
					deviceDao.saveScene(selectedDevice);// 保存新发现的控制器
					selectedId = selectedDevice.getControllerId();

				}
				// Message 2 is sent whether the controller was new or already saved.
				messageHandler.sendEmptyMessage(2);

			} else {
				return;
			}
		}
	}

	@Override
	public void onDeviceResult(Controller controller) {
		// Results are added to the list only while scanning, and an address already present is
		// skipped. connectToDevice below runs for every result either way.
		if (isScanning) {
			Boolean bool = false;// 用于判断是否相符的标志
			for (int j = 0; j < searchResults.size(); j++) {
				if (searchResults.get(j).getDizhi()
						.equals(controller.getAddress())) {
					bool = true;
					break;
				}

			}
			if (!bool) {
				shezhi_sousuo_entity ssr = new shezhi_sousuo_entity();
				ssr.setDizhi(controller.getAddress());

				if (!VersionUtil.isBlank(controller.getName())) {
					String s = controller.getName();
					// Hex entities are turned into backslash-u escapes, so each needs exactly four
					// hex digits to decode. For example, "&#x0041;" becomes "A". Any other name
					// goes through the decimal decoder.
					if (s.contains("&#x")) {// 古怪的unicode编码
						s = s.replace("&#x", "\\u");
						s = s.replace(";", "");
						s = s.trim();
						s = KongzhiJuyuwangActivity.decodeUnicodeEscapes(s);
					} else {
						s = KongzhiJuyuwangActivity.decodeHtmlEntities(s);
					}

					ssr.setName(s);
				} else {
					ssr.setName(getResources().getString(R.string.unnamed));
				}
				ssr.setIpAddress(controller.getIpAddress());
				ssr.setPort(controller.getPort());
				ssr.setFirmwareVersion(controller.getFirmwareVersion());

				searchResults.add(ssr);// 加入搜索结果

			}
		}
		LogUtils.logDebug("--isSousouKongzhiqi--" + isSearchingController);

		LogUtils.logDebug("^^^^" + " ip=" + targetIp + ":"
				+ controller.getIpAddress() + ":" + controller.getName() + ":"
				+ controller.getPort() + ":"
				+ controller.getAddress());
		connectToDevice(controller);

	}

	// 用于显示 对话框，准备存入数据库
	private void connectToSearchResult(shezhi_sousuo_entity result) {
		Controller device = this.deviceDao.getSceneByKey(result.getDizhi());
		// A missing row or a row with controller id 0 is treated as new and saved with port 10010,
		// the default password and the next id.
		if ( (device == null) || (device.getControllerId() == 0)) {
			// 新增
			newlyAdded = true;
			lastAddress = result.getDizhi();
			device = new Controller();
			device.setAddress(result.getDizhi());
			device.setFirmwareVersion(result.getFirmwareVersion());
			device.setIpAddress(result.getIpAddress());
			device.setName(result.getName());
            device.setUpdatetime(System.currentTimeMillis() + "");
			device.setConnectPassword("172168");
			device.setPort(10010);
			device.setControllerId(this.deviceDao.getMaxId() + 1);
			deviceDao.saveScene(device);

		}
		// One ConfigSender is created lazily and then reused. The device and handler are set
		// before startSending, so replies reach deviceHandler for the right controller.
		if (this.deviceConnector == null)
			this.deviceConnector = new ConfigSender(this);
		this.deviceConnector.setDevice(device);

		this.deviceConnector.setListenerHandler(this.deviceHandler);
		this.deviceConnector.startSending();
	}

	@Override
	public void onPacket(byte[] data, String mac, String ip) {
		LogUtils.logDebug("===" + new String(data));
		// For an unknown MAC address, a placeholder controller carries the address and password
		// into the import without being saved here.
		Controller device = this.deviceDao.getSceneByKey(mac);
		if (device == null) {
			device = new Controller();
			device.setAddress(mac);
			device.setConnectPassword("172168");
		}
		if (!VersionUtil.isBlank(ip)) {
			device.setIpAddress(ip);
		}
		this.dataHandler.reloadAll();
		this.dataHandler.importFromBytes(this, data, device);
		// Looked up again after the import, so a row that the import created also gets the IP.
		// Here the IP is set even when it is blank.
		Controller scene = this.deviceDao.getSceneByKey(mac);
		if (scene != null) {
			scene.setIpAddress(ip);
			this.deviceDao.updateSceneRow(scene);
		}
		this.statusHandler.clearAll();
		this.udpController.reloadAll();
		this.udpController.initConnection();
		// The caches are cleared and the connection is re-initialised before message 3, so the
		// handler sees the imported data.
		this.messageHandler.sendEmptyMessage(3);

	}

	@Override
	public void onError(DrmManagerClient client, DrmErrorEvent event) {
		// Dismisses the loading dialog and reports that the configuration download failed.
		this.loadingDialog.dismiss();
		Toast.makeText(
				this,
				getResources().getString(
						R.string.str_configuration_download_fail), 0).show();
	}

	LoadingDialog loadingDialog;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		// Wi-Fi is re-read whatever the grant results were.
		case 10111:
			//更新界面，不用onCreate
			checkWifi();
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	ProgressDialog progressDialog;

    ListView resultList;//搜索结果

	@Override
	public void onStatusDetail(int address, int i, int j) {
		LogUtils.logDebug("================" + address);
		Message msg = new Message();
		msg.what = 10;
		msg.arg1 = address;
		msg.arg2 = i;
		// j is boxed into an Integer so the handler can read all three values from one message.
		msg.obj = j;
		this.messageHandler.sendMessage(msg);
	}

	@Override
	public void onTime(Time time1, String address, int time_length) {
		// The time, address and length arguments are ignored; only message 7 is sent.
		this.messageHandler.sendEmptyMessage(7);

	}

	@Override
	public void onStatus(int address, int status) {

		// Only status 3 (message 8) and status 100 (message 14) are forwarded. Other statuses, and
		// the address, are ignored.
		if (status == 3) {
			this.messageHandler.sendEmptyMessage(8);

		} else if (status == 100) {
			this.messageHandler.sendEmptyMessage(14);

		}
	}
}
