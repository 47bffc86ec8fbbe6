/*
 * Shows a controller's wireless and wired network settings and sends changes to them. onCreate
 * reads the controller id and relay flag from the Intent, loads the controller, builds a
 * UDP-backed socket client, and queries the controller with an 8-second timeout. A non-empty reply
 * in onIpConfig is posted to resultHandler as message 5, and applyIpConfig draws the panel for the
 * interface named in one config entry. Button clicks check the new IP and open a confirm dialog;
 * confirmed changes go out through sendIpSetting or startUpdate, and results come back through
 * onIntValue or onWifiResult as numbered messages to resultHandler. Fields such as currentIp,
 * apMode, lastType, updateResult and ssidVisible carry state between these steps.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.connection.UdpConnection;
import app.callback.IntValueListener;
import app.callback.IpConfigListener;
import app.store.ControlManager;
import app.store.SceneManager2;
import app.protocol.WifiCallback;
import app.state.AppConfig;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.apconfig.WifiHelper;
import com.PelmeTec.shezhi.kongzhiqi.view.ZhuanfaqiWIFIDialogView;
import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.sync.ControllerSocketClient;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsIpconfig;
import com.belvira.icontrol.jsonentities.JsonArgsNetworkAddress;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.List;
import java.util.Timer;

/**
 * 网络定值界面   获取ip，并且提供修改ip
 */
public class ShezhiUpdataIPStartActivity extends jichuActivity implements View.OnClickListener,IntValueListener,IpConfigListener,RadioGroup.OnCheckedChangeListener,WifiCallback {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen is alive.
	 */
	public static ShezhiUpdataIPStartActivity instance;
	private EditText wirelessNetmask; // 无线子网掩码输入框
	private LinearLayout networkLayout; // 网络显示布局
	private EditText wirelessGateway; // 无线网关输入框
	private TextView networkText; // 网络显示文本框
	
	private RadioButton wiredStaticRadio; // 有线手动设置 单选按钮
	private LinearLayout wiredStaticLayout;
	private LinearLayout wiredDhcpLayout;
	private LinearLayout wiredSsidLayout;  
	private TextView wiredEmptyText;  
	private RadioButton wiredDhcpRadio;
	private RadioButton wirelessStaticRadio;
	private RadioButton wirelessSsidYesRadio;
	private RadioButton wirelessSsidNoRadio;
	private TextView wiredNetmaskLabel; // 有线子网掩码标签
	private TitleBarUI titleBar; // 标题栏
	private EditText wiredNetmask; // 有线子网掩码输入框
	private EditText wiredGateway; // 有线网关输入框
	EditText wirelessNewIp; // 无线新IP输入框
	private TextView wiredSsidStatusText; // 有线SSID状态文本
	private TextView hintText;
	private TextView wirelessNetmaskLabel;
	private TextView wirelessEmptyText;
	private TextView wiredGatewayLabel;
	private TextView wirelessGatewayLabel;
	private TextView wiredCurrentIpText; // 有线当前IP文本
	private TextView wiredStatusText; // 有线状态文本
	private TextView wirelessStatusText; // 无线状态文本
	private RadioButton wirelessDhcpRadio;

	private LinearLayout wirelessStaticLayout;
	private LinearLayout wirelessDhcpLayout;
	private LinearLayout wirelessContent;
	private LinearLayout wiredContent;
	private RelativeLayout wiredLayout;
	private RelativeLayout wirelessLayout;
	EditText wiredNewIp;
	private TextView currentIpText;// 无线当前IP文本
	private TextView wirelessSsidStatusText;
	private LinearLayout wirelessDnsLayout;// 无线dns布局
	private LinearLayout wiredDnsLayout;// 有线dns布局
	private EditText wirelessDns; // 无线dnszhu输入框
	private EditText wiredDns; // 有线dnszhu输入框
	
	RadioButton wiredSsidYesRadio;
	RadioButton wiredSsidNoRadio;
	ProgressDialog progressDialog; // 圈圈，检测过程
	boolean pendingFlag = false;
	private WifiManager wifiManager;// WIFI 管理类
	private ControlManager controlManager;// 网关管理类
	WifiHelper wifiHelper;
	/**
	 * Stays -1 when the Intent carries no ControllerId; initData then never loads controller or
	 * builds socketClient.
	 */
	private int controllerId = -1;// 控制器id
	int entityId = -1; // Intent 传入的id
	Controller controller; // 控制器
	private Timer timeoutTimer; // 超时定时器
	
	/**
	 * Receives numbered messages: 1, 2 and 3 from onIntValue and onWifiResult, 5 from onIpConfig
	 * with the config list as obj, and 6 for the relay paths.
	 */
	Handler resultHandler = new UpdataIpStartHandler(this);
	Handler mainHandler = new Handler();
	
	/**
	 * Written by applyIpConfig from its currentAddress argument; showSetupWarning, onIntValue and
	 * applyIpConfig compare it with 192.168.7.1.
	 */
	String currentIp;//当前获取到控制器Ip
	/**
	 * Cleared by sendIpSetting; onIntValue sends message 6 instead of its other results only when
	 * this is true and the device is a relay.
	 */
	boolean reconnecting = false;
	int updateResult = 0;// 当前修改的类型：1无线,2有线
	/**
	 * Recorded by sendIpSetting before each send, so onIntValue knows which interface the result
	 * belongs to.
	 */
	int lastType;// 记录上次修改的类型:1无线,2有线
	
