package com.PelmeTec.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.sync.ConfigSender;
import com.PelmeTec.sync.ControllerBindingManager;
import com.PelmeTec.sync.HeartbeatManager;
import com.PelmeTec.sync.LocationManager2;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.DropDownHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelmetec.R;
import app.connection.ConnectionManager;
import app.dao.ControllerUserDao;
import app.dao.LocationDao;
import app.state.AppConfig;
import app.state.LogHelper;
import app.store.ControlManager;
import app.store.SceneManager2;
import com.belvira.entity.didian_entity;
import com.belvira.entity.user_controller_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonResultyuanBase;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class DialogDengluView extends FrameLayout implements
		View.OnClickListener {

	LoginListener loginListener;

	private SceneManager2 controllerDaoRef;

	TextView countryText; // 国家区号TextView

	Context context;
	private EditText accountEdit; // 账号编辑框
	private EditText passwordEdit; // 密码编辑框

	private EditText controllerEdit; // 控制器地址编辑框
	private ImageView controllerPicker; // 控制器下拉图标
	private LinearLayout controllerLayout; // 添加控制器布局（非登录）
	private LinearLayout nameLayout;
	private Button confirmButton; // 确认按钮
	private Button cancelButton; // 取消按钮
	private CheckBox noRemindCheck; // 提示框复选按钮
	private ProgressBar progressBar; // 加载进度

	private TextView forgotText; // 忘记密码按钮

	private ControllerUserDao userDao; // 用户控制器数据库操作对象

	private LinearLayout bindLayout; // 解绑视图
	private EditText password2Edit; // 解绑时密码输入框
	private LinearLayout searchLayout; // 查找控制器布局
	private TextView searchText; // 选中的控制器地址
	private ImageView searchIcon; // 查找控制器按钮

	String[] controllerAddresses; // 控制器地址列表
	private TextView titleText; // 标题

	private DropDownHelper selectDialog; // 下拉框

	private ControlManager prefsRef;

	private boolean loginMode = true; // 登录模式

	private ConfigSender deviceService;

	String countryCode = "86"; // 国家代码

	boolean binding = false; // 解绑状态

	private RequestQueue requestQueue; // Volley请求队列
	public boolean loggingIn; // 登录

	private LocationManager2 didianManager; // 地点对象
	private LocationDao didianDao; // 地点数据库操作对象

	Handler handler = new DengluHandler(this);

	boolean pendingDialog = false;

	private boolean tokenValid = false;

	private boolean newUserLogin = false; // 是否新登录
	private String pendingAddress;
	private boolean useNoteAddress = false;
	private String pendingNote = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public DialogDengluView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	// ---------------------------------------------------------------------------
	// ---------- UI ----------
	// ---------------------------------------------------------------------------

	/**
	 * 显示远程用户提示
	 */
	private void showRemoteUserHint() {
		DialogHolder2 holder = new DialogHolder2(context);
		DialogView view = new DialogView(context);
		view.setTitle2_TVVisibility(false);
		view.setTitle_TV(context
				.getString(R.string.UI_xunwentishi_yuanchengyonghu));
		view.setQuedingListener(new DengluDialogCallback(this, holder));
		holder.show(view);
	}

	/**
	 * 进入主屏界面
	 */
	final void enterMainScreen() {
		// The logged-in flag is set before updateWifiIcon, so the icon reflects the new state.
		AppConfig.loggedIn = true;
		ShouYeActivity activity = ShouYeActivity.instance;
		if (activity != null) {
			activity.updateWifiIcon();
		}
		if (ConnectionManager.getInstance() != null) {
			ConnectionManager.getInstance().logThreadState(false);
		}

		// getCurrentScene must return a scene here. Its address is saved and it becomes the device
		// that ConfigSender starts sending to, reporting back through handler.
		Controller controller = this.controllerDaoRef.getCurrentScene();// 获得首页选中的控制器对象

		PrefsUtil.putString(this.context, "selset_controlleraddr", ""
				+ controller.getAddress());
		deviceService.setDevice(controller);
		deviceService.setListenerHandler(this.handler);
		deviceService.startSending();
	}

	/**
	 * 设置各控件可用或不可用
	 * 
	 * @param enabled
	 *            是否可用
	 */
	final void setfocus(boolean enabled) {
		this.accountEdit.setEnabled(enabled);
		this.passwordEdit.setEnabled(enabled);
		this.confirmButton.setEnabled(enabled);
		this.cancelButton.setEnabled(enabled);
		this.titleText.setEnabled(enabled);

		// 8 is View.GONE and 0 is View.VISIBLE: the progress bar shows only while the controls are
		// disabled.
		if (enabled)
			progressBar.setVisibility(8);
		else {
			progressBar.setVisibility(0);
		}
	}

	// -------------------------------------------------------
	// implements View.OnClickListener
	// -------------------------------------------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queding_BT:
			if (this.loginMode)
				// 普通用户登录窗口
				attemptLogin(); // 尝试
			else {
				// 远程用户登录窗口
				submitBinding(); // 提交
			}
			break;
		case R.id.quxiao_BT:
			// 取消按钮
			if (loginListener != null)
				loginListener.onCancel();
			break;
		case R.id.guojia_TV:
			// 国家视图选择
			showCountrySelector();
			break;
		case R.id.buzaitishi_CB:
			// 不再提示远程用户复选框
			if (this.noRemindCheck.isChecked()) {
				PrefsUtil.putBoolean(this.context, "ISTISHIDENGLU", true);// true-
																			// 选中
				showRemoteUserHint(); // 显示远程用户提示
			} else {
				PrefsUtil.putBoolean(this.context, "ISTISHIDENGLU", false);// false-
																			// 未选中

			}
			break;
		case R.id.wangji_TV:
			// 忘记密码按钮
			if (this.loginListener != null)
				loginListener.onCancel();
			try {
				Thread.sleep(100L);
			} catch (InterruptedException ee) {
				ee.printStackTrace();
			}

			String tokenVal = PrefsUtil.getString(this.context, "token", "");
			if (VersionUtil.isBlank(tokenVal))
				showForgotPasswordDialog(); // 显示忘记密码对话框
			else {
				showRegisterDialog();
			}
			break;
		case R.id.sousuo_kongzhiqi_LV:
			// The list is reloaded just before the drop-down opens, so it reflects the latest
			// login.
			loadUserControllers(); // 获取当前用户下的控制器的地址
			// 显示下拉框
			selectDialog.showDropDown(this.controllerAddresses, this.searchText,
					this.searchIcon);
			break;
		case R.id.kongzhiqi_IV2:
			// This drop-down lists the addresses of all local scenes, not the user-controller
			// table.
			List<Controller> addressList = this.controllerDaoRef.getScenes();// 获得控制器集合
			String[] addresses = new String[addressList.size()];
			for (int i = 0; i < addressList.size(); i++)
				addresses[i] = addressList.get(i).getAddress();
			selectDialog.showDropDownWithFlag(addresses,
					this.controllerEdit, this.controllerPicker, true);
		}

	}

	// ---------------------------------------------------------------------------
	// ---------- Public setters ----------
	// ---------------------------------------------------------------------------

	/**
	 * 显示不再提示复选框
	 */
	public void setBuzaitishi_CB() {
		this.noRemindCheck.setVisibility(0);
		boolean remind = PrefsUtil.getBoolean(this.context, "ISTISHIDENGLU",
				false);
		this.noRemindCheck.setChecked(remind);
		this.forgotText.setVisibility(8);
	}

	/**
	 * 设置登录监听（取消/登录成功）
	 * 
	 * @param listener
	 */
	public void setDengluListerner(LoginListener listener) {
		this.loginListener = listener;
	}

	/**
	 * 设置要解绑的控制器地址
	 * 
	 * @param addr
	 */
	public void setDuihua(String addr) {
		// A blank address is ignored and the dialog stays in its current mode.
		if (VersionUtil.isBlank(addr))
			return;
		this.pendingNote = addr;
		this.nameLayout.setVisibility(8);
		this.controllerEdit.setVisibility(8);
		this.controllerLayout.setVisibility(8);
		this.forgotText.setVisibility(8);

		((Button) findViewById(R.id.queding_BT)).setText(this.context
				.getResources().getString(R.string.UI_yuancheng_jiebang));
		// This switches the dialog to unbind mode. The confirm button then calls submitBinding
		// against the delete endpoint, using pendingNote when no user-controller list exists.
		this.loginMode = false;
		this.binding = true;
		this.useNoteAddress = true;
	}

	public void setKongzhiqi_ET(String addr) {
		this.controllerEdit.setText(addr);
	}

	/**
	 * 设置名称和密码
	 * 
	 * @param account
	 * @param password
	 */
	public void setName_ET(String account, String password) {
		this.accountEdit.setText(account);
		this.passwordEdit.setText(password);
	}

	/**
	 * 设置取消按钮名称
	 * 
	 * @param name
	 */
	public void setQuxiao_ET(String name) {
		((Button) findViewById(R.id.quxiao_BT)).setText("" + name);
	}

	/**
	 * 绑定设备
	 */
	public void setbangding() {
		this.titleText
				.setText(context.getResources().getString(R.string.binding_controller));
		this.controllerEdit.setVisibility(0);
		Controller controller = controllerDaoRef.getCurrentScene();
		if (!StringUtils.isEmpty(controller.getAddress())) {
			this.controllerEdit.setText(controller.getAddress());
		}
		this.controllerLayout.setVisibility(0);
		((Button) findViewById(R.id.queding_BT)).setText(context
				.getResources().getString(R.string.UI_yuancheng_bangding));// 绑定

		String s = PrefsUtil.getString(this.context, "token", "");
		if (VersionUtil.isBlank(s))// token没有
			this.nameLayout.setVisibility(0);// 显示用户名
		else {
			this.nameLayout.setVisibility(8);
			this.forgotText.setText(getResources().getString(
					R.string.str_xiugaimima));
		}
		// Bind mode: confirm sends to the add endpoint. With a token the account row is hidden,
		// since the stored username is used instead.
		this.loginMode = false;
		this.binding = false;

	}

	/**
	 * 解绑设备
	 */
	public void setjiebang() {
		this.titleText
				.setText(context.getResources().getString(R.string.title_controller_jiebang));
		this.bindLayout.setVisibility(0);
		this.nameLayout.setVisibility(8);
		this.passwordEdit.setVisibility(8);// 密码
		((Button) findViewById(R.id.queding_BT)).setText(context
				.getResources().getString(R.string.UI_yuancheng_jiebang));// 解绑
		this.loginMode = false;
		this.binding = true;

		// Without a token, the user must type a name and password, so the account row comes back
		// and the list-based unbind layout is hidden.
		String s = PrefsUtil.getString(this.context, "token", "");
		if (VersionUtil.isBlank(s)) {// token没有
			this.nameLayout.setVisibility(0);
			this.passwordEdit.setVisibility(0);
			this.bindLayout.setVisibility(8);
		} else {
			this.nameLayout.setVisibility(8);
			this.forgotText.setText(getResources().getString(
					R.string.str_xiugaimima));
		}
		// A non-empty user-controller list preselects its first address. An empty list falls back
		// to typing the address and password by hand.
		loadUserControllers(); // 加载控制器地址
		if ((false == (this.controllerAddresses == null))
				&& (this.controllerAddresses.length > 0))
			// (非空)&&（长度>0）
			this.searchText.setText(this.controllerAddresses[0]);// 显示第一个地址
		else {
			this.bindLayout.setVisibility(8);// 隐藏绑定布局
			this.controllerEdit.setVisibility(0);// 控制器地址编辑框可见
			this.controllerLayout.setVisibility(0);// 控制器布局可视化
			this.passwordEdit.setVisibility(0);// 密码显示
		}

	}

	/**
	 * 设置标题内容
	 * 
	 * @param content
	 */
	public void settitle(String content) {
		this.titleText.setText("" + content);
	}

	// ---------------------------------------------------------------------------
	// ---------- Private UI helpers ----------
	// ---------------------------------------------------------------------------
	/**
	 * 显示国家选择视图
	 */
	private void showCountrySelector() {
		try {
			// The keyboard is hidden and there is a short wait before the selector opens. Any
			// failure here is swallowed, so the selector still appears.
			InputMethodManager imm = (InputMethodManager) this.accountEdit
					.getContext().getSystemService("input_method");
			// 隐藏键盘
			imm.hideSoftInputFromWindow(this.accountEdit.getWindowToken(), 0);
			Thread.sleep(200);
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		DialogHolder2 holder = new DialogHolder2(this.context);
		MyselectView view = new MyselectView(this.context);

		// The current code is preselected in the selector. It comes from prefs "guojia", or "86"
		// by default.
		view.selectByCode(this.countryCode);
		view.setMySwitchListener(new DengluCodeCallback(this, holder));
		holder.show(view, 80);
	}

	/**
	 * 提交绑定/解绑控制器的网络请求
	 */
	private void submitBinding() {
		// Shares the loggingIn guard with attemptLogin, so only one request is in flight from this
		// dialog.
		if (loggingIn)
			return; // 标记位
		String user;
		boolean tb;
		// With a stored token, the account comes from prefs and tb is false. Without one, it comes
		// from the name field and tb is true. tb is passed on to the response handler.
		if (!VersionUtil.isBlank(PrefsUtil.getString(context, "token", ""))) { // 当存在标记时
			user = PrefsUtil.getString(context, "username", ""); // 获得用户对象
			tb = false;
		} else { // 不存在标记时

			user = this.accountEdit.getText().toString().trim();// 获得用户对象（过滤）

			tb = true;
		}
		String pwd;
		String addr;
		// When unbinding, a non-empty user-controller list means the second password field and the
		// chosen search entry are used. Otherwise the manual fields are used, or the address set
		// by setDuihua.
		if (this.binding) {
			if ((this.controllerAddresses != null)
					&& (this.controllerAddresses.length != 0)) {
				pwd = this.password2Edit.getText().toString().trim();
				addr = this.searchText.getText().toString().trim();
			} else {
				pwd = this.passwordEdit.getText().toString().trim();
				if (this.useNoteAddress)
					addr = this.pendingNote;
				else
					addr = this.controllerEdit.getText().toString().trim();
			}

		} else {
			pwd = this.passwordEdit.getText().toString().trim();
			addr = this.controllerEdit.getText().toString().trim();
		}

		// Checks run in a fixed order (user, then address, then password), and only the first
		// failure is shown.
		if (VersionUtil.isBlank(user)) {
			CustomToast.showCenterToast(this.context, this.context.getString(R.string.input_user_name));
			return;
		}

		if (VersionUtil.isBlank(addr)) {
			CustomToast.showCenterToast(context, context.getString(R.string.add_controller_jiebang));
			return;
		}

		if (VersionUtil.isBlank(pwd)) {
			CustomToast.showCenterToast(context, context.getString(R.string.act_setup_password_not_null_warning));
			return;
		}

		// Without a live ShouYeActivity, nothing is sent and no message is shown.
		ShouYeActivity activity = ShouYeActivity.instance;
		if (activity != null) {
			if (!DeviceUtils.getInstance(activity)
					.isNetworkAvailable(ShouYeActivity.instance)) {
				CustomToast.showCenterToast(context, context.getString(R.string.check_your_network));

				return;
			}

			this.loggingIn = true;
			String URL = "";
			if (this.binding)
				URL = "https://www.api.example/service/admin/userControllers/delController.action";
			else
				URL = "https://www.api.example/service/admin/userControllers/addController.action";
			// The password is left out of this logged URL. The real request below includes it.
			LogUtils.logZjp(URL + "?userName=" + user + "&address=" + addr);
			setfocus(false);
			// Every parameter is URL-encoded. An unencoded '&' or '=' in a name, password or
			// address would break the query string.
			JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET,
					URL + "?userName=" + encodeParam(user) + "&password="
							+ encodeParam(pwd) + "&address="
							+ encodeParam(addr), (org.json.JSONObject) null,
					new DengluLoginResponse(this, addr, tb, user),
					new DengluErrorListener(this));

			requestQueue.add(stringRequest);
		}

	}

	/**
	 * "utf-8" is always supported, so the wrapped exception is not expected in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 如果保存的控制器地址在地点列表中存在，则更新该地点；否则弹出新地点对话框。
	 */
	final void initDidianList() {
		boolean found = false; // 是否弹出了新地点对话框
		String selectedAddr = null;

		String dbAddr = PrefsUtil.getString(this.context, "controlleraddr", ""); // 根据key获取数据

		List<didian_entity> list = this.didianDao.getAll(); // 获取地点集合

		LocationManager2.switchEnabled = PrefsUtil.getBoolean(this.context,
				"ISDIDIAN", false); // 地点开关false-->关闭

		if (LocationManager2.switchEnabled) {
			if (!VersionUtil.isBlank(dbAddr)) { // 判断保存的地址不为空(非空)
				if (dbAddr.contains("-")) { // 存在多个地址-->遍历地点

					// The stored address string is '-' separated. The scan stops at the first
					// address missing from the location list, so selectedAddr ends as the last
					// match before it. For "A-B-C" with only A and B known, the result is B; if A
					// is missing, the result is null.
					String[] addrs = dbAddr.split("-");
					boolean exists;
					for (String addr : addrs) {
						exists = false;
						Iterator<didian_entity> iterator = list.iterator();
						while (iterator.hasNext()) {
							didian_entity entity = iterator.next();
							if (entity.getAddress().equals(addr)) {
								selectedAddr = entity.getAddress();
								exists = true;
								break;
							}
						}

						if (false == exists)
							break;
					}
				} else { // 单个地址-->查找相同地址

					Iterator<didian_entity> iterator = list.iterator();
					while (iterator.hasNext()) {
						didian_entity entity = iterator.next();
						if (entity.getAddress().equals(dbAddr)) {
							selectedAddr = entity.getAddress();
							break;
						}
					}
				}
			}
			// 选中的地址在地点列表中不存在时，弹出新地点对话框
			if (VersionUtil.isBlank(selectedAddr)) {
				this.didianManager.showNewDidianDialog();
				this.didianManager.setCallback(new DengluEmptyCallback(
						this));
				found = true;
			} else {

				didian_entity entity = this.didianDao.getByAddress(selectedAddr);

				this.didianManager.updateDidian(entity);
			}
		}

		// The heartbeat starts here when the location switch is off or an existing location was
		// updated.
		if (!(found)) {// 未弹出新地点对话框时
			HeartbeatManager.getInstance(this.context).setKeepAlive(true).startHeartbeat();
		}

	}

	/**
	 * 登出
	 */
	final void logout() {
		// A plain logout also forgets the stored username.
		logoutInternal(false);
	}

	// ---------------------------------------------------------------------------
	// ---------- Setup & data ----------
	// ---------------------------------------------------------------------------
	private void bindClickListeners() {// 绑定点击侦听器
		findViewById(R.id.queding_BT).setOnClickListener(this);
		findViewById(R.id.quxiao_BT).setOnClickListener(this);
		this.searchLayout.setOnClickListener(this);
		this.forgotText.setOnClickListener(this);
		this.countryText.setOnClickListener(this);
		this.noRemindCheck.setOnClickListener(this);
		this.controllerPicker.setOnClickListener(this);
	}

	// 绑定视图/初始化视图
	private void bindViews() {
		this.titleText = ((TextView) findViewById(R.id.tiaojia_neirong_TV));

		this.accountEdit = ((EditText) findViewById(R.id.name_ET));

		this.passwordEdit = ((EditText) findViewById(R.id.input_ET));

		this.controllerEdit = ((EditText) findViewById(R.id.kongzhiqi_ET));

		this.controllerLayout = ((LinearLayout) findViewById(R.id.kongzhiqi_LL));

		this.controllerPicker = ((ImageView) findViewById(R.id.kongzhiqi_IV2));// 图片

		this.bindLayout = ((LinearLayout) findViewById(R.id.jiebang_LL));
		this.password2Edit = ((EditText) findViewById(R.id.input2_ET));// ET
		this.searchLayout = ((LinearLayout) findViewById(R.id.sousuo_kongzhiqi_LV));
		this.searchText = ((TextView) findViewById(R.id.sousuo_kongzhiqi_TV));
		this.searchIcon = ((ImageView) findViewById(R.id.sousuo_kongzhiqi_IV));
		this.forgotText = ((TextView) findViewById(R.id.wangji_TV));
		this.countryText = ((TextView) findViewById(R.id.guojia_TV));
		this.nameLayout = ((LinearLayout) findViewById(R.id.name_LL));

		this.noRemindCheck = ((CheckBox) findViewById(R.id.buzaitishi_CB));
		this.progressBar = ((ProgressBar) findViewById(R.id.moren_PB));
		this.confirmButton = ((Button) findViewById(R.id.queding_BT));
		this.cancelButton = ((Button) findViewById(R.id.quxiao_BT));

		String savedName = PrefsUtil.getString(this.context, "username", "");

		// The saved username is prefilled, with the cursor placed after its last character.
		if (!VersionUtil.isBlank(savedName)) { // 判断是否为保存的名字
			this.accountEdit.setText(savedName);
			this.accountEdit.setSelection(this.accountEdit.getText().length());
		}

		this.countryCode = PrefsUtil.getString(this.context, "guojia", "86");

		this.countryText.setText("+" + this.countryCode);
		// 国际化
		if (getResources().getConfiguration().locale.getCountry()
				.equalsIgnoreCase("US")) {
			this.passwordEdit.setTypeface(Typeface.SANS_SERIF);
			this.password2Edit.setTypeface(Typeface.SANS_SERIF);

		}

	}

	/**
	 * This always replaces controllerAddresses with the current table contents. An empty table
	 * gives a zero-length array, not null.
	 */
	private void loadUserControllers() {
		List userCtrlList = this.userDao.findAll();
		this.controllerAddresses = new String[userCtrlList.size()];
		for (int i = 0; i < this.controllerAddresses.length; i++) {
			this.controllerAddresses[i] = ((user_controller_entity) userCtrlList
					.get(i)).getAddress();
		}
	}

	private void showRegisterDialog() {
		DialogHolder2 holder = new DialogHolder2(this.context);

		DialogZhuceView view = new DialogZhuceView(this.context, 1);

		view.setZhuceListerner(new DengluZhuceCallback(this, holder));
		holder.show(view, false);
	}

	private void showForgotPasswordDialog() {
		DialogHolder2 holder = new DialogHolder2(this.context);

		DialogZhuceView view = new DialogZhuceView(this.context, true);

		view.setZhuceListerner(new DengluZhuceDismissCallback(this, holder));
		holder.show(view, false);
	}

	/**
	 * The layout must be inflated before bindViews, because every findViewById call there depends
	 * on it.
	 */
	private void initViews(Context context) {
		inflate(context, R.layout.dialog_denglu, this);
		this.controllerDaoRef = new SceneManager2(context);
		this.prefsRef = ControlManager.getInstance(context);
		this.deviceService = new ConfigSender(context);
		this.didianManager = new LocationManager2(context);
		this.didianDao = new LocationDao(context);
		this.requestQueue = Volley.newRequestQueue(context);
		this.selectDialog = new DropDownHelper(context);
		this.userDao = new ControllerUserDao(context);
		bindViews();
		bindClickListeners();
	}

	final void sendControllerToServer(String addr) {

		ControllerBindingManager helper = new ControllerBindingManager(
				this.context);
		helper.setResultCallback(new DengluNetCallback(this));
		helper.setSyncCallback(new DengluConnCallback(this));
		try {
			// The binding status request runs without its own progress indicator and carries the
			// single address wrapped as a one-element controller list.
			helper.showProgress = false;
			Controller current = new Controller();
			current.setAddress(addr);
			List<Controller> list = new ArrayList<Controller>();
			list.add(current);
			helper.requestBindingStatus(3, list); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录请求（POST），返回服务器响应内容，请求失败时返回null
	 */
	private String requestLogin(String account, String password) {
		// The country view shows "+86" style text, and the server gets the digits only, "86".
		String countryDigits = countryText.getText().toString().trim();
		if (countryDigits != null && countryDigits.contains("+")) {
			countryDigits = countryDigits.replace("+", "");
		}

		HttpURLConnection connection = null;
		StringBuffer response = null;

		try {
			URL url = new URL("https://www.api.example/service/user/userLogin.action");
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);

			String params = "userName=" + URLEncoder.encode(account, "utf-8");
			String encodedPwd = URLEncoder.encode(password, "utf-8");
			params = params + "&userPwd=" + encodedPwd;
			// The name field is the device model and device id concatenated with no separator.
			params = params + "&name=" + DeviceUtils.getModel() + DeviceUtils.getDeviceId();
			params = params + "&guojia=" + countryDigits;

			String serialNumber = "";
			try {
				if (ShouYeActivity.instance != null) {
					serialNumber = DeviceUtils.getInstance(ShouYeActivity.instance).getSerialNumber();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If no serial number can be read, or ShouYeActivity is not alive, the MAC address is
			// sent in its place.
			if (VersionUtil.isBlank(serialNumber)) {
				serialNumber = "" + DeviceUtils.getMacAddress();
				LogHelper.log("=====\u53d6Mac====");
			}
			params = params + "&serialNumber=" + serialNumber;

			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The length is taken from the same UTF-8 bytes that are written below, so multi-byte
			// characters are counted correctly.
			connection.setRequestProperty("Content-Length", String.valueOf(params.getBytes("utf-8").length));

			// The encoded password is masked before logging. Only the exact "&userPwd=<encoded>"
			// substring is replaced.
			LogHelper.log(params.replace("&userPwd=" + encodedPwd, "&userPwd=***"));

			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(params.getBytes("utf-8"));
			out.flush();
			out.close();

			connection.connect();
			int responseCode = connection.getResponseCode();
			Log.e("yuancheng", "" + responseCode);
			// Any status other than 200 leaves response null, which the caller treats as a network
			// failure.
			if (responseCode == 200) {
				InputStreamReader in = new InputStreamReader(connection.getInputStream());
				char[] buffer = new char[1024];
				response = new StringBuffer();
				int len = -1;
				while ((len = in.read(buffer)) != -1) {
					response.append(buffer, 0, len);
				}
				if (!VersionUtil.isBlank(response.toString())) {
					Log.e("yuancheng", "" + response.toString());
				}
			} else {
				Log.e("yuancheng", connection.getResponseMessage() + "===" + responseCode);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			LogHelper.log("MalformedURLException");
		} catch (IOException e) {
			e.printStackTrace();
			LogHelper.log("IOException");
		} finally {
			LogHelper.log("disconnect");
			connection.disconnect();
		}

		return response == null ? null : response.toString();
	}

	/**
	 * Addresses are kept as one '-' joined string under "controlleraddr". Append mode adds addr
	 * unless it is already present, compared case-insensitively. For example, "A-B" plus "C" gives
	 * "A-B-C", while "A-B" plus "b" leaves it unchanged.
	 */
	void saveControllerAddress(String addr, boolean append) {
		String existingAddresses = PrefsUtil.getString(this.context, "controlleraddr", "");

		// When nothing is stored yet, append saves addr alone and remove mode has nothing to do.
		if (VersionUtil.isBlank(existingAddresses)) {
			if (append)
				PrefsUtil.putString(this.context, "controlleraddr", addr);
			return;
		}

		String[] addressList = existingAddresses.contains("-") ? existingAddresses.split("-") : new String[] { existingAddresses };

		if (append) {
			// check whether addr already exist
			boolean exist = false;
			for (String address : addressList) {
				if (addr.equalsIgnoreCase(address)) {
					exist = true;
					break;
				}
			}
			if (exist)
				return;
			String AddressToSave = existingAddresses + "-" + addr;
			PrefsUtil.putString(this.context, "controlleraddr", AddressToSave);
			if (AddressToSave.contains("-")) {
				String[] array = AddressToSave.split("-");
				if (array != null)
					this.controllerAddresses = array;
			}
			return;
		}

		if (addressList == null)
			return;

		this.controllerAddresses = null;

		String unmatched = null;// unmatched 不匹配

		// Remove mode rebuilds the string without addr, case-insensitively, keeping the order and
		// skipping blank entries. For example, "A-B-C" minus "b" gives "A-C".
		for (int i = 0; i < addressList.length; i++) {
			LogUtils.logUpid("===strs[i]==" + addressList[i]);
			
			if (addr.equalsIgnoreCase(addressList[i])) {
				continue;
			}
			if (unmatched == null) {
				if (!VersionUtil.isBlank(addressList[i]))
					unmatched = "" + addressList[i];
				else
					unmatched = "";
			} else if (!VersionUtil.isBlank(addressList[i])) {
				unmatched = unmatched + "-" + addressList[i];
			}
		}

		if ((unmatched != null) && (unmatched.split("-") != null)) {
			this.controllerAddresses = addressList;
		}

		LogUtils.logUpid("=========controlleraddr======" + unmatched);
		PrefsUtil.putString(this.context, "controlleraddr", unmatched);
	}

	void showAuthorizationDialog(String title, String message) {
		// A blank message shows no dialog at all.
		if (VersionUtil.isBlank(message))
			return;

		DialogHolder2 holder = new DialogHolder2(this.context);

		DialogYuanchengBangdingShouquan view = new DialogYuanchengBangdingShouquan(
				this.context);

		view.setTitle_TV(title);

		view.setShuomingView(message);

		view.setMySwitchListener(new DengluDismissCallback(this, holder));
		holder.show(view);
	}

	/**
	 * 尝试登陆
	 */
	public void attemptLogin() {
		String user = this.accountEdit.getText().toString().trim();
		String pwd = this.passwordEdit.getText().toString().trim();
		if (VersionUtil.isBlank(user)) {
			CustomToast.showCenterToast(context, getResources().getString(R.string.user_name_null));
			return;
		}

		if (VersionUtil.isBlank(pwd)) {
			CustomToast.showCenterToast(context, getResources().getString(R.string.act_setup_password_not_null_warning));
			return;
		}
		// The request starts only if loggingIn is false. Validation toasts still show while a
		// request is in flight.
		if (!this.loggingIn) {
			LoginTask task = new LoginTask();
			task.execute(new String[] { user, pwd });
		}
	}

	/**
	 * pendingDialog is cleared before the continue dialog is built.
	 */
	final void showContinueDialog(String text) {
		this.pendingDialog = false;
		DialogHolder2 holder = new DialogHolder2(this.context);
		holder.setDismissListener(new DengluDismissListener(this));

		TianjiachangyongDialogView view = new TianjiachangyongDialogView(
				this.context, "" + text, 5);
		view.setanniu(
				this.context.getResources().getString(R.string.StrJixu),
				this.context.getResources().getString(R.string.cancel));// 取消

		view.setClick_Listener(new DengluPopupCallback(this, holder));
		holder.show(view, false);
	}

	/**
	 * 处理登录结果
	 * @param resultyuanBase 远程连接响应结果
	 */
	private void handleLoginResult(JsonResultyuanBase resultyuanBase) {
		try {
			// 远程连接标记是有效
			if (!VersionUtil.isBlank(resultyuanBase.getTokenId())) { // 非空(true)

				// Both flags are reset on every successful login. logoutInternal reads them to
				// decide whether to restore the scene address or clear all scenes.
				this.tokenValid = false;
				this.newUserLogin = false;
				String currentUser = this.accountEdit.getText().toString()
						.trim();
				String currentPwd = this.passwordEdit.getText().toString()
						.trim();

				PrefsUtil.putString(this.context, "username", "" + currentUser); // 保存用户名

				PrefsUtil.putString(this.context, "controlleraddr",
						"" + resultyuanBase.getControllersId()); // 保存控制器地址

				PrefsUtil.putString(this.context, "guojia", "" + this.countryCode);

				PrefsUtil.putString(this.context, "pwd", "" + currentPwd);// 密码

				AppConfig.lastValue = resultyuanBase.getTokenId();// 令牌

				boolean skipUserList = true;

				Controller activeScene = this.controllerDaoRef
						.getCurrentScene(); // 获得首页选中的控制器对象
				if ((activeScene != null) && (activeScene.getAddress() != null)) { // 非空

					if (resultyuanBase.getData() != null) { // 远程用户
						// The user-controller table is wiped and rebuilt from the response, so it
						// always mirrors the last successful login. Ids are 1-based in response
						// order.
						this.userDao.deleteAll();

						List allControllers = new ArrayList();

						JSONArray callList = ((JSONObject) resultyuanBase
								.getData()).getJSONArray("controllers"); // 控制器

						for (int j = 0; j < callList.size(); j++) {

							JSONObject call = callList.getJSONObject(j);

							String addr = call.getString("controlleraddr");
							int type = call
									.getIntValue("controllertype");
							// When a controller entry has no "type" key, spare2 is stored as "1".
							int c_type = 1;

							try {
								if (call.containsKey("type"))
									{c_type = call
											.getIntValue("type");}
								
								LogUtils.logZjp("-type--" + c_type);
							} catch (Exception e) {
								e.printStackTrace();
							}

							user_controller_entity entity = new user_controller_entity();

							entity.setController_userId(j + 1);

							entity.setAddress(addr);

							entity.setType(type);
							entity.setSpare2("" + c_type);

							// The username is kept in spare1 only for controllertype 0 entries.
							if (type == 0)//type
								entity.setSpare1(call.getString("username"));// 远程连接-->用户名

							this.userDao.insert(entity);//插入数据库
							allControllers.add(entity);//添入集合
						}
					}
					skipUserList = false;
				} else
					this.newUserLogin = true;

				// With no usable current scene, the token is not saved to prefs and onSuccess is
				// not called. A local controller is created from the first listed address instead,
				// e.g. "A1-B2" gives "A1". newUserLogin is set so that logout can clear these
				// scenes again.
				if (skipUserList) { // 没有选中的控制器-->添加一个本地控制器并进入主屏

					String firstAddr = resultyuanBase.getControllersId();//控制器地址集合
					if (firstAddr != null && firstAddr.contains("-")) {
						firstAddr = firstAddr.split("-")[0];//取第一个
					}
					addLocalController(firstAddr);
					enterMainScreen();
				} else {
					// The token is persisted only on this path, where a current scene with an
					// address already existed.
					PrefsUtil.putString(this.context, "token",
							"" + resultyuanBase.getTokenId());

					AppConfig.lastValue = resultyuanBase.getTokenId();

					if (this.loginListener != null)
						this.loginListener
								.onSuccess(AppConfig.lastValue);
				}
			} else {
				CustomToast.showCenterToast(this.context, getResources().getString(R.string.str_abnormal_login));// 异常登录TOast
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * 本地添加控制器对象
	 * @param address 地址
	 */
	private void addLocalController(String address) {
		Controller localController = new Controller();
		// The new id is one above the largest existing id, so it never collides with a saved
		// scene.
		localController.setControllerId(1 + this.controllerDaoRef
				.getMaxId()); // 本地原有控制器的最大ID
		localController.setDefault(true);
		localController.setName(address); // 控制器名称
		localController.setPort(10010); // 端口
		localController.setAddress(address); // 网关地址
		localController.setIpAddress(System.getProperty("app.module.address", "192.168.7.1")); // IP地址
		localController.setSettingPassword("172168");
		localController.setConnectPassword("172168");
		localController.setUpdatetime("" + System.currentTimeMillis());
		localController.setDescription("");
		this.controllerDaoRef.saveScene(localController);// 更新数据库
		// The connection is initialised only after the scene is saved, so it sees the new
		// controller.
		this.prefsRef.initConnection();
	}

	/**
	 * 退出登录
	 * @param keepUserName 是否保留用户名
	 */
	private void logoutInternal(boolean keepUserName) {
		// tokenValid with a pending address rewrites the current scene's address. Otherwise, a
		// login that created scenes (newUserLogin) has them cleared.
		if (this.tokenValid) {
			if (!VersionUtil.isBlank(this.pendingAddress)) {
				Controller selectedController = this.controllerDaoRef
						.getCurrentScene();
				selectedController.setAddress(pendingAddress);
				this.controllerDaoRef.updateSceneRow(selectedController);
			}
		} else if (this.newUserLogin)
			this.controllerDaoRef.clearScenes();

		AppConfig.lastValue = "";

		AppConfig.loggedIn = false;

		if (ShouYeActivity.instance != null)

			ShouYeActivity.instance.updateWifiIcon();

		// Token and controller list are always cleared. The username is cleared only when
		// keepUserName is false.
		PrefsUtil.putString(this.context, "token", "");

		if (!keepUserName)

			PrefsUtil.putString(this.context, "username", "");

		PrefsUtil.putString(this.context, "controlleraddr", "");

	}

	// ---------------------------------------------------------------------------
	// ---------- Interfaces & async task ----------
	// ---------------------------------------------------------------------------

	public static abstract interface LoginListener {

		public abstract void onCancel();

		public abstract void onSuccess(Object result);

	}

	/**
	 * Runs the login POST off the UI thread. onPreExecute runs on the calling thread before
	 * execute returns, so loggingIn is already true before a second tap on the confirm button can
	 * reach attemptLogin.
	 */
	class LoginTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Now do the POST request.
			return DialogDengluView.this.requestLogin(params[0], params[1]);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			DialogDengluView.this.loggingIn = true;
			DialogDengluView.this.setfocus(false);
		}

		@Override
		protected void onPostExecute(String result) {
			DialogDengluView.this.setfocus(true);
			DialogDengluView.this.loggingIn = false;

			String response = result;
			// A null result means requestLogin hit a non-200 status or an I/O error, so it is
			// reported as a network problem rather than a login failure.
			if (response == null) {
				CustomToast.showCenterToast(DialogDengluView.this.context, DialogDengluView.this.getResources().getString(R.string.check_your_network));

				return;
			}
			JsonResultyuanBase resultyuanBase = JSON.parseObject(response, JsonResultyuanBase.class);
			// Only code 0 counts as success. Any other code shows the server message, or a generic
			// failure text when the message is blank.
			if ((resultyuanBase != null) && (resultyuanBase.getCode() == 0)) {
				LogHelper.log("==" + resultyuanBase.getCode());

				DialogDengluView.this.handleLoginResult(resultyuanBase);
			} else if (resultyuanBase != null) {
				if (!VersionUtil.isBlank(resultyuanBase.getMessage()))
					CustomToast.showCenterToast(DialogDengluView.this.context, "" + resultyuanBase.getMessage());
				else
					CustomToast.showCenterToast(DialogDengluView.this.context, DialogDengluView.this.getResources().getString(R.string.str_logon_failed_check_network));

			}
		}
	}
}
