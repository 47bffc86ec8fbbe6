/*
 * Lets the user set where the current controller is and sends that location to it. On start it
 * shows a loading dialog and asks the controller for its stored location with sendSync. The
 * replies come back through onControllerInfo and onCtrlResult, which pass them to resultHandler as
 * numbered messages. Four linked pickers built from CityData (country, province as "shop", city as
 * "controller", district as "region") fill selectedName and selectedCode through onValueResult. On
 * connect, the first country entry looks up selectedName with a network geocoding request. The
 * second entry, and the offline retry, take typed coordinates and a GMT offset through
 * submitCoordinates into uploadLocation, which builds the payload and calls sendControllerConfig.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.protocol.ControllerInfoCallback;
import app.protocol.CtrlResultCallback;
import app.store.ControlManager;
import app.store.SceneManager2;
import app.state.AppConfig;
import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.ui.DropDownHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsweizhi_Controller;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.HexUtil;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.region.CityData;
import com.belvira.tools.jichuActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener, picker callback (ValueListener) and receiver of both controller
 * callbacks, so every user choice and controller reply lands in a method of this class.
 */
public class ShezhiDidianActivity extends jichuActivity implements View.OnClickListener, CtrlResultCallback,
        ControllerInfoCallback, ValueListener {
    /**
     * 国家
     */
    private LinearLayout countryLayout;
    /**
     * 国家内容布局
     */
    private LinearLayout countryContentLayout;
    TextView countryText;
    private ImageView countryImage;
    /**
     * 已选中内容布局
     */
    private LinearLayout selectedItemLayout;
    private TextView nameText;
    private TextView addressText;
    TextView typeText;
    /**
     * 商店布局
     */
    LinearLayout shopLayout;
    /**
     * 商店内容布局
     */
    private LinearLayout shopContentLayout;
    TextView shopText;
    private ImageView shopImage;
    /**
     * 控制器布局
     */
    LinearLayout controllerLayout;
    /**
     * 控制器内容布局
     */
    private LinearLayout controllerContentLayout;
    TextView controllerText;
    private ImageView controllerImage;
    /**
     * 区域布局
     */
    LinearLayout regionLayout;
    /**
     * 区域内容布局
     */
    private LinearLayout regionContentLayout;
    private TextView regionText;
    private ImageView regionImage;
    /**
     * 坐标布局
     */
    LinearLayout coordinateLayout;
    EditText longitudeEditText;
    EditText latitudeEditText;
    /**
     * 时区布局
     */
    LinearLayout cityLayout;
    TextView cityText;
    private ImageView cityImage;

    private Button connectButton;
    /**
     * Province names from CityData, shown by the shop picker; this stays null when CityData yields
     * no provinces.
     */
    private String[] shopNames;
    /**
     * Replaced in initViews by the R.array.state entries. Index 0 is the country that uses
     * geocoding; index 1 is the one that uses typed coordinates and a time zone.
     */
    String[] states = new String[2];
    /**
     * Rebuilt from CityData each time a province is picked, so a position from the controller
     * picker indexes the array that was current when that picker opened.
     */
    String[] controllerNames;
    /**
     * Rebuilt each time a city is picked and read by position when a district is chosen.
     */
    String[] regionNames;
    /**
     * 时区
     */
    String[] timezones;
    /**
     * 当前选择的项名称
     */
    String selectedName;
    /**
     * 当前选择的项代码
     */
    String selectedCode;
    /**
     * Maps city names to codes for the province picked last; it is read when a city is chosen.
     */
    HashMap<String, String> controllerCodeMap;
    /**
     * Maps district names to codes for the city picked last.
     */
    HashMap<String, String> regionCodeMap;
    CityData cityData;
    /**
     * 无法自动获取时显示坐标输入项
     */
    boolean showCoordinates = false;
    /**
     * Two decimals with US symbols, so the separator is always a dot whatever the device locale;
     * 116.4 formats as "116.40" and 0.5 as ".50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    private SceneManager2 controllerDao;
    private TitleBarUI titleBar;
    private ControlManager controllerService;
    private Controller controllerInfo;
    private RequestQueue requestQueue;
    private DropDownHelper pickerDialog;
    /**
     * Reset to 0 each time a loading dialog is opened.
     */
    int progressState = 0;
    /**
     * Set true whenever a loading dialog opens and false in showManualInput.
     */
    boolean loading = false;
    int retryCount = 0;
    LoadingDialog loadingDialog;
    /**
     * Each time a loading dialog opens, loadingTask is posted here; resultHandler receives
     * messages 1, 3 and 4 from the two controller callbacks.
     */
    Handler delayHandler = new Handler();
    Runnable loadingTask = new DidianTickTask(this);
    Handler resultHandler = new DidianMessageHandler(this);

    @Override
    public void onClick(View v) {
        // Each row opens the shared picker with its own array, label and arrow icon; onValueResult
        // switches on the ids of these same label views.
        switch (v.getId()) {
            case R.id.btn_connect:
                connect();
                break;
            case R.id.saomiao_guojia_zhuLL:
                pickerDialog.showDropDown(states, countryText, countryImage);
                break;
            case R.id.saomiao_shangdian_zhuLL:
                pickerDialog.showDropDown(shopNames, shopText, shopImage);
                break;
            case R.id.saomiao_kongzhiqi_zhuLL:
                pickerDialog.showDropDown(controllerNames, controllerText, controllerImage);
                break;
            case R.id.saomiao_kongzhiqi_quLL:
                pickerDialog.showDropDown(regionNames, regionText, regionImage);
                break;
            case R.id.saomiao_shiquLL:
                pickerDialog.showDropDown(timezones, cityText, cityImage);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shezhi_didian);
        // initViews must run first because it loads states, the picker and controllerInfo, which
        // setClickListeners and the sync request below rely on.
        initViews();
        initData();
        setClickListeners();
        // 请稍候
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show(loadingDialog, getResources().getString(R.string.str_get_controller_location), 0, 0);
        loading = true;
        delayHandler.post(loadingTask);
        progressState = 0;
        // The listener is registered before sendSync so that the reply reaches onControllerInfo
        // and is posted as message 3.
        controllerService.setControllerInfoListener(this);
        // 请求控制器位置
        controllerService.sendSync(controllerInfo.getControllerId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels pending Volley requests tagged with this activity when the screen stops.
        requestQueue.cancelAll(this);
    }

    /**
     * 保存坐标
     */
    final void saveCoordinates(String longitude, String latitude) {
        // Blank input stores nothing. Each value is stored as "02" plus HexUtil.padOrTrim, width
        // 4, of the hex of the value times 100 cut to an int; for example "12.5" gives 1250, which
        // is hex "4e2". A non-numeric value throws in parseDouble, and the exception is only
        // printed.
        try {
            if (StringUtils.isEmpty(longitude) || StringUtils.isEmpty(latitude)) {
                return;
            }
            double x = Double.parseDouble(longitude);
            double y = Double.parseDouble(latitude);
            PrefsUtil.putString(this, "HUANJING_JIANGDU_STR", "02"
                    + HexUtil.padOrTrim("" + Integer.toHexString((int) (x * 100.0)), 4));
            PrefsUtil.putString(this, "HUANJING_WEIDU_STR", "02"
                    + HexUtil.padOrTrim("" + Integer.toHexString((int) (y * 100.0)), 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onValueResult(Object result) {
        try {
            // The map carries "viewid" and "id". Any exception, such as a missing key or a missing
            // CityData entry, is swallowed by the empty catch, and fields assigned before the
            // failure keep their new values.
            Map<String, Object> map = (Map<String, Object>) result;
            int viewId = (Integer) map.get("viewid");
            int position = (Integer) map.get("id");

            switch (viewId) {
                case R.id.saomiao_guojiaTV:
                    // Position 0 is the first country: the shop row is reset and the coordinate
                    // and time-zone rows are hidden. Any other position hides the shop, controller
                    // and region rows and shows coordinates and time zone instead.
                    if (position == 0) {
                        shopLayout.setVisibility(View.VISIBLE);
                        shopText.setText("");
                        shopText.setHint(getString(R.string.please_select));
                        coordinateLayout.setVisibility(View.GONE);
                        cityLayout.setVisibility(View.GONE);
                        showCoordinates = false;
                    } else { // 其它国家
                        shopLayout.setVisibility(View.GONE);
                        controllerLayout.setVisibility(View.GONE);
                        regionLayout.setVisibility(View.GONE);
                        coordinateLayout.setVisibility(View.VISIBLE);
                        cityLayout.setVisibility(View.VISIBLE);
                        showCoordinates = true;
                    }
                    // A country change clears the selection. Because typeText is only written for
                    // a non-empty name, it keeps its previous text here.
                    selectedName = "";
                    selectedCode = "";
                    break;
                case R.id.saomiao_shangdianTV:
                    // position indexes cityData.provinceNames, the same array that the shop picker
                    // shows as shopNames.
                    controllerNames = cityData.cityNamesByProvince.get(cityData.provinceNames[position]);
                    // The province's own code and name become the selection, so a province with no
                    // cities still gives connect a non-empty selectedName.
                    controllerCodeMap = cityData.cityZipcodesByProvince.get(cityData.provinceNames[position]);
                    selectedCode = cityData.provinceZipcodes.get(cityData.provinceNames[position]);
                    selectedName = cityData.provinceNames[position];
                    if (controllerNames.length == 0) { // 商店下没有控制器
                        controllerLayout.setVisibility(View.GONE);
                    } else {
                        controllerLayout.setVisibility(View.VISIBLE);
                        controllerText.setText("");
                        controllerText.setHint(getString(R.string.please_select));
                    }
                    // The region row is hidden on every province change because regionNames still
                    // belongs to the city picked before.
                    regionLayout.setVisibility(View.GONE);
                    break;
                case R.id.saomiao_kongzhiqiTV:
                    // The position indexes controllerNames as it was set by the last province
                    // pick.
                    regionNames = cityData.districtNamesByCity.get(controllerNames[position]);
                    regionCodeMap = cityData.districtZipcodesByCity.get(controllerNames[position]);
                    if (controllerCodeMap != null) {
                        selectedCode = controllerCodeMap.get(controllerNames[position]);
                    }
                    selectedName = controllerNames[position];
                    // The region row is hidden when the list is empty and shown otherwise.
                    if (regionNames.length == 0) {
                        regionLayout.setVisibility(View.GONE);
                    } else {
                        regionLayout.setVisibility(View.VISIBLE);
                        regionText.setText("");
                        regionText.setHint(getString(R.string.please_select));
                    }
                    break;
                case R.id.saomiao_quTV:
                    // A district is the deepest level, so its code and name replace the city's as
                    // the selection.
                    selectedCode = regionCodeMap.get(regionNames[position]);
                    selectedName = regionNames[position];
                    break;
                default:
                    break;
            }
            // Shows the deepest name chosen so far.
            if (!StringUtils.isEmpty(selectedName)) {
                typeText.setText("" + selectedName);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the payload from the labels, not from selectedName. For states[1], province and city
     * are empty and the timezone is the index in timezones minus 12, or 8 when the label is empty
     * or matches nothing; "GMT-05:00" sits at index 7, giving -5. For the other country, province
     * and city come from the shop and controller labels and the timezone is always 8. The send
     * result arrives in onCtrlResult.
     */
    final void uploadLocation(String longitude, String latitude) {
        String country = countryText.getText().toString();
        JsonArgsweizhi_Controller locationData = new JsonArgsweizhi_Controller();
        String shopName = shopText.getText().toString();
        String controllerName = controllerText.getText().toString();
        locationData.setCountry(country);
        if (states[1].equals(country)) { // 其它国家
            int timezoneValue = 8;
            String tz = cityText.getText().toString();
            if (!StringUtils.isEmpty(tz)) {
                for (int i = -12; i < (timezones.length - 12); i++) {
                    if (timezones[i + 12].equals(tz)) {
                        timezoneValue = i;
                        break;
                    }
                }
            }
            locationData.setCity("");
            locationData.setProvince("");
            locationData.setTimezone(timezoneValue + "");
        } else {
            locationData.setProvince(shopName);
            if (!StringUtils.isEmpty(controllerName)) {
                locationData.setCity(controllerName);
            } else {
                locationData.setCity("");
            }
            locationData.setTimezone(8 + "");
        }
        locationData.setLongitude(longitude);
        locationData.setLatitude(latitude);
        // Keeps the values being sent in the latitude and longitude fields.
        this.longitude = longitude;
        this.latitude = latitude;
        controllerService.setCtrlResultListener(this);
        controllerService.sendControllerConfig(controllerInfo.getControllerId(), locationData);
    }

    /**
     * Decodes decimal character references: "&#65;&#66;" becomes "65;66;", which splits into "65"
     * and "66" and gives "AB". A piece that is not a decimal number throws NumberFormatException
     * to the caller.
     */
    public static String charCodesToString(String charCodes) {
        StringBuffer buffer = new StringBuffer();
        // 干掉&#和;获取Unicode十进制码
        String[] arr = charCodes.replace("&#", "").split(";");
        for (int i = 0; i < arr.length; i++) {
            // 十进制数字转字符
            buffer.append((char) Integer.parseInt(arr[i]));
        }
        return buffer.toString();
    }

    public final void showToast(String message) {
        showMessage(this, message);
    }

    /**
     * Every picker row and the connect button route to onClick.
     */
    private void setClickListeners() {
        countryLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        controllerLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        connectButton.setOnClickListener(this);
    }

    private void connect() {
        String country = countryText.getText().toString();
        // An empty country label stops here with a prompt, before any route is chosen.
        if (StringUtils.isEmpty(country)) {
            showToast(getResources().getString(R.string.str_select_state));
            return;
        }
        // 如果是中国，需要自动定位
        if (states[0].equals(country)) {
            // 判断是否选择县市
            if (StringUtils.isEmpty(selectedName)) {
                showToast(getResources().getString(R.string.str_select_city));
                return;
            }
            // 提交之前，检查是否有网络连接
            if (!DeviceUtils.getInstance(this).isNetworkAvailable(this)) {
                // 第一次进入会提示手动输入地理位置，手输后再保存时提交
                if (showCoordinates) {
                    // Second press while offline: the coordinate row is already visible, so the
                    // typed values are checked and sent.
                    submitCoordinates();
                } else {
                    // First press while offline: the row is only shown and showCoordinates is set;
                    // nothing is sent yet.
                    showToast(getResources().getString(R.string.str_network_obtain_latitude_longitude));
                    coordinateLayout.setVisibility(View.VISIBLE);
                    showCoordinates = true;
                }
                return;
            }
            
            // With the network back, a coordinate row shown earlier is hidden again, because the
            // geocoder supplies the coordinates.
            if (showCoordinates) {
                coordinateLayout.setVisibility(View.GONE);
                showCoordinates = false;
            }
            // 请稍候
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.show(loadingDialog, getResources().getString(R.string.str_set_controller_location_information), 0, 0);
            loading = true;
            delayHandler.post(loadingTask);
            progressState = 0;
            // 获取坐标
        	if(selectedName.contains("北京-市辖区")){
        		// The two composite Beijing entries are cut back to 北京 before the query. This
        		// rewrites selectedName itself, so the shorter name is also used on later presses.
        		selectedName = selectedName.replace("北京-市辖区", "北京");
        	}
        	if(selectedName.contains("北京-县")){
        		selectedName = selectedName.replace("北京-县", "北京");
        	}
            LogUtils.logDebug("https://api.map.baidu.com/geocoder?address=" + selectedName + "&output=json");
 
            // A Volley GET with no request body that puts selectedName into the query string as it
            // is. The JSON reply goes to GeocodeResponseListener and failures go to
            // GeocodeErrorListener; both are given this activity.
            JsonObjectRequest frobiddenRequest = new JsonObjectRequest(Method.GET, "https://api.map.baidu.com/geocoder?address=" + selectedName + "&output=json&key=YOUR_BAIDU_MAP_KEY",
                    (org.json.JSONObject) null, new GeocodeResponseListener(this), new GeocodeErrorListener(this));
            requestQueue.add(frobiddenRequest);
        } else {
            // The other country skips geocoding and sends the typed coordinates.
            submitCoordinates();
        }
    }
    

    /**
     * Besides binding views, this loads states, the picker, the managers and controllerInfo from
     * SceneManager2.getCurrentScene(); onCreate's sync request and uploadLocation use that
     * controller id.
     */
    private void initViews() {
        initTitleBar();
        // 国家
        states = getResources().getStringArray(R.array.state);
        countryLayout = (LinearLayout) findViewById(R.id.saomiao_guojia_zhuLL);
        countryContentLayout = (LinearLayout) findViewById(R.id.saomiao_guojiaLL);
        countryText = (TextView) findViewById(R.id.saomiao_guojiaTV);
        countryImage = (ImageView) findViewById(R.id.saomiao_guojiaIV);
        // 已选中项的显示布局
        selectedItemLayout = (LinearLayout) findViewById(R.id.biaoti_xuanzhongitem_LL);
        nameText = (TextView) findViewById(R.id.huilubeikongguanxi_name_TV);
        addressText = (TextView) findViewById(R.id.huilubeikongguanxi_dizhi_TV);
        typeText = (TextView) findViewById(R.id.huilubeikongguanxi_leixing_TV);
        // 商店
        shopLayout = (LinearLayout) findViewById(R.id.saomiao_shangdian_zhuLL);
        shopContentLayout = (LinearLayout) findViewById(R.id.saomiao_shangdianLL);
        shopText = (TextView) findViewById(R.id.saomiao_shangdianTV);
        shopImage = (ImageView) findViewById(R.id.saomiao_shangdianIV);
        // 控制器
        controllerLayout = (LinearLayout) findViewById(R.id.saomiao_kongzhiqi_zhuLL);
        controllerContentLayout = (LinearLayout) findViewById(R.id.saomiao_kongzhiqiLL);
        controllerText = (TextView) findViewById(R.id.saomiao_kongzhiqiTV);
        controllerImage = (ImageView) findViewById(R.id.saomiao_kongzhiqiIV);
        // 区域
        regionLayout = (LinearLayout) findViewById(R.id.saomiao_kongzhiqi_quLL);
        regionContentLayout = (LinearLayout) findViewById(R.id.saomiao_quLL);
        regionText = (TextView) findViewById(R.id.saomiao_quTV);
        regionImage = (ImageView) findViewById(R.id.saomiao_quIV);
        // 坐标
        coordinateLayout = (LinearLayout) findViewById(R.id.jingwei_LL);
        longitudeEditText = (EditText) findViewById(R.id.jingdu_ET);
        latitudeEditText = (EditText) findViewById(R.id.weidu_ET);
        // 时区
        cityLayout = (LinearLayout) findViewById(R.id.saomiao_shiquLL);
        cityText = (TextView) findViewById(R.id.saomiao_shiquTV);
        cityImage = (ImageView) findViewById(R.id.saomiao_shiquIV);

        connectButton = (Button) findViewById(R.id.btn_connect);
        // Only the button label is changed here, and only for a US locale.
        if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US"))
            connectButton.setText("Save");
        
        pickerDialog = new DropDownHelper(this);
        pickerDialog.setCallback(this);

        controllerService = ControlManager.getInstance(this);
        controllerDao = new SceneManager2(this);
        controllerInfo = controllerDao.getCurrentScene();
        // The name and address are shown only when the current scene has an address.
        if (controllerInfo.getAddress() != null) {
            nameText.setText("" + controllerInfo.getName());
            addressText.setText("" + controllerInfo.getAddress());
        }
    }

    private void initData() {
        requestQueue = Volley.newRequestQueue(this);
        cityData = CityData.getInstance(this);
        // Region data is loaded only when provinceNames is still null.
        if (cityData.provinceNames == null)
            cityData.loadRegions();
        if (cityData.provinceNames != null && cityData.provinceNames.length > 0) {
            shopNames = cityData.provinceNames;
        }
        // Builds 25 labels from GMT-12:00 to GMT+12:00 with two-digit hours, at index offset + 12:
        // index 0 is GMT-12:00, index 12 is GMT+00:00 and index 20 is GMT+08:00. uploadLocation
        // and submitCoordinates reverse this by subtracting 12.
        timezones = new String[25];
        for (int i = -12; i < (timezones.length - 12); i++) {
            if (i < 0) {
                timezones[i + 12] = "GMT-" + (Math.abs(i) < 10 ? "0" + Math.abs(i) : "" + Math.abs(i)) + ":00";
            } else if (i > 0) {
                timezones[i + 12] = "GMT+" + (i < 10 ? "0" + i : "" + i) + ":00";
            } else {
                timezones[i + 12] = "GMT+00:00";
            }
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.acttop);
        titleBar.setZhongjianText(getResources().getString(R.string.controller_location));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new ExitDialogCallback(this));
    }

    private void submitCoordinates() {
        String longitude = longitudeEditText.getText().toString();
        String latitude = latitudeEditText.getText().toString();
        // Both typed values are checked before any dialog opens, and each failure shows its own
        // prompt.
        if (!isValidCoordinate(longitude)) {
            showToast(getResources().getString(R.string.str_input_longitude));
            return;
        }
        if (!isValidCoordinate(latitude)) {
            showToast(getResources().getString(R.string.str_input_latitude));
            return;
        }
        String country = countryText.getText().toString();
        LogUtils.logInfo(states[1] + "##########" + country);
        // Only the states[1] route needs a time zone; an empty label stops the submit.
        if (states[1].equals(country)) { // 是否其它国家
            String tz = cityText.getText().toString();
            if (StringUtils.isEmpty(tz)) {
                showToast(getResources().getString(R.string.str_input_correct_time_zone));
                return;
            }
            // Same reverse lookup as in uploadLocation: the matching index minus 12 gives the
            // offset, and the default stays 8 when nothing matches.
            int timezoneValue = 8;
            for (int i = -12; i < (timezones.length - 12); i++) {
                try {
                    if (timezones[i + 12].equals(tz)) {
                        timezoneValue = i;
                        break;
                    }
                } catch (Exception e) {
                }
            }
            if (timezoneValue > 12 || timezoneValue < -12) {
                showToast(getResources().getString(R.string.str_input_correct_time_zone));
                return;
            }
        }

        // 请稍候
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show(loadingDialog, getResources().getString(R.string.str_set_controller_location_information), 0, 0);
        loading = true;
        delayHandler.post(loadingTask);
        progressState = 0;
        // Parsable input is reformatted to two decimals, so "-33.5" is sent as "-33.50"; if
        // parsing fails, the raw strings are sent.
        try {
            double x = Double.parseDouble(longitude);
            double y = Double.parseDouble(latitude);
            // 格式化浮点数
            uploadLocation(decimalFormat.format(x), decimalFormat.format(y));
        } catch (Exception e) {
            uploadLocation(longitude, latitude);
        }
    }

    final void showManualInput() {
    	// Ends the loading state and switches the form to manual entry: the country label is set
    	// to states[1], the shop, controller and region rows are hidden, and the coordinate and
    	// time-zone rows are shown.
    	if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        showToast(getResources().getString(R.string.str_network_obtain_latitude_longitude));
        loading = false;
        shopLayout.setVisibility(View.GONE);
        controllerLayout.setVisibility(View.GONE);
        regionLayout.setVisibility(View.GONE);
        coordinateLayout.setVisibility(View.VISIBLE);
        cityLayout.setVisibility(View.VISIBLE);
        countryText.setText(states[1]);
        showCoordinates = true;
    }

    public boolean isValidCoordinate(String coord) {
        // An optional minus and one to three digits, plus one to five decimals when the input has
        // a dot: "116.40", "-33" and "999" pass, while "1234" and "1.123456" fail.
        if (TextUtils.isEmpty(coord)) {
            return false;
        }
        if (coord.contains(".")) {
            return coord.matches("-{0,1}[0-9]{1,3}.[0-9]{1,5}");
        } else {
            return coord.matches("-{0,1}[0-9]{1,3}");
        }
    }

    /**
     * Written by uploadLocation with the values it sends.
     */
    String latitude, longitude;

    /**
     * Does nothing when no main screen instance exists. With locationChanged, the current scene's
     * update time is stamped with the current milliseconds and saved, and the main screen
     * refreshes the controller status if AppConfig.retryCount is non-zero. Otherwise the
     * controller's address is marked online on the main screen.
     */
    final void refreshMainScreen(boolean locationChanged) {
        ShouYeActivity m = ShouYeActivity.instance;
        if (m != null) {
            if (locationChanged) { // 设置地址时
                Controller controller = controllerDao.getCurrentScene();
                if (controller != null) {
                    controller.setUpdatetime(System.currentTimeMillis() + "");
                    controllerDao.updateUpdateTime(controller);
                }
                if (AppConfig.retryCount != 0) 
                    ShouYeActivity.instance.updateControllerStatus();
            } else {
                m.markControllerOnline(controllerInfo.getAddress());
            }
        }
    }

    @Override
    public void onCtrlResult(int type) {
        // Only two result types are passed on: 0 becomes message 1 and 5 becomes message 4. Any
        // other type is dropped.
        if (type == 0) {
            resultHandler.sendEmptyMessage(1);
        } else if (type == 5) {
            resultHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onControllerInfo(int type, JsonArgsweizhi_Controller obj) {
        // Uses the same scheme for the location reply: 0 posts message 3 with the payload in obj,
        // and 5 posts message 4.
        if (type == 0) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = obj;
            resultHandler.sendMessage(msg);
        } else if (type == 5) {
            resultHandler.sendEmptyMessage(4);
        }
    }
}