	/**
	 * Posted to mainHandler by startUpdate and sendIpSetting after each resets tickCount and sets
	 * waitingUpdate.
	 */
	Runnable countdownTask = new DialogCountdownTask(this);
	
	/**
	 * Mirrors ssidhide from the last wireless config, where 0 means true; onIntValue compares it
	 * with the SSID radio choice.
	 */
	private boolean ssidVisible = true;// 是否显示ssid  默认为是
	String zhuanfaqiId;
	private boolean apMode = false;// 当前IP为192.168.7.1时为true

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x3333 is the request code used by openWifiSettings; on return, whatever the resultCode,
		// the binding screen opens and this one closes.
		if (requestCode == 0x3333) { // 从WiFi设置界面返回
			openActivity(BangdingActivity.class, null);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_shezhi_updata_ip_stat);
		initAll();
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean flag = false;
		try {
			// Android reports the SSID in double quotes, so the hotspot name is built with quotes
			// and compared ignoring case: address "a1b2" gives "\"ENZD_AP_A1B2\"". Any exception,
			// such as controller being null when no id was passed, leaves flag false.
			wifiHelper = new WifiHelper(this);
			//获取手机连接网络状态
			String ss = wifiHelper.getSsid();
			// 判断网络状态
			if ((ss != null) && (!"<unknown ssid>".equalsIgnoreCase(ss))) {
				if((controller.getAddress()!=null)
				&&(("\"ENZD_AP_"+controller.getAddress().toUpperCase()+"\"").equalsIgnoreCase(ss))) {
					flag =true;// 当前连接的是该控制器的AP热点
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// finally runs even after an exception, so the banner is always shown or hidden on
			// each resume.
			if (flag) {
				networkLayout.setVisibility(View.VISIBLE);
				networkText.setText(getResources().getString(R.string.UI_tishi_dakai_ninlianjiedewangluo));
			} else {
				networkLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup comp, int checkedId) {
		switch (comp.getId()) {
		case R.id.wuxian_leixing_RG:// 无线网络点击id
			// DHCP mode hides the static IP fields and the manual DNS row.
			if (checkedId == R.id.wuxian_dhcp_RB) {// 自动获取dhcp方式
				wirelessStaticLayout.setVisibility(View.GONE);
				wirelessDhcpLayout.setVisibility(View.VISIBLE);
				wirelessDnsLayout.setVisibility(View.GONE);//隐藏手动编辑的dns；
			} else {
				wirelessStaticLayout.setVisibility(View.VISIBLE);// 显示无线网络其他布局的组件
				wirelessDhcpLayout.setVisibility(View.GONE);
				wirelessNewIp.setSelection(wirelessNewIp.getText().length());
				if (StringUtils.isEmpty(wirelessDns.getText().toString())) { // dns为空时用网关填充
					String wiredGatewayString = wirelessGateway.getText().toString();
					wirelessDns.setText(wiredGatewayString);// 赋值给 dns
				}
				wirelessDnsLayout.setVisibility(View.VISIBLE);//显示手动编辑的dns
			}
			break;
		case R.id.youxian_SSID_RG: // SSID显示选项
			// 忽略一次选中事件
			if (suppressCheck) {
				// The flag swallows exactly one SSID change event and then clears itself, so a
				// programmatic setChecked can skip the dialog.
				suppressCheck = false;
				break;
			}
			String strButton = ((TextView) findViewById(R.id.updata_ip_TV)).getText().toString().trim();
			// An SSID change opens a dialog only while the wireless button shows the enable label;
			// both choices open the same type 1, mode 3 dialog.
			if (getResources().getString(R.string.UI_qiyong).equalsIgnoreCase(strButton)) {
				if (checkedId == R.id.youxian_SSID_yes_RB) { // 设置 SSID 为 是
					showWarningDialog(1, 3);
				} else { // 否
					showWarningDialog(1, 3);
				}
			}
			break;
		}
	}

	/**
	 * Read and cleared in onCheckedChanged; nothing shown here sets it.
	 */
	boolean suppressCheck = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shuaxin: // 刷新按钮
				queryController(); // 查找控制器
				break;
			case R.id.updata_ip_TV: // 保存无线网络设置更改按钮点击事件
				// The button text picks the action: applyIpConfig sets the enable label when the
				// wireless interface is disabled, and otherwise the set label, which leads to IP
				// checks.
				String string = null;
				try {
					string = ((TextView) v).getText().toString().trim();
				} catch (Exception e) {
				}
				//无线部分
				if ((getResources().getString(R.string.UI_qiyong).equalsIgnoreCase(string))&&(!apMode)) {
					// Relays skip the confirm dialog and go straight to message 6; other devices
					// ask first with type 1, mode 2.
					if (isZhuanfaqi) { // 转发器
						resultHandler.sendEmptyMessage(6);
					} else { // 否则弹出确认框
						showWarningDialog(1, 2);
					}
				} else {
					// DHCP needs no IP input; static mode needs a non-blank valid address, and an
					// invalid one clears the field and stops here.
					if (!wirelessStaticRadio.isChecked()) { // 若选的是auto的方式
					} else { // 如果是手动输入IP方式，检测输入框是否有内容
						if (StringUtils.isBlank(wirelessNewIp.getText().toString().trim())) { // 新IP为空判断
							CustomToast.showCenterToast(this, getResources().getString(R.string.act_add_controller_ip_not_null));
							return;
						} else if (!CommonUtils.isIpAddress(wirelessNewIp.getText().toString().trim())) { // 新IP为非法IP判断
							CustomToast.showCenterToast(this, getResources().getString(R.string.act_setup_ip_valid_warning));
							wirelessNewIp.setText("");
							return;
						}
							
					}
					showWarningDialog(1, 1);
				}
				break;
			case R.id.youxian_sheding_BT: // 保存有线网络设置更改按钮点击事件
				string = null;
				try {
					string = ((Button) v).getText().toString().trim();
				} catch (Exception e) {
				}
				if (getResources().getString(R.string.UI_qiyong).equalsIgnoreCase(string)) {
					// For a relay no request is sent here: the two applyIpConfig calls only redraw
					// the panels, first with the wireless interface disabled and then with the
					// wired interface enabled in static mode, both using the controller's IP as
					// the current address.
					if (isZhuanfaqi) { // 转发器：直接切换显示
						JsonArgsIpconfig j = new JsonArgsIpconfig();
						j.setInterface(1);
						j.setState("disable");
						applyIpConfig(j, controller.getIpAddress());
						JsonArgsIpconfig j1 = new JsonArgsIpconfig();
						j1.setInterface(0);
						j1.setState("enable");
						j1.setMode("static");
						applyIpConfig(j1, controller.getIpAddress());
					} else {
						// Non-relay wired enable asks for confirmation with type 2, mode 2; the
						// else branch checks a static wired IP like the wireless one, then opens
						// type 2, mode 1.
						showWarningDialog(2, 2);
					}
				} else {
					if (!wiredStaticRadio.isChecked()) { // 若选的是auto的方式
					} else { //如果有线网络选的是手动设置的方式
						if (StringUtils.isBlank(wiredNewIp.getText().toString().trim())) { // 新IP为空判断
							CustomToast.showCenterToast(this, getResources().getString(R.string.act_add_controller_ip_not_null));
							return;
						} else if (!CommonUtils.isIpAddress(wiredNewIp.getText().toString().trim())) { // 新IP为非法IP判断
							CustomToast.showCenterToast(this, getResources().getString(R.string.act_setup_ip_valid_warning));
							wiredNewIp.setText("");
							return;
						}
					}	
					showWarningDialog(2, 1);
				}
				break;
			}
	}

	/**
	 * 根据类型把另一端口显示为不可用
	 * @param type 1无线、2有线、3两者都显示
	 */
	final void showInterfaceState(int type) {
		// Also hides the refresh row. A type that is not 2 greys out the wireless panel, and one
		// that is not 1 greys out the wired panel: type 1 greys only wireless, type 3 greys both
		// and then shows both base layouts.
		findViewById(R.id.shuaxin_LL).setVisibility(View.GONE);
		if (type != 2) {
			wirelessStatusText.setTextColor(getResources().getColor(R.color.huise));
			wirelessEmptyText.setVisibility(View.VISIBLE);
			wirelessContent.setVisibility(View.GONE);
			findViewById(R.id.updata_ip_TV).setVisibility(View.GONE);
		}
		if (type != 1) {
			wiredStatusText.setTextColor(getResources().getColor(R.color.huise));
			wiredEmptyText.setVisibility(View.VISIBLE);
			wiredContent.setVisibility(View.GONE);
			findViewById(R.id.youxian_sheding_BT).setVisibility(View.GONE);
		}
		if (type == 3) {
			findViewById(R.id.wuxian_baseLL).setVisibility(View.VISIBLE);
			findViewById(R.id.youxian_baseLL).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mode 1 makes sendIpSetting open a fresh progress dialog rather than retitle the current one.
	 */
	final void startIpSetting(int type) {
		sendIpSetting(type, 1);
	}

	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.shezhi_IP_TB);
		// Any locale whose country is not CN gets the fixed English title.
		if (!getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")) {
			titleBar.setZhongjianText("Modify the IP");
		} else {
			titleBar.setZhongjianText(getResources().getString(R.string.Updata_IP));
		}
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new TitleBarClickListener(this));
	}

