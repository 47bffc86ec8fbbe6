/*
 * Lets the user pick a router from nearby Wi-Fi networks and join it, after checking location
 * permission and GPS. onCreate requests fine location and network-change permission. GPS is
 * checked only when both are already granted or the request grants the first, and a dialog offers
 * to turn it on. The list shows scanItems through a SimpleAdapter that maps the ssid and rssi keys
 * to two text views; scanWifiNetworks fills it on the UI thread and onResume clears it.
 * startConnection shows a blocking progress dialog and runs a ConnectTask. After the system Wi-Fi
 * settings opened by openWifiSettings, onActivityResult opens apconfig if the current SSID
 * contains targetSsid, or shows the connection-failed dialog.
 */
package com.PelmeTec.apconfig;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import app.wifi.config.WifiConfigManager;

import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.jichuActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class apconfignote2 extends jichuActivity implements WifiConfigManager.Listener {
	/**
	 * Also used as the view whose queue runs the delayed finish after a permission denial.
	 */
	private ListView listView;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		 if (requestCode == 11995){
			 if (grantResults.length > 0){
				 if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
					 checkGpsEnabled();
				 }else{
					 CustomToast.showCenterToast(this, "请在应用管理中打开“定位”访问权限！");
					 // finish runs 300 ms later, after the denial toast has been shown.
					 listView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							finish();
						}
					}, 300);
				 }
			 }
		 }
	}
    /**
     * Each map holds the keys ssid and rssi, which must match the adapter's from-array.
     */
    ArrayList<HashMap<String,Object>> scanItems;
    SimpleAdapter adapter;

    /**
     * Compared against the current SSID in onActivityResult; while it is null, that check never
     * counts as connected.
     */
    String targetSsid;

    String rak413Prefix = "RAK413_WEB_";
    String rak423Prefix = "RAK423_WEB_";
    String rak433Prefix = "RAK433_WEB_";



    ProgressDialog progressDialog;

    private WifiConfigManager configHelper;
    com.PelmeTec.apconfig.WifiHelper wifiHelper;

    boolean ready = false;
    int maxRetries = 15;
    /**
     * Reset to 0 in onResume and at each scanWifiNetworks call.
     */
    int scanCount = 0;

    private Button searchButton;

    /**
     * scanWifiNetworks sends message 1 here when Wi-Fi is off.
     */
    Handler handler = new MessageHandler(this);

    List<ScanResult> scanResults;
    ScanResult lastScanResult;

    AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);
    private TitleBarUI titleBar;
    /**
     * Points at the most recently created instance; set in onCreate.
     */
    public static apconfignote2 instance;



    /**
     * Cleared when startConnection begins a connection.
     */
    boolean scanning = false;

    boolean relayMode = false;

    /**
     * Must run after initTitleBar: before it titleBar is null and the relay title is skipped, and
     * initTitleBar would overwrite it anyway.
     */
    private void applyRelayTitle() {
        relayMode = getIntent().getBooleanExtra("isZhuanfaqi", false);
        if (relayMode && titleBar != null) {
            titleBar.setZhongjianText(getResources().getString(R.string.UIZhuanfaqi_LAN));
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.apconfig2);
        titleBar.setZhongjianText(getResources().getString(R.string.title_controller_LAN));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new SearchCloseListener(this));
    }

    final boolean pingGateway(){
    	boolean result = false;
    	 Process p;   
         try{   
             p = Runtime.getRuntime().exec("/system/bin/ping -c 3 -W 4 "+System.getProperty("app.module.address", "192.168.7.1"));   
             BufferedReader buf = null;   
             String str = "";   
             String output = "";
             InputStreamReader input = new InputStreamReader(p.getInputStream());   
             buf = new LineNumberReader(input); 
             while((str = buf.readLine())!=null)   
             {
                 LogUtils.logDebug(str);
                 output = output + str;   
             }

             int iindex=output.indexOf("100% packet loss");

             if (iindex != -1) {   
                 result = false;   
             }else result = true;

         }catch(Exception e){   
              e.printStackTrace();   
        }
         return result;
    }
    final void openWifiSettings(){
    	Intent i = new Intent("android.settings.WIFI_SETTINGS");
    	// 0x3333 is the request code that onActivityResult waits for.
    	startActivityForResult(i, 0x3333);	
    }
    private void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; when it is on, nothing is shown.
        if(!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
        {
            String message = getResources().getString(R.string.UI_tishi_kaiqiGPS);
            showEnableGpsDialog(message);

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
        // Result codes are ignored; other request codes do nothing.
        switch(requestCode){
            case 0x3333:
            	boolean connected = false;
            	try{
                	wifiHelper = new WifiHelper(this);
                    // connected becomes true only if a network is available, the SSID is non-null,
                    // targetSsid is set and the SSID contains it.
                    if (wifiHelper.isNetworkAvailable(getApplicationContext()))
                    {
                        if (wifiHelper.getSsid() != null)
                        {
                            if (targetSsid != null)
                            {   
                            	if (wifiHelper.getSsid().contains(targetSsid)) connected = true;
                            }
                            else connected = false;
                        }
                    }
                    if (connected){
                    	Intent i = new Intent();
                        // The relay flag is passed on so apconfig opens in the same mode.
                        if (relayMode) {
                            i.putExtra("isZhuanfaqi", true);
                        }
                        openActivity(apconfig.class, i);
                    }else{
                        showConnectFailedDialog(targetSsid);
                    }
                }
                catch (Exception e)
                {
                    // After an exception neither apconfig nor the failure dialog is shown.
                    e.printStackTrace();
                    LogUtils.logDebug("==Message=="+e.getMessage());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.apconfig_note2);

        // May show the GPS dialog at once when both permissions are already granted; otherwise the
        // check waits for onRequestPermissionsResult.
        requestLocationPermission();
        // The title bar is set up before applyRelayTitle, which overrides its text.
        initTitleBar();
        applyRelayTitle();

        // Init config manager and register this activity as its listener
        configHelper = new WifiConfigManager(getApplication());
        configHelper.setListener(this);
        instance = this;
        
        wifiHelper = new com.PelmeTec.apconfig.WifiHelper(this);

        scanItems = new ArrayList<HashMap<String, Object>>();

        listView = (ListView)findViewById(R.id.ap_list);
        // Adapter and list share the scanItems object, so changes to it appear after
        // notifyDataSetChanged.
        adapter = new SimpleAdapter(
            this,
            scanItems,
            R.layout.ap_list_item,
            new String[] {"ssid", "rssi"},
            new int[] {R.id.ap_ssid, R.id.ap_rssi}
        );

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        searchButton = (Button)findViewById(R.id.search);
        searchButton.setOnClickListener(new SearchClickListener(this));

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Each return to the screen starts with an empty list and a reset counter.
        scanCount = 0;
        scanItems.clear();
        adapter.notifyDataSetChanged();
    }
    /**
     * Adds one row and refreshes the adapter; since it touches the adapter, it is meant for the UI
     * thread.
     */
    final void addScanResult(String ssid, String signal)
    {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("ssid", ssid);
        item.put("rssi", signal);
        scanItems.add(item);
        
        adapter.notifyDataSetChanged();
    }

    final void showConnectFailedDialog(String ssid)
    {
        final DialogHolder2 dialogholder = new DialogHolder2(this);
        // The SSID is shown in quotes ahead of the failure text; a null SSID prints as "null".
        String message = "\"" + ssid + "\" " + getResources().getString(R.string.UI_tishi_lianjieshibai);
        TianjiachangyongDialogView content = new TianjiachangyongDialogView(this, message, null);
        content.setanniu(getString(R.string.UI_tishi_zidonglianjie), getString(R.string.UI_tishi_shoudonglianjie));
        // ConnectDialogListener handles the two buttons, auto and manual connect, and gets the
        // holder so it can close the dialog.
        content.setClick_Listener(new ConnectDialogListener(this, dialogholder));
        dialogholder.show(content);
    }

    private void showEnableGpsDialog(String message) {
        final DialogHolder2 dialogholder = new DialogHolder2(this);
        TianjiachangyongDialogView content = new TianjiachangyongDialogView(this, " " + message + "?", 5);
        content.setClick_Listener(new LocationDialogListener(this, dialogholder));
        dialogholder.show(content);
    }

    private void requestLocationPermission() {
        // The request is made if either permission is missing. When both are granted, GPS is
        // checked right away.
        int locationPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int networkPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_NETWORK_STATE);
        if (locationPerm != PackageManager.PERMISSION_GRANTED || networkPerm != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CHANGE_NETWORK_STATE
                    }, 11995);
        } else {
            checkGpsEnabled();
        }
    }
    /**
     * Returns false only when Wi-Fi is off, after sending message 1; otherwise it returns true
     * even if no results came back. List updates go through runOnUiThread, so a worker thread can
     * call it.
     */
    final Boolean scanWifiNetworks(){
        scanCount = 0;

        runOnUiThread(new ClearListRunnable(this));

        WifiManager m = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!m.isWifiEnabled()){
            handler.sendEmptyMessage(1);
            return false;
        }


        if (scanResults != null) scanResults.clear();

        wifiHelper.refreshScanResults();
        // The list comes from the helper's last refresh, which may predate the scan just
        // requested.
        scanResults = wifiHelper.getScanResults();

        if (scanResults != null)
        {
            // ScanResultsRunnable reads scanResults on the UI thread.
            runOnUiThread(new ScanResultsRunnable(this));
        }
        return true;
    }
    public void showToast(String toastMessage)
    {
        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
    }

    void startConnection(String ssid)
    {
        LogUtils.logUpid("=====ssid======="+ssid);
        // A new non-cancelable dialog blocks the screen until the connection task dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.str_app_lianjie_mokuai));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        scanning = false;

        // ConnectTask runs with the chosen SSID.
        new ConnectTask(this, ssid).execute();
    }

}
