/*
 * Activity that configures a module over the module's own Wi-Fi access point. The user joins that
 * network through the system Wi-Fi settings, and onResume reports whether the current SSID starts
 * with one of three module prefixes. The scan and configure buttons set isScanning or
 * isConfiguring and start requestTask on a new thread. Outcomes reach messageHandler as the msg*
 * codes. When the user returns from Wi-Fi settings, being on the typed network opens
 * BangdingActivity and closes the whole note flow; otherwise a dialog asks the user to join that
 * network.
 */
package com.PelmeTec.apconfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.PelmeTec.shezhi.peiwang.BangdingActivity;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class apconfig extends jichuActivity implements View.OnClickListener
{
	ArrayList<DeviceInfo> apModules;
	WifiManager.MulticastLock lock; 
	private TitleBarUI titleBar;
	ProgressDialog progressDialog;
	Timer timer_scanModule;
	TextView apstatus;
	TextView gotoeasyconfig;
	long startTime;
	TextView gotonetswitch;
	EditText user_name;
	EditText user_psk;
	EditText ap_ssid;
	EditText ap_psk;
	ImageButton ap_scan;
	ImageView ap_eye;
	ProgressBar progress;
	Button ap_config;
	Button ap_scanmodule;
	ListView AP_Recv_list;
	SimpleAdapter adapter;
	ArrayList<HashMap<String, Object>> arraylist;
	WifiHelper wifiHelper;
	Handler messageHandler = null;
	/**
	 * The module address can be overridden through the app.module.address system property;
	 * otherwise the built-in default is used.
	 */
	String defaultIp = System.getProperty("app.module.address", "192.168.7.1");
	int defaultPort = 80;
	
	// connection info
	String connectedMac = "";
	String jsCallbackPrefix = "selectedSSIDChange(";
	String quote = "'";
	ArrayList<String> apSsids = new ArrayList<String>();
	byte[][] databuffers = null;
	DeviceInfo apConfig = null;
	Handler uiHandler = new Handler();
	
	/**
	 * Message codes handled by messageHandler; configureAp also sends the literal 7, which is not
	 * named here.
	 */
	int msgIdle = 0;
	int msgReady = 1;
	int msgSsidEmpty = 2;
	int msgSendFailed = 3;
	int msgRetry = 4;
	int msgScanDone = 5;
	int msgSent = 6;
	int msgError = 9;
	String errorText = "";
	int switchState = 0;// 1：正在切换回家庭网络
	String lastSentData = "";
	boolean isSending = false;
	/**
	 * Raised to 20 in relay mode by initRelayTitle.
	 */
	int timeoutSeconds = 15;
	int scanCount = 0;
	int scanIndex = 0;
	boolean scanFinished = false;
	Runnable scanModuleTask = new ScanRetryRunnable(this);
	boolean connectedToRak = false;
	private String RAK413_PREFIX = "RAK413_WEB_";
	private String RAK423_PREFIX = "RAK423_WEB_";
	private String RAK433_PREFIX = "RAK433_WEB_";
	Runnable requestTask = new ConfigSender(this);
	boolean passwordVisible = false;
	boolean isScanning = false;
	boolean isConfiguring = false;
	boolean isRelay = false;
	 
	/**
	 * Guarantees that msgSent is not delivered sooner than two seconds after startTime, so the
	 * progress display stays up at least that long.
	 */
	final void sendDelayedMessage(String sendData)
	{		
		lastSentData = sendData;
		
		Message msg = new Message();
		msg.what = msgSent;
		// Example: if startTime was 500 ms ago, idle = 2000 - 500 = 1500, and the message is
		// scheduled 1500 ms from now. If more than 2 s have passed, it is sent at once.
		long idle = startTime + 2000 - System.currentTimeMillis();		
		if (idle > 0)
		{
			// A new Timer is created per call; DelayedMessageTask hands msg on when it fires.
			Timer timer = new Timer();
			timer.schedule(new DelayedMessageTask(this, msg), idle);//根据上面的计算出来的时间发送 这样才能显示正常等到时间
		} else
		{
			messageHandler.sendMessage(msg);
		}
	}	
	

	/**
	 * Tells the user to join the named network; the dialog's OK button is handled by
	 * ConfirmDialogListener.
	 */
	final void showConfirmDialog(String permanentSsid)
	{
		final DialogHolder2 dialog = new DialogHolder2(this);	
		
		// 提示信息区域
		String string = getResources()
			.getString(R.string.str_xin_ip_qiyongtishi_xin4) + " \""
			+ permanentSsid;
		string += "\"";
		TianjiachangyongDialogView rl = new TianjiachangyongDialogView (this,string,null);
		rl.setanniu(getResources().getString(R.string.ok));
		rl.setClick_Listener(new ConfirmDialogListener(this, dialog));
		
		dialog.show(rl);
	}	
	
	/**
	 * Blocking HTTP call, so it has to run off the main thread, where Android forbids network
	 * access. Failure does not throw: any exception is turned into a return value starting with
	 * "ERROR:".
	 */
	String httpRequest(String url, String body, String authorization, String method)
	{
		// Content-Length is the byte count of the encoded body, not its character count.
		byte[] content = body.getBytes();
		String response; 
		try
		{
			HttpURLConnection client = (HttpURLConnection) (new URL(url))
					.openConnection();
			
			client.setDoInput(true);
			client.setRequestProperty("Accept", "*/*");
			client.setRequestProperty("connection", "close");
			client.setRequestProperty("Authorization", authorization);

			if (method.equals("POST"))
			{
				client.setDoOutput(true);
				client.setRequestProperty("Content-Length",
						String.valueOf(content.length));
			} else
				client.setDoOutput(false);
			client.setRequestMethod(method);
			// Gives up after 15 s without a connection or 30 s without data; both surface as the
			// ERROR: result.
			client.setConnectTimeout(15000);
			client.setReadTimeout(30000);
			client.connect();

			if (method.equals("POST"))
			{
				OutputStream out = client.getOutputStream();
				out.write(content);
				out.flush();
				out.close(); // don't forget to close the OutputStream
			}

			InputStream in = client.getInputStream();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			String current;

			response = "";
			while ((current = reader.readLine()) != null)
			{
				// readLine strips the line breaks, so a multi-line response is returned as one
				// joined string.
				response = response + current;
			}

			Log.i("Response=>", response);
			return response;

		} catch (Exception e)
		{
			response = "ERROR:" + e.toString();
			Log.e("", e.toString());
		}

		return response;
		
	}
	
	/**
	 * Keeps the error text and lets the handler show it.
	 */
	final void showError(String error)
	{
		// The text is stored before the message is sent because the handler reads errorText when
		// it shows the error.
		errorText = error;
		messageHandler.sendEmptyMessage(msgError);
	}

void initHandler()
{
	messageHandler =  new ApconfigHandler(this);
	
}

	/**
	 * Shows a progress dialog and resets scanIndex before posting scanModuleTask to uiHandler, so
	 * the scan task starts on the main thread.
	 */
	private void startModuleScan() 
	{
		progressDialog = new ProgressDialog(apconfig.this);
		progressDialog.setTitle("Scan module");
		progressDialog.setMessage("The phone is scaning the module have configured...");
		progressDialog.show();
		scanIndex = 0;
		uiHandler.post(scanModuleTask);
	}
	/**
	 * The map keys match the SimpleAdapter "from" keys set in initDeviceList; notifyDataSetChanged
	 * requires the main thread.
	 */
	final void addDevice(String deviceName, String IP)	
	{
		HashMap<String, Object> map_per = new HashMap<String, Object>();
		map_per.put("icon", R.drawable.logo);
		map_per.put("id", deviceName);
		map_per.put("info", IP);
		arraylist.add(map_per);	
		adapter.notifyDataSetChanged();
	}	
	
	/**
	 * Removes a trailing "(-NN dBm)" signal suffix, dropping at most three characters after "dBm)"
	 * is removed. Example: "Net(-65dBm)" becomes "Net(-65", then "Net(-6" and "Net(-", and finally
	 * "Net".
	 */
	final String trimSignalFlag(String signalFlag)
	{		
		String trimedSignalFlag = signalFlag;
		if (trimedSignalFlag.endsWith("dBm)"))
		{
			trimedSignalFlag = trimedSignalFlag.replace("dBm)", "");
			int numberTrimed = 0;
			if (trimedSignalFlag.contains("(-"))
			{
				while (numberTrimed < 3)
				{
					if (trimedSignalFlag.endsWith("(-"))
					{
						trimedSignalFlag = trimedSignalFlag.replace("(-", "");
						break;
					} else
					{
						trimedSignalFlag = trimedSignalFlag.substring(0,
								trimedSignalFlag.length() - 1);
						numberTrimed += 1;
					}
				}
			}
		}
		return trimedSignalFlag;
	}	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 0x4444 is the request code used by openWifiSettings, so this runs on return from the
		// system Wi-Fi screen.
		if (requestCode == 0x4444)
		{
			// A fresh helper is created so the network state is read after the user's changes.
			wifiHelper = new WifiHelper(this);
			// A substring test: an empty SSID field is contained in any SSID, so it counts as a
			// match.
			boolean ispei = wifiHelper.isNetworkAvailable(getApplicationContext()) && wifiHelper.getSsid().contains(ap_ssid.getText().toString());
			if (ispei)
			{
				Intent intent = new Intent();
            // The relay flag is forwarded so the next screen runs in the same mode.
            if (isRelay)
            {
                intent.putExtra("isZhuanfaqi", true);
            }
				openActivity(BangdingActivity.class, intent);
				finishFlow();
			} else
			{
				
				showConfirmDialog(ap_ssid.getText().toString());
				
			}
		}
	}

	/**
	 * Relies on the static instance fields of both note screens having been set when they were
	 * created; a null instance throws here.
	 */
	void finishFlow()
	{
		new apconfignote1();
		apconfignote1.instance.finish();
		new apconfignote2(); 		
		apconfignote2.instance.finish();
		finish();		
	}
	private void initRelayTitle()
	{
		// Must run after initTitleBar, since the title override is skipped while titleBar is still
		// null.
		isRelay = getIntent().getBooleanExtra("isZhuanfaqi", false);
		if (isRelay)
		{
			if (titleBar != null)
			{
				titleBar.setZhongjianText(getResources().getString(
						R.string.UIZhuanfaqi_LAN));
			}
			timeoutSeconds = 20;
		}
	}

	
	private void initTitleBar()	{
		titleBar = (TitleBarUI) findViewById(R.id.apconfig);
		titleBar.setZhongjianText(getResources().getString(
				R.string.title_controller_LAN));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new ActivityFinisher(this));
	}
	private void bindClickListeners(){
		gotoeasyconfig.setOnClickListener(this);
		gotonetswitch.setOnClickListener(this);
		ap_eye.setOnClickListener(this);
		ap_scan.setOnClickListener(this);
		ap_config.setOnClickListener(this);
		ap_scanmodule.setOnClickListener(this);
	}
	private void initDeviceList(){
		arraylist = new ArrayList<HashMap<String, Object>>();
		adapter = new SimpleAdapter(this, arraylist, R.layout.list_item,
				new String[] { "icon", "id", "info" }, new int[] {
						         R.id.ItemIcon, R.id.easyconfig_id,
						         R.id.easyconfig_info });
		AP_Recv_list.setAdapter(adapter);		
		// Multicast lock named UDPwifi, created here from the application-level Wi-Fi service.
		lock = ((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createMulticastLock("UDPwifi"); 
		wifiHelper = new WifiHelper(this);
		// The handler must exist before any click can post a message.
		initHandler();
	}
	
	private void bindViews(){
		apstatus = (TextView) findViewById(R.id.ap_status);
		gotoeasyconfig = (TextView) findViewById(R.id.gotoeasyconfig);
		gotoeasyconfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
		gotonetswitch = (TextView) findViewById(R.id.gotonetswitch);
		gotonetswitch.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		user_name= (EditText) findViewById(R.id.user_name);
		user_psk= (EditText) findViewById(R.id.user_psk);
		ap_ssid= (EditText) findViewById(R.id.ap_ssid);
		ap_psk= (EditText) findViewById(R.id.ap_psk);
		ap_eye= (ImageView) findViewById(R.id.ap_eye);
		ap_scan= (ImageButton) findViewById(R.id.ap_scan);
		progress= (ProgressBar) findViewById(R.id.ap_progress);
		ap_config= (Button) findViewById(R.id.ap_config);
		ap_scanmodule = (Button) findViewById(R.id.ap_scanmodule);
		AP_Recv_list = (ListView) findViewById(R.id.AP_Recv_list);
		// Each buffer holds 43 bytes, exactly the minimum record length DeviceInfo parses (16 + 16
		// + 4 + 6 + 1).
		databuffers = new byte[100][43];
		apModules = new ArrayList<DeviceInfo>();
	}
	/**
	 * Order matters: the title bar comes before the relay override, and views are bound before the
	 * list adapter and click listeners use them.
	 */
	private void initViews(){
		initTitleBar();
		initRelayTitle();
		bindViews();
		initDeviceList();
		bindClickListeners();
	}
	
	private void startScan(){
		isScanning = true;
		hideSoftInput();
		new Thread(requestTask).start();		
	}
	
	private void configureAp(){
		// An empty SSID only posts msgSsidEmpty and returns, so nothing is saved and no thread
		// starts.
		if(ap_ssid.getText().toString().equals("")){
			Message msg2 = new Message();
			msg2.what = msgSsidEmpty;
			messageHandler.sendMessage(msg2);
			return;
		}
		
		hideSoftInput();	
		// The password is saved in a preferences file named after the SSID under the key "psk";
		// commit writes it synchronously.
		SharedPreferences sp = getSharedPreferences(ap_ssid.getText().toString(), MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();//获取编辑器
		editor.putString("psk", ap_psk.getText().toString());
		editor.commit();
		
		isConfiguring = true;
		messageHandler.sendEmptyMessage(7);
		new Thread(requestTask).start();			
	}
	
	private void togglePasswordVisibility(){
		passwordVisible = !passwordVisible;
		if (passwordVisible) {
			ap_psk.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			// Changing the transformation resets the cursor, so it is moved back to the end of the
			// text.
			ap_psk.setSelection(ap_psk.getText().toString().length());
		}
		else{
			ap_psk.setTransformationMethod(PasswordTransformationMethod.getInstance());
			ap_psk.setSelection(ap_psk.getText().toString().length());
		}		
	}
	
	final void openWifiSettings()
	{
		Intent intent = new Intent(
				android.provider.Settings.ACTION_WIFI_SETTINGS);
		startActivityForResult(intent, 0x4444);
	}	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gotoeasyconfig:
			finishFlow();
			break;
		case R.id.gotonetswitch:
			openWifiSettings();
			break;
		case R.id.ap_eye:
			togglePasswordVisibility();
			break;
		case R.id.ap_scan:
			startScan();
			break;
		case R.id.ap_config:
			configureAp();
			break;
		case R.id.ap_scanmodule:
			startModuleScan();
			break;		
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apconfig);
		initViews();		
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen. Returning false for every key leaves the event unconsumed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    // wifiHelper was created during onCreate, so it is non-null here.
	    if (!wifiHelper.isWifiEnabled()) {//监听wifi是否打开
	        connectedToRak = false;
	        showToast("The network is unavailable, please check the network");
	    } else 
	    {
	        wifiHelper = new WifiHelper(this);
	        connectedToRak = false;
	        
	        // With no BSSID, the status text is left as it was.
	        if (VersionUtil.isBlank(wifiHelper.getBssid()))
				{
					return;
				}
	        
	        String mac = wifiHelper.getBssid().toUpperCase();
	        LogUtils.logUpid(wifiHelper.getSsid()+"=="+"get_mac="+mac);
			// Quotes are stripped before the prefix test; connectedMac records the access point's
			// BSSID when the prefix matches.
			String ssid = wifiHelper.getSsid().replace("\"", "");
	        if (ssid.startsWith(RAK413_PREFIX) || ssid.startsWith(RAK423_PREFIX) || ssid.startsWith(RAK433_PREFIX))
	        {
	            connectedMac = mac;
                apstatus.setTextColor(Color.BLACK);
                apstatus.setText(getResources().getString(R.string.str_connecting_appliance) + ":" + wifiHelper.getSsid());
	            connectedToRak = true;
	        } else
	        {
	           // The red warning is held back while a progress dialog is showing, so it does not
	           // overwrite the status during a scan.
	           if(progressDialog==null||!progressDialog.isShowing()){
	        	   apstatus.setTextColor(Color.RED);
	        	   apstatus.setText("Haven't been connected to RAK device");
	           }        	
	        }
	    }
	}

	public void showToast(String text)
	{  
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT); 
		toast.show();
	}
}