	private void initAll() {
		// Views must be found before initData, which writes into currentIpText and wirelessNewIp;
		// listeners are bound last.
		initTitleBar();
		findViews();
		initData();
		bindListeners();
	}

	private void readIntent() {
		Intent intent = getIntent();
		// Missing extras fall back to -1 for both ids and false for the relay flag; a relay id is
		// read only when the flag is true.
		controllerId = intent.getIntExtra("ControllerId", -1);
		entityId = intent.getIntExtra("id", -1);
		isZhuanfaqi = intent.getBooleanExtra("isZhuanfaqi", false);// 是否为转发器
		if (isZhuanfaqi) {
			zhuanfaqiId = intent.getStringExtra("ZhuanfaqiId");
		}
	}

	private void initData() {
		readIntent();
		// The shared manager's connection is set up and its data reloaded before any request is
		// sent through it.
		controlManager = ControlManager.getInstance(this);
		controlManager.initConnection();
		controlManager.reloadAll();
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		sceneManager = new SceneManager2(this);
		// Methods that read controller or socketClient, such as startUpdate and sendIpSetting,
		// depend on a valid ControllerId having been passed.
		if (controllerId != -1) {
			controller = sceneManager.getSceneById(controllerId);
			currentIpText.setText("" + controller.getIpAddress());// 给无线网当前的ip赋值
			wirelessNewIp.setText("" + controller.getIpAddress());// 给无线网新IP赋值
			wirelessNewIp.requestFocus(); // 为无线新IP输入框申请焦点
			// The socket client wraps a UDP connection to the controller's stored IP plus the
			// controller's address; startUpdate sends its commands through it.
			UdpConnection udpConnection = new UdpConnection(9999, controller.getIpAddress(), null, 10010);
			socketClient = new ControllerSocketClient(this, udpConnection, controller.getAddress());
		}
		// Runs even without a controller id, in which case the query is sent with -1.
		queryController();
	}

	SceneManager2 sceneManager;
	ControllerSocketClient socketClient;
	boolean isZhuanfaqi =false;

	private void findViews() {
		currentIpText = (TextView) findViewById(R.id.dangqian_old_ip_TV);
		wirelessNewIp = (EditText) findViewById(R.id.dangqian_new_ip_TV);
		wirelessStatusText = (TextView) findViewById(R.id.wuxian_TV);
		wirelessLayout = (RelativeLayout) findViewById(R.id.wuxian_RL);
		wirelessContent = (LinearLayout) findViewById(R.id.wuxian_LL);
		wirelessDhcpRadio = (RadioButton) findViewById(R.id.wuxian_dhcp_RB);
		wirelessStaticRadio = (RadioButton) findViewById(R.id.wuxian_static_RB);// 手动设置ip的方式
		wirelessStaticLayout = (LinearLayout) findViewById(R.id.wuxian_static_LL);
		wirelessDhcpLayout = (LinearLayout) findViewById(R.id.wuxian_dhcp_LL);
		wirelessNetmask = (EditText) findViewById(R.id.wuxain_ziwangyanma_TV);
		wirelessGateway = (EditText) findViewById(R.id.wuxian_wangguan_TV);
		wirelessSsidStatusText = (TextView) findViewById(R.id.wuxian_sikezhilian_TV);
		wirelessSsidYesRadio = (RadioButton) findViewById(R.id.wuxian_SSID_yes_RB);
		wirelessSsidNoRadio = (RadioButton) findViewById(R.id.wuxian_SSID_no_RB);
		wirelessEmptyText = (TextView) findViewById(R.id.wuxian_null_TV);

		wiredStatusText = (TextView) findViewById(R.id.youxian_TV);
		wiredLayout = (RelativeLayout) findViewById(R.id.youxian_RL);
		wiredContent = (LinearLayout) findViewById(R.id.youxian_LL);
		wiredDhcpRadio = (RadioButton) findViewById(R.id.youxian_dhcp_RB);
		wiredStaticRadio = (RadioButton) findViewById(R.id.youxian_static_RB);
		wiredStaticLayout = (LinearLayout) findViewById(R.id.youxian_static_LL);
		wiredDhcpLayout = (LinearLayout) findViewById(R.id.youxian_dhcp_LL);
		wiredNetmask = (EditText) findViewById(R.id.youxian_ziwangyanma_TV);
		wiredGateway = (EditText) findViewById(R.id.youxian_wangguan_TV);
		wiredSsidStatusText = (TextView) findViewById(R.id.youxian_sikezhilian_TV);
		wiredSsidYesRadio = (RadioButton) findViewById(R.id.youxian_SSID_yes_RB);// 显示SSID方式
		wiredSsidNoRadio = (RadioButton) findViewById(R.id.youxian_SSID_no_RB);
		wiredEmptyText = (TextView) findViewById(R.id.youxian_null_TV);

		wirelessGatewayLabel = (TextView) findViewById(R.id.wuxian_wangguan_w_TV);// s新网关显示
		wirelessNetmaskLabel = (TextView) findViewById(R.id.wuxain_ziwangyanma_w_TV);// 新的子网掩码
		wiredNetmaskLabel = (TextView) findViewById(R.id.youxain_ziwangyanma_w_TV);// 新的子网掩码
		wiredGatewayLabel = (TextView) findViewById(R.id.youxian_wangguan_w_TV);// s新网关显示
		wiredCurrentIpText = (TextView) findViewById(R.id.youxian_dangqian_ip_TV);// 当前ip显示
		wiredNewIp = (EditText) findViewById(R.id.youxian_xin_ip_ET);
		wiredSsidLayout = (LinearLayout) findViewById(R.id.youxian_SSID_LL);
		hintText = (TextView) findViewById(R.id.text2);
		networkLayout = (LinearLayout) findViewById(R.id.wangluo_LL);
		networkText = (TextView) findViewById(R.id.wangluo_TV);
		wirelessDnsLayout = (LinearLayout) findViewById(R.id.wuxian_DNSzhu_LL);
		wiredDnsLayout = (LinearLayout) findViewById(R.id.youxian_DNSzhu_LL);
		wirelessDns = (EditText) findViewById(R.id.wuxian_dns_TV);
		wiredDns = (EditText) findViewById(R.id.youxian_dns_TV);

	}

	private void bindListeners() {
		findViewById(R.id.updata_ip_TV).setOnClickListener(this);
		findViewById(R.id.youxian_sheding_BT).setOnClickListener(this);
		((RadioGroup) findViewById(R.id.wuxian_leixing_RG)).setOnCheckedChangeListener(this);
		((RadioGroup) findViewById(R.id.youxian_SSID_RG)).setOnCheckedChangeListener(this);
		findViewById(R.id.shuaxin).setOnClickListener(this);
	}
	
	/**
	 * 显示体提示信息的Alert
	 */
	final void showSetupWarning() {
		DialogHolder2 holder = new DialogHolder2(ShezhiUpdataIPStartActivity.this);
		String msg = getResources().getString(R.string.str_xin_ip_qiyongtishi_xin);
		if (!StringUtils.isBlank(currentIp) && "192.168.7.1".equalsIgnoreCase(currentIp) && (updateResult == 0)) {
			msg = getResources().getString(R.string.str_xin_ip_qiyongtishi_xin1);
		}
		 if(updateResult == 2){
			 msg = getResources().getString(R.string.str_xin_ip_qiyongtishi_xin2);
		 }
		// Marks that the final notice was shown; the dialog cannot be cancelled without pressing
		// its button, and dismissing it runs DismissFinishListener.
		dialogShown = true;
		TianjiachangyongDialogView updateIpView = new TianjiachangyongDialogView(this, msg, null);
		updateIpView.setanniu(getResources().getString(R.string.ok));
		updateIpView.setClick_Listener(new IpDialogConfirmListener(this, holder));
		holder.setDismissListener(new DismissFinishListener(this));
		holder.show(updateIpView, false); // 必须点的按钮才能取消dialog显示
	}

	// 打开系统WiFi设置
	final void openWifiSettings() {
		// The request code must stay 0x3333 to match onActivityResult.
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivityForResult(intent, 0x3333);
	}

	private void queryController() {
		// Each call replaces progressDialog, which startUpdate later retitles in mode 2.
		findViewById(R.id.shuaxin_LL).setVisibility(View.GONE);
		progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.str_xin_ip_tishi_chaxunkongzhiqi));
		// The listener is registered before sending so the reply reaches onIpConfig.
		controlManager.setVListener(this); // 监听控制器返回的网络信息
		// A relay is addressed by its relay id; other controllers pass null.
		controlManager.sendStringValue(controllerId, isZhuanfaqi?zhuanfaqiId:null);
		timeoutTimer = new Timer();
		// After 8000 ms DialogTimeoutTask runs unless onIpConfig cancels the timer first.
		timeoutTimer.schedule(new DialogTimeoutTask(this), 8000);
	}

	@Override
	public void onIntValue(int value) {
		LogUtils.logDebug("==成功==="+value);
		// Only 0 counts as success; any other value sends message 2.
		if (value == 0) { // 0表示成功
			// A relay that was reconnecting takes precedence and gets message 6.
			if (isZhuanfaqi&&reconnecting) {			// 转发器重连后
				resultHandler.sendEmptyMessage(6);
			}else if (!StringUtils.isBlank(currentIp) && "192.168.7.1".equalsIgnoreCase(currentIp)) {
				if ((lastType != 1) && ((wiredSsidYesRadio.isChecked() && ssidVisible)
						|| (wiredSsidNoRadio.isChecked() && !ssidVisible))) {
					resultHandler.sendEmptyMessage(1);
				} else {
					needsRestart = false;
					resultHandler.sendEmptyMessage(3);
				}
			} else {
				resultHandler.sendEmptyMessage(1);
			}
		} else {
			resultHandler.sendEmptyMessage(2);
		}
	}

	boolean retrying = false;
	/**
	 * 
	 * @param type  类型   type=1无线、type=2网线
	 * @param mode 1修改IP;2启用;3SSID可见性修改
	 */
	final void startUpdate(int type,int mode) {
		// type 1 means wireless and 2 wired; mode 1 changes the IP, 2 enables, 3 changes SSID
		// visibility.
		updateResult = type;
		// A wireless IP change skips the socket command and goes through sendIpSetting with mode
		// 2, which opens a new progress dialog and forces status 0.
		if ((mode == 1) && (type == 1)) { // 无线修改IP直接发送设置
			retrying = true;
			needsRestart = false;
			sendIpSetting(1,2);
		} else {
			// needsRestart becomes true only for a wireless SSID change.
			needsRestart = ((mode == 3) && (type == 1));
			retrying = false;
			tickCount = 0;
			waitingUpdate = true;
			// Mode 2 only retitles progressDialog, which must already exist from queryController;
			// other modes open a new one.
			if (mode == 2) {
				progressDialog.setTitle(getString(R.string.str_update_ip_wait));
			} else {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.str_update_ip_wait));
			}
			mainHandler.post(countdownTask);
			// Sets a 10-second timeout before sending through socketClient.
			socketClient.setTimeout(10 * 1000);
			// The last argument is 1 for wireless and 0 for wired, taken from updateResult.
			socketClient.sendCommand(controller.getAddress(), controller.getConnectPassword(), this, updateResult==1?1:0);
		}
	}

	final void showWifiDialog(String title) {
		DialogHolder2 holder = new DialogHolder2(ShezhiUpdataIPStartActivity.this);
		// Shown without a cancel path; WifiSetupCallback gets the holder so it can close the
		// dialog.
		ZhuanfaqiWIFIDialogView updateIpView = new ZhuanfaqiWIFIDialogView(ShezhiUpdataIPStartActivity.this, title);
		updateIpView.setMyclickListener(new WifiSetupCallback(this, holder));
		holder.show(updateIpView, false); // 必须点的按钮才能取消dialog显示
	}

	/**
	 * Both are reset by startUpdate and sendIpSetting just before countdownTask is posted.
	 */
	boolean waitingUpdate = false;
	int tickCount = 0;

	boolean dialogShown = false;

	/**
	 * Set true only by startUpdate for a wireless SSID change; cleared by the wireless IP path and
	 * by onIntValue.
	 */
	boolean needsRestart = false;

	/**
	 * 发送网络设置
	 * @param type  类型   type=1无线、type=2网线
	 * @param mode 为3时沿用当前的等待框
	 */
	final void sendIpSetting(int type,int mode) {
		// Any send clears reconnecting, so onIntValue will not send message 6 for a relay until it
		// is set again.
		reconnecting = false;
		tickCount = 0;
		waitingUpdate = true;
		// Mode 3 reuses and retitles the current dialog; other modes show a new one.
		if (mode == 3) {
			progressDialog.setTitle(getString(R.string.str_update_ip_wait));
		} else {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.str_update_ip_wait));
		}
		mainHandler.post(countdownTask);
		JsonArgsNetworkAddress addr = new JsonArgsNetworkAddress();
		String networkType = "static";// DHCP auto static 默认为
		int status = 0;// "--status 状态 0显示/1隐藏/ "
		// IP, gateway and netmask are sent even in DHCP mode; DHCP is chosen whenever the static
		// radio is not checked.
		if (type == 1) { // 无线部分
			addr.setIp(wirelessNewIp.getText().toString().trim());// 新的ip地址 
			addr.setGateway(wirelessGateway.getText().toString());// 新的网关
			addr.setNetmask(wirelessNetmask.getText().toString());// 新的掩码
			if (!wirelessStaticRadio.isChecked()) {
				networkType = "DHCP";// 选择自动获取方式DHCP
			} else {// 手动设置方式static，设置dns地址
				// A DNS server is sent only for static mode with the DNS row visible; otherwise it
				// is null.
				addr.setDnssrv1((wirelessDnsLayout.getVisibility() != View.GONE) ? wirelessDns.getText().toString(): null);// 新的dnszhu服务器地址
			}
			// 0显示1隐藏SSID
			status = wiredSsidYesRadio.isChecked() ? 0 : 1;
			// Wireless status is 0 when the SSID-yes radio is checked and 1 otherwise, forced to 0
			// for modes 2 and 3; the wired branch leaves it at 0.
			if ((mode == 2) || (mode == 3)) {
				status = 0;
			}
		} else {//有线部分
			addr.setIp(wiredNewIp.getText().toString().trim());
			addr.setGateway(wiredGateway.getText().toString());
			addr.setNetmask(wiredNetmask.getText().toString());
			if (!wiredStaticRadio.isChecked()) {
				networkType = "DHCP";// 选择自动获取方式DHCP
			} else {
				addr.setDnssrv1((wiredDnsLayout.getVisibility() != View.GONE) ? wiredDns.getText().toString() : null);
			}
		}
		// Stored before sending so onIntValue can read it when the result arrives.
		lastType = type;
		// Registers this activity for the result callback before the request goes out.
		controlManager.setTListener(this);
		// The interface argument is 1 for wireless and 0 for wired; relays are addressed by their
		// relay id.
		controlManager.sendNetworkAddress(controller.getControllerId(), networkType, addr, type == 1 ? 1 : 0, status, isZhuanfaqi?zhuanfaqiId:null);
	}

	/**
	 * IP修改结束后通知首页
	 * 
	 * @param success
	 *            IP是否修改成功
	 */
	final void onUpdateFinished(boolean success) {
		// Does nothing unless the home screen is alive. On success a non-relay controller's update
		// time is stamped with the current milliseconds as text and saved.
		ShouYeActivity p = ShouYeActivity.instance;
		if (p != null) {
			if (success) {
				if(!isZhuanfaqi){
					if(controller!=null){
						controller.setUpdatetime(System.currentTimeMillis()+"");
						sceneManager.updateUpdateTime(controller);
					}
				}
				// The home screen status refresh runs only when AppConfig.retryCount is non-zero.
				if (AppConfig.retryCount != 0) {
					ShouYeActivity.instance.updateControllerStatus();
				}
			} else {
				// On failure the home screen is told to mark the controller by its address.
				p.markControllerOnline(controller.getAddress());
			}
		}

	}

	private void showWarningDialog(final int type, int mode) {
		// Hides the keyboard before the dialog appears.
		DeviceUtils.getInstance(this).hideKeyboard(this);
		DialogHolder2 holder = new DialogHolder2(this);
		TianjiachangyongDialogView updateIpView;
		// Mode 3 gets the SSID text, mode 2 the enable or disable warning, any other mode the IP
		// change warning.
		if ((mode == 2) || (mode == 3)) {
			if (mode == 3) {
				updateIpView = new TianjiachangyongDialogView(ShezhiUpdataIPStartActivity.this,
						getResources().getString(R.string.str_xin_ip_tishi_xiugai_ssid), null);
			} else {
				updateIpView = new TianjiachangyongDialogView(ShezhiUpdataIPStartActivity.this,
						getResources().getString(R.string.str_xin_ip_jingyongqiyong_ip_warning), null);
			}
		} else {
			updateIpView = new TianjiachangyongDialogView(ShezhiUpdataIPStartActivity.this,
					getResources().getString(R.string.str_update_ip_warning), null);
		}
		// The listener receives mode and type, so the confirmed action matches the button that
		// opened the dialog.
		updateIpView.setClick_Listener(new IpDialogOptionListener(this, holder, mode, type));
		// Only the SSID dialog is non-cancelable; the others use the holder's default show.
		if (mode == 3) {
			holder.show(updateIpView, false); // 必须点的按钮才能取消dialog显示
		} else {
			holder.show(updateIpView);
		}
	}
	
	@Override
	public void onIpConfig(Controller controll, List<JsonArgsIpconfig> j) {
		// Any reply, even an empty one, cancels the query timeout.
		if(timeoutTimer!=null){//证明接收到其他数据  把超时的定时器关闭
			timeoutTimer.cancel();
		}
		// Only a non-empty list is posted to resultHandler as message 5 with the list as obj.
		if((j!=null)&&(j.size()>0)){//判断有数据时
			Message msg2 = new Message();
			msg2.what = 5;// 通知更新ui
			msg2.obj = j;
			resultHandler.sendMessage(msg2);
		}
	}


	@Override
	public void onWifiResult(int type, Object obj) {//请求数据后收到的回调函数
		// 0 gives message 3; any other type gives message 2.
		if (type == 0) {//  0标识成功
			resultHandler.sendEmptyMessage(3);
		} else {
			resultHandler.sendEmptyMessage(2);
		}
	}
	
	public void focusEdit(EditText t){
		// Focus is turned back on in both touch and non-touch modes before requesting it.
		t.setFocusable(true);
		t.setFocusableInTouchMode(true);
		t.requestFocus();
	}

	/**
	 * 本方法用于UI变换
	 * @param j  返回值
	 * @param currentAddress 服务器地址
	 */
	@SuppressWarnings("deprecation")
	void applyIpConfig(JsonArgsIpconfig j,String currentAddress) {	
		// Interface 1 draws the wireless panel; any other value draws the wired panel. currentIp
		// is replaced on every call.
		LogUtils.logDebug("=jspf=="+j.toString());
		currentIp =currentAddress;
		if(j.getInterface()==1){
			wirelessStatusText.setTextColor(getResources().getColor(R.color.black));
			wirelessStatusText.setText(getResources().getString(R.string.str_xin_ip_wuxian)+"("+getResources().getString(R.string.UI_wangluoduankou_yiqiyong)+")");//表示已启用
			wirelessContent.setVisibility(View.VISIBLE);
			wirelessEmptyText.setVisibility(View.GONE);
			TextView button = (TextView) findViewById(R.id.updata_ip_TV);
			button.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.GONE);
			if(j.getAddr()!=null){
				wirelessGateway.setText(j.getAddr().getGateway());
				wirelessNetmask.setText(j.getAddr().getNetmask());
				wirelessGatewayLabel.setText(j.getAddr().getGateway());
				wirelessNetmaskLabel.setText(j.getAddr().getNetmask());
				currentIpText.setText(j.getAddr().getIp());////获取控制器显示上次设置的值
			}
			wirelessNewIp.setText("");
			// An AP-type network shows SSID status yes, disables wireless DHCP and enables the
			// SSID radios; any other type does the reverse.
			if ("AP".equalsIgnoreCase(j.getNettype())) 
			{
				wirelessSsidStatusText.setText(getResources().getString(R.string.str_xin_ip_yes));
				wirelessDhcpRadio.setEnabled(false);
				wiredSsidYesRadio.setEnabled(true);
				wiredSsidNoRadio.setEnabled(true);
			}else{
				wirelessSsidStatusText.setText(getResources().getString(R.string.str_xin_ip_no));
				wirelessDhcpRadio.setEnabled(true);
				wiredSsidYesRadio.setEnabled(false);
				wiredSsidNoRadio.setEnabled(false);
			}
			// ssidhide 0 checks the yes radio and marks ssidVisible; any other value checks no.
			if(j.getSsidhide()==0){
				wiredSsidYesRadio.setChecked(true);//显示无线SSID信息
				ssidVisible = true;// 是否显示ssid  默认为是
			}else{//隐藏
				ssidVisible = false;
				wiredSsidNoRadio.setChecked(true);
			}
			if ((j.getMode()!=null)&&(j.getMode().equalsIgnoreCase("static"))) {//获取的是固定编辑的方式
				wirelessStaticRadio.setChecked(true);//手动修改方式显示
				wirelessStaticLayout.setVisibility(View.VISIBLE);//显示组件
				wirelessDhcpLayout.setVisibility(View.GONE);//隐藏组件
			} else {
				wirelessDhcpRadio.setChecked(true);//自动获取方式显示
				wirelessStaticLayout.setVisibility(View.GONE);
				wirelessDhcpLayout.setVisibility(View.VISIBLE);
				wirelessNewIp.setText("");
			}
			// A null state counts as enabled. A disabled interface gets the enable label, DHCP
			// checked, static disabled and no DNS row, which is what onClick relies on.
			if((j.getState()!=null)&&(!j.getState().equalsIgnoreCase("enable"))){//把禁用的状态显示
				wirelessStatusText.setTextColor(getResources().getColor(R.color.huise));
				wirelessStatusText.setText(getResources().getString(R.string.str_xin_ip_wuxian));
				button.setText(getResources().getString(R.string.UI_qiyong));//设置启动
				wirelessDhcpRadio.setChecked(true);//默认状态下是选着自动获取
				wirelessStaticLayout.setVisibility(View.GONE);
				wirelessDhcpLayout.setVisibility(View.VISIBLE);
				wirelessStaticRadio.setEnabled(false);
				wirelessDnsLayout.setVisibility(View.GONE);//隐藏DNS地址
			}else{
				button.setText(getResources().getString(R.string.str_xin_ip_sheding));// 阐述修改IP
				wirelessDhcpRadio.setEnabled(true);// 无线网络可设置
				wirelessStaticRadio.setEnabled(true);// 无线网络可设置
				apMode = false;
				if (!StringUtils.isBlank(currentIp) && "192.168.7.1".equalsIgnoreCase(currentIp)) {
					hintText.setVisibility(View.VISIBLE);
					button.setVisibility(View.GONE);
					apMode = true;
					wirelessDhcpLayout.setVisibility(View.VISIBLE);
					wirelessStaticLayout.setVisibility(View.GONE);
					wirelessNewIp.setText(""+j.getAddr().getIp());
					wirelessDhcpRadio.setEnabled(false);
				}
				wirelessNewIp.setSelection(wirelessNewIp.getText().length());
				focusEdit(wirelessNewIp);//为无线ip申请焦点
				// The DNS row is shown only for static mode with a non-empty DNS; for DHCP its
				// visibility is left as is.
				if((j.getMode()!=null)&&(j.getMode().equalsIgnoreCase("static"))){// 获取的是固定编辑的方式
					if((j.getAddr()!=null)&&(!StringUtils.isEmpty(j.getAddr().getDnssrv1()))){
						wirelessDnsLayout.setVisibility(View.VISIBLE);
						wirelessDns.setText(""+j.getAddr().getDnssrv1());//手动输入dns地址
					}else{
						wirelessDnsLayout.setVisibility(View.GONE);//隐藏DNS地址
					}
				}
				
			}
		}else{
			// Drawing a wired config always clears apMode, so the order of calls matters: a later
			// wired entry overrides a wireless one that set it.
			apMode = false;
			wiredStatusText.setTextColor(getResources().getColor(R.color.black));
			wiredStatusText.setText(getResources().getString(R.string.str_xin_ip_youxian)+"("+getResources().getString(R.string.UI_wangluoduankou_yiqiyong)+")");//已启用
			wiredContent.setVisibility(View.VISIBLE);
			wiredEmptyText.setVisibility(View.GONE);
			Button btu = (Button) findViewById(R.id.youxian_sheding_BT);
			btu.setVisibility(View.VISIBLE);
			if(j.getAddr()!=null){
				wiredGateway.setText(j.getAddr().getGateway());// 输入的网关
				wiredNetmask.setText(j.getAddr().getNetmask());// 输入的掩码
				wiredCurrentIpText.setText(j.getAddr().getIp());//获取上次设置的ip
				wiredGatewayLabel.setText(j.getAddr().getGateway());//新的输入网关
				wiredNetmaskLabel.setText(j.getAddr().getNetmask());//新的输入掩码
			}
			wiredNewIp.setText("");// 暂时为空
			wiredSsidLayout.setVisibility(View.VISIBLE);
			// The radio for the mode not in use is disabled, so the wired mode cannot be switched
			// from this screen.
			if((j.getMode()!=null)&&(j.getMode().equalsIgnoreCase("static"))){
				wiredStaticRadio.setChecked(true);//固定方式显示
				wiredDhcpRadio.setEnabled(false);
				wiredStaticLayout.setVisibility(View.VISIBLE);//选择静态ip布局
				wiredDhcpLayout.setVisibility(View.GONE);//选择自动布局隐藏
			}else{//默认状态为自动获取
				wiredDhcpRadio.setChecked(true);//自动获取方式显示
				wiredStaticRadio.setEnabled(false);
				wiredStaticLayout.setVisibility(View.GONE);
				wiredDhcpLayout.setVisibility(View.VISIBLE);
				wiredNewIp.setText("");
			}
			// A disabled wired interface hides its content behind the empty text with a hint and
			// shows the enable label on the button.
			if((j.getState()!=null)&&(!j.getState().equalsIgnoreCase("enable"))){
				wiredStatusText.setTextColor(getResources().getColor(R.color.huise));
				wiredStatusText.setText(getResources().getString(R.string.str_xin_ip_youxian));
				btu.setText(getResources().getString(R.string.UI_qiyong));
				wiredEmptyText.setVisibility(View.VISIBLE);
				wiredContent.setVisibility(View.GONE);
				wiredEmptyText.setText(getResources().getString(R.string.str_xin_ip_youxaintishi_ip));
				wiredEmptyText.setTextColor(getResources().getColor(R.color.bi_282828));
				wiredDnsLayout.setVisibility(View.GONE);
			}else{
				btu.setText(getResources().getString(R.string.str_xin_ip_sheding));
				wiredNewIp.setSelection(wiredNewIp.getText().length());
				focusEdit(wiredNewIp);//为有线ip申请焦点
				if((j.getMode()!=null)&&(j.getMode().equalsIgnoreCase("static"))){// 获取的是固定编辑的方式
					if((j.getAddr()!=null)&&(!StringUtils.isEmpty(j.getAddr().getDnssrv1()))){
						wiredDnsLayout.setVisibility(View.VISIBLE);
						wiredDns.setText(""+j.getAddr().getDnssrv1());//手动输入dns地址
						LogUtils.logDebug("==jspf.getAddr().getDnssrv1()=="+j.getAddr().getDnssrv1());
					}else{
						wiredDnsLayout.setVisibility(View.GONE);//隐藏DNS地址
					}
				}
			}
			
		}
	}
}
