/*
 * Runs the remote-control settings screen. It reads login state (token, username, stored and
 * selected controller addresses) from preferences, switches between the logged-out and logged-in
 * layouts, and lists locally stored controllers. onCreate binds views, sends ControlManager a
 * Yunba status query for the current controller and builds the layout, and onResume posts a
 * form-encoded controller query through a Volley queue that onDestroy stops. Clicks open login,
 * register, bind, unbind and cancel dialogs whose listeners receive this activity. A scanned
 * authorization code is split on '-' and confirmed in a dialog before it is used. Most methods
 * reread preferences into fields rather than trusting earlier values, so the stored preferences
 * are the real shared state.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dao.ControllerUserDao;
import app.protocol.CommClient;
import app.state.AppConfig;
import app.store.ControlManager;
import app.store.SceneManager2;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.sync.ControllerBindingManager;
import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.sync.LanguageUtil;
import com.PelmeTec.shezhi.kaiguan.ErweimaActivity;
import com.PelmeTec.shezhi.yuancheng.view.YuanchengItemView;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.SwitchButton;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.DialogDengluView;
import com.PelmeTec.view.DialogZhuceView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelmetec.R;
import com.belvira.entity.YunbaIo;
import com.belvira.entity.user_controller_entity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class YuanchengActivity extends jichuActivity implements View.OnClickListener, CommClient.YunbaCallback {

    private TitleBarUI titleBar;
    private ScrollView scrollView;
    private String token;
    private String username;
    private String controllerAddress;
    private List<String> addresses;
    DialogHolder2 dialogHelper;
    /**
     * Receives message 12 from onYunbaResult, which hands off to the handler instead of touching
     * views inside the callback.
     */
    Handler handler = new YuanchengHandler2(this);
    private SceneManager2 controllerRepository;
    ControllerUserDao controllerStore;
    private ControlManager yunbaManager;
    private RequestQueue requestQueue;
    /**
     * Holds the most recently created screen; it is assigned in onCreate.
     */
    public static YuanchengActivity instance = null;
    /**
     * Cleared before each status query in connectYunba and set in onYunbaResult, so it records
     * whether any reply arrived since the last query.
     */
    private boolean yunbaResponded = false;
    boolean busy = false;


    /**
     * nullLayout is visible only when logged out; accountLayout, controllerLayout and
     * bindingLayout are visible only when logged in (see refreshLayout).
     */
    private LinearLayout nullLayout,showLayout,bindingLayout,controllerListLayout,controllerListContainer,
            accountLayout, controllerLayout;
    private TextView nameText, hintText;
    TextView controllerText;
    private ImageView enableImage;
    SwitchButton switchButton;
    private String selectedAddress;

    /**
     * Builds its own DialogHolder2 instead of using dialogHelper, and passes that holder to
     * CommonDialogListener along with this activity.
     */
    private void showCancelDialog() {
        DialogHolder2 holder = new DialogHolder2(this);
        TianjiachangyongDialogView view = new TianjiachangyongDialogView(this,getString(R.string.determine_cancellation_remote), 5);
        view.setClick_Listener(new CommonDialogListener(this, holder));
        holder.show(view);
    }


    /**
     * Chooses the layout through isLoggedIn, which also reloads token, username and both address
     * fields from preferences. Logged out shows the empty-state and show layouts and hides the
     * account, controller and binding sections. Logged in hides the empty state, shows the rest
     * and calls refreshUi to fill them. qiyong_TV is made visible in both cases.
     */
    final void refreshLayout() {
        boolean loggedIn = isLoggedIn();
        if (!loggedIn) {
            this.findViewById(R.id.qiyong_TV).setVisibility(View.VISIBLE);
            this.nullLayout.setVisibility(View.VISIBLE);
            this.showLayout.setVisibility(View.VISIBLE);
            this.accountLayout.setVisibility(View.GONE);
            this.controllerLayout.setVisibility(View.GONE);
            this.bindingLayout.setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.qiyong_TV).setVisibility(View.VISIBLE);
            this.nullLayout.setVisibility(View.GONE);
            this.showLayout.setVisibility(View.VISIBLE);
            this.accountLayout.setVisibility(View.VISIBLE);
            this.controllerLayout.setVisibility(View.VISIBLE);
            this.bindingLayout.setVisibility(View.VISIBLE);
            this.refreshUi();
        }
    }

    private void showRegisterDialog() {
        DialogZhuceView view = new DialogZhuceView(this);
        view.loadBoundController();
        view.setZhuceListerner(new RegisterDialogListener(this));
        dialogHelper.show(view);
    }


    /**
     * Rebuilds the list from scratch: all rows are removed first so repeated calls don't duplicate
     * entries, then one YuanchengItemView is added per stored record. An empty store leaves the
     * container empty.
     */
    final void fillControllerList() {
        this.controllerListContainer.removeAllViews();
        List list = this.controllerStore.findAll();

        for(int view = 0; view < list.size(); ++view) {
            YuanchengItemView vxc = new YuanchengItemView(this);
            vxc.bindData((user_controller_entity)list.get(view));
            this.controllerListContainer.addView(vxc);
        }

        if(this.scrollView != null) {
            // 130 is View.FOCUS_DOWN, so this scrolls to the bottom, where the last added
            // controller row is.
            this.scrollView.fullScroll(130);
        }

    }

    /**
     * If ControllerBindingManager.reconnectIfNeeded returns true, nothing is opened here.
     * Otherwise, more than one stored scene opens the list screen, and a null list, zero scenes or
     * one scene opens the single-service screen.
     */
    final void openService() {
        if(!ControllerBindingManager.reconnectIfNeeded(this, new YuanchengIntListener(this))) {
            List intent = this.controllerRepository.getScenes();
            if(intent != null && intent.size() > 1) {
                this.startActivity(new Intent(this, YuanchengFuwuListActivity.class));
            } else {
                this.startActivity(new Intent(this, YuanchengFuwuActivity.class));
            }

        }
    }

    /**
     * Uses the same DialogDengluView class as showLoginDialog and showUnbindDialog, differing only
     * in the setbangding call and the listener. All three are shown through the shared
     * dialogHelper.
     */
    final void showBindDialog() {
        DialogDengluView view = new DialogDengluView(this);
        view.setbangding();
        view.setDengluListerner(new LoginDialogListener(this));
        this.dialogHelper.show(view);
    }

    private void showLoginDialog() {
        DialogDengluView view = new DialogDengluView(this);
        view.setDengluListerner(new BindDialogListener(this));
        this.dialogHelper.show(view);
    }

    /**
     * When the launching intent carries tosaomiao=true, this opens the scanner at once with
     * erweima_type 1; the result returns to onActivityResult under request code 9999.
     */
    private void openScanIfRequested() {
        boolean scan = this.getIntent().getBooleanExtra("tosaomiao", false);
        if(scan) {
            Intent intent = new Intent(this, ErweimaActivity.class);
            intent.putExtra("erweima_type", 1);
            this.startActivityForResult(intent, 9999);
        }

    }


    /**
     * Runs from onCreate after setContentView. switchButton is forced off and made non-clickable,
     * so the user cannot toggle it from here. dialogHelper, controllerRepository and yunbaManager
     * are built before connectYunba runs last, because connectYunba and the later refreshUi both
     * use controllerRepository.
     */
    private void initViews() {
        this.initTitleBar();
        this.openScanIfRequested();
        this.nullLayout = this.findViewById(R.id.null_LL);
        this.showLayout = this.findViewById(R.id.show_LL);
        this.controllerLayout = this.findViewById(R.id.kongzhiqi_LL);
        this.accountLayout = this.findViewById(R.id.zhanghao_LL);
        this.bindingLayout = this.findViewById(R.id.bangding_jiebang_LL);
        this.nameText = this.findViewById(R.id.name_TV);
        this.controllerText = this.findViewById(R.id.controllerTV);
        this.enableImage = this.findViewById(R.id.kaiqiyuancheng_IV);
        this.hintText = this.findViewById(R.id.text);
        this.controllerListLayout = this.findViewById(R.id.kongzhiqi_list_LL);
        this.controllerListContainer = this.findViewById(R.id.kongzhiqi_LV);
        switchButton =findViewById(R.id.switchButton);
        switchButton.setClickable(false);
        switchButton.setToggleOn(false);
        this.scrollView = findViewById(R.id.scrollView);
        this.dialogHelper = new DialogHolder2(this);
        this.controllerRepository = new SceneManager2(this);
        this.yunbaManager = ControlManager.getInstance(this);
        this.connectYunba();
    }

    private void initTitleBar() {
        this.titleBar = this.findViewById(R.id.titlebarUI);
        this.titleBar.setZhongjianText(this.getString(R.string.long_range_control));
        this.titleBar.setLeftImageResources(R.drawable.back);
        this.titleBar.setRighttImageResources(R.drawable.scanning_png);
        this.titleBar.setListener(new YuanchengActionListener(this));
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the base class reports a fast repeat click. This keeps a double tap
        // from opening two dialogs.
        if(this.isFastClick()) {
            return;
        }

        switch(view.getId()) {
            case R.id.bangding_TV:
                this.showBindDialog();
                break;
            case R.id.jiebang_TV:
                this.showUnbindDialog();
                break;
            case R.id.null_begin_TV:
                this.showLoginDialog();
                break;
            case R.id.qiyong_TV:
                this.openService();
                break;
            case R.id.tuichu_TV:
                this.showCancelDialog();
                break;
            case R.id.zhuce_TV:
                this.showRegisterDialog();
                break;
            default:
                break;
        }

    }


    /**
     * Routes six buttons to onClick; a button not registered here never reaches that switch.
     */
    private void setClickListeners() {
        this.findViewById(R.id.qiyong_TV).setOnClickListener(this);
        this.findViewById(R.id.bangding_TV).setOnClickListener(this);
        this.findViewById(R.id.jiebang_TV).setOnClickListener(this);
        this.findViewById(R.id.tuichu_TV).setOnClickListener(this);
        this.findViewById(R.id.null_begin_TV).setOnClickListener(this);
        this.findViewById(R.id.zhuce_TV).setOnClickListener(this);

    }

    private void showUnbindDialog() {
        DialogDengluView view = new DialogDengluView(this);
        view.setjiebang();
        view.setDengluListerner(new LoginInputDialogListener(this));
        this.dialogHelper.show(view);
    }

    /**
     * Splits the stored controlleraddr value on '-' and appends the pieces to addresses; e.g.
     * "A1-B2" gives [A1, B2]. A value without '-' is added whole, and a blank value adds nothing.
     * String.split drops trailing empty pieces but keeps inner ones, so "A1--B2" gives [A1, "",
     * B2].
     */
    private void loadAddresses() {
        String addrs= PrefsUtil.getString(this, "controlleraddr", "");
        if (!VersionUtil.isBlank(addrs)) {
            if(addrs.contains("-")) {
                String[] addrsArray = addrs.split("-");
                if(addrsArray != null) {
                    for(int k = 0; k < addrsArray.length; ++k) {
                        this.addresses.add(addrsArray[k]);
                    }
                }
            } else {
                this.addresses.add("" + addrs);
            }
        }

    }

    /**
     * Queries only when the current scene has a non-blank address, although the query itself is
     * keyed by controller id. The reply arrives in onYunbaResult, and a DelayedMessageTask runs
     * 3500 ms later on a Timer thread. Without a current controller, no query is sent and no timer
     * starts.
     */
    private void connectYunba() {
        Controller controller = this.controllerRepository.getCurrentScene();
        if(controller != null && !VersionUtil.isBlank(controller.getAddress())) {
            this.yunbaResponded = false;
            this.yunbaManager.queryYunbaStatus(controller.getControllerId(), this);
            (new Timer()).schedule(new DelayedMessageTask(this), 3500L);
        }

    }

    /**
     * Order matters: requestQueue must exist before onResume calls queryController, and views must
     * be bound before refreshUi. When logged in, refreshUi runs twice, once here and again inside
     * refreshLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_yuancheng);
        this.requestQueue = Volley.newRequestQueue(this);
        this.initViews();
        this.refreshUi();
        this.setClickListeners();
        this.refreshLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so queued requests are no longer processed once the screen
        // is gone.
        this.requestQueue.stop();
    }

    /**
     * Runs from onResume. If a token exists but the controller section is still hidden, the layout
     * is rebuilt first. The POST is sent only when both token and stored password are present;
     * username comes from the field last set by isLoggedIn or refreshUi.
     */
    public void queryController() {
        String token = PrefsUtil.getString(this, "token", "");
        if(this.controllerLayout != null && this.controllerLayout.getVisibility() == View.GONE && !StringUtils.isEmpty(token)) {
            this.refreshLayout();
        }

        String pwd = PrefsUtil.getString(this, "pwd", "");
        if(!StringUtils.isEmpty(pwd) && !StringUtils.isEmpty(token)) {
            String baseUrl = "https://service.example/api/authorizecontroller/QueryController.action";
            // Each value is percent-encoded with Uri.encode so characters such as '&' or '='
            // cannot split the form fields; e.g. the password a&b is sent as a%26b.
            final String formBody = "tokenId=" + Uri.encode(token)
                    + "&userName=" + Uri.encode(this.username) + "&userPwd=" + Uri.encode(pwd);
            // the request body carries credentials, so only the endpoint is logged
            LogUtils.logDebug("==url=" + baseUrl);
            // The null JSON body, together with the getBody and getBodyContentType overrides,
            // makes Volley send a form-urlencoded body while still parsing the reply as JSON. The
            // reply goes to ControllerListResponseListener or ControllerErrorListener.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, baseUrl, (org.json.JSONObject) null, new ControllerListResponseListener(this), new ControllerErrorListener(this)) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                public byte[] getBody() {
                    return formBody.getBytes(Charset.forName("UTF-8"));
                }
            };
            this.requestQueue.add(request);
        }
    }

    /**
     * Recreates controllerStore and rereads username and the selected address on every call. The
     * controller label uses the saved selection only if it matches, ignoring case, the address of
     * a scene in the repository. Otherwise it falls back to the current scene's address, and to
     * the str_xin_ip_null text when there is none.
     */
    public void refreshUi() {
        this.controllerStore = new ControllerUserDao(this);
        this.username = PrefsUtil.getString(this, "username", "");
        this.selectedAddress = PrefsUtil.getString(this, "selset_controlleraddr", "");
        LogUtils.logDebug("===selset_controlleraddr===="+selectedAddress);
        if(!VersionUtil.isBlank(this.username)) {
            this.nameText.setText(this.username);
        }

        if(!VersionUtil.isBlank(this.selectedAddress)) {
            List controller = this.controllerRepository.getScenes();
            boolean hhh = false;

            for(int controllerList = 0; controllerList < controller.size(); ++controllerList) {
                if(this.selectedAddress.equalsIgnoreCase(((Controller)controller.get(controllerList)).getAddress())) {
                    hhh = true;
                    break;
                }
            }

            if(!hhh) {
                Controller current = this.controllerRepository.getCurrentScene();
                if(current != null && current.getAddress() != null) {
                    this.controllerText.setText(current.getAddress());
                } else {
                    this.controllerText.setText(R.string.str_xin_ip_null);
                }
            } else {
                this.controllerText.setText(this.selectedAddress);
            }
        } else {
            Controller current = this.controllerRepository.getCurrentScene();
            if(current != null && current.getAddress() != null) {
                this.controllerText.setText(current.getAddress());
            } else {
                this.controllerText.setText(R.string.str_xin_ip_null);
            }
        }

        // addresses is replaced before loadAddresses appends to it, so repeated refreshes don't
        // accumulate entries.
        this.addresses = new ArrayList();
        this.loadAddresses();
        // The controller list is filled only for a logged-in user; jiebang_TV stays hidden in both
        // branches.
        if(!this.isLoggedIn()) {
            this.controllerListLayout.setVisibility(View.GONE);
            this.hintText.setVisibility(View.VISIBLE);
            this.findViewById(R.id.jiebang_TV).setVisibility(View.GONE);
        } else {
            this.controllerListLayout.setVisibility(View.VISIBLE);
            this.hintText.setVisibility(View.GONE);
            this.fillControllerList();
            this.findViewById(R.id.jiebang_TV).setVisibility(View.GONE);
        }

    }

    /**
     * Besides returning the result, this reloads token, username, controllerAddress and
     * selectedAddress from preferences. Login is judged by a non-blank token alone.
     */
    public boolean isLoggedIn() {
        this.token = PrefsUtil.getString(this, "token", "");
        this.username = PrefsUtil.getString(this, "username", "");
        this.controllerAddress = PrefsUtil.getString(this, "controlleraddr", "");
        this.selectedAddress = PrefsUtil.getString(this, "selset_controlleraddr", "");
        return !VersionUtil.isBlank(this.token);
    }

    /** 账号已绑定控制器（首选项 controlleraddr 非空） */
    final boolean hasBoundController() {
        // Called only for its side effect of reloading controllerAddress; its return value is
        // ignored.
        this.isLoggedIn();
        return !VersionUtil.isBlank(this.controllerAddress);
    }

    /**
     * Clears token, both controller addresses and the password, but keeps username. Because the
     * token is blank by the time refreshLayout runs, it switches to the logged-out layout. The
     * home screen's wifi icon is updated only if that screen's instance exists, and refreshUi then
     * hides the controller list.
     */
    public void logout() {
        AppConfig.loggedIn = false;
        PrefsUtil.putString(this, "token", "");
        PrefsUtil.putString(this, "controlleraddr", "");
        PrefsUtil.putString(this, "selset_controlleraddr", "");
        PrefsUtil.putString(this, "pwd", "");
        CustomToast.showCenterToast(this, this.getString(R.string.cancellation_of_success));
        this.refreshLayout();
        ShouYeActivity instance = ShouYeActivity.instance;
        if(instance != null) {
            instance.updateWifiIcon();
        }

        this.refreshUi();
    }

    /**
     * Both request codes accept only a code with exactly two '-'-separated parts and a non-empty
     * second part, after trimming. For example, "ctl-ABC123" passes with value ABC123, while
     * "ABC123" or "a-b-c" shows the binding_controller3 toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 9999 comes from openScanIfRequested.
        if(requestCode == 9999) {
            if(resultCode == RESULT_OK) {
                if(data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    String code = extras.getString("code").trim();
                    if(StringUtils.isEmpty(code)) {
                        CustomToast.showCenterToast(this, this.getResources().getString(R.string.binding_controller3));
                        return;
                    }

                    String value = null;
                    if (code.contains("-")) {
                        String[] parts = code.split("-");
                        if (parts != null && parts.length == 2) {
                            value = parts[1];
                        }
                    }

                    if(StringUtils.isEmpty(value)) {
                        CustomToast.showCenterToast(this, this.getResources().getString(R.string.binding_controller3));
                        return;
                    }

                    // handleScanResult repeats the same check before showing the confirmation.
                    this.handleScanResult(code);
                }
            }
        } else if(requestCode == 9997) {
            // -1 is RESULT_OK. This branch proceeds only while AppConfig.toolHelper and its dialog
            // exist. That dialog is dismissed before the confirmation is shown, and any exception,
            // including one from a missing code extra, is printed and dropped.
            if(resultCode == -1) {
                if(data != null && data.getExtras() != null) {
                    try {
                        String parts = data.getExtras().getString("code").trim();
                        if(AppConfig.toolHelper != null) {
                            if(StringUtils.isEmpty(parts)) {
                                CustomToast.showCenterToast(this, this.getResources().getString(R.string.binding_controller3));
                                return;
                            }

                            String value = null;
                            if (parts.contains("-")) {
                                String[] bundle = parts.split("-");
                                if (bundle != null && bundle.length == 2) {
                                    value = bundle[1];
                                }
                            }

                            if(StringUtils.isEmpty(value)) {
                                CustomToast.showCenterToast(this, this.getResources().getString(R.string.binding_controller3));
                                return;
                            }

                            if(AppConfig.toolHelper.dialog != null) {
                                AppConfig.toolHelper.dialog.dismiss();
                                this.handleScanResult(parts);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the controller query is resent each time.
        this.queryController();
    }

    /**
     * Passes token and address as the task's two parameters with requestType 6;
     * YuanchengResponseListener handles the reply.
     */
    final void sendRemoteRequest(String address) {
        HttpRequestTask task = new HttpRequestTask(this);
        task.requestType = 6;
        String token = PrefsUtil.getString(this, "token", "");
        task.setListener(new YuanchengResponseListener(this));
        task.execute(new String[]{token, address});
    }

    /**
     * For example, "ctl-ABC123" puts ABC123 into the prompt, worded in Chinese or English
     * according to LanguageUtil.isChinese. The full scanned string, not just the extracted value,
     * is handed to YuanchengDialogListener.
     */
    private void handleScanResult(String scanned) {
        if(StringUtils.isEmpty(scanned)) {
            CustomToast.showCenterToast(this, this.getResources().getString(R.string.binding_controller3));
        } else {
            String value = null;
            if (scanned.contains("-")) {
                String[] parts = scanned.split("-");
                if (parts != null && parts.length == 2) {
                    value = parts[1];
                }
            }

            if(StringUtils.isEmpty(value)) {
                CustomToast.showCenterToast(this, this.getResources().getString(R.string.binding_controller3));
            } else {
                DialogHolder2 dialogHelper = new DialogHolder2(this);
                String body = LanguageUtil.isChinese(this) ? "您扫描的是控制器”" + value + "“的授权码，确定使用吗？" : "You are scanning the authorization code of the controller" + value + ". Are you sure you want to use it? ";
                TianjiachangyongDialogView msgDialog = new TianjiachangyongDialogView(this, body, null);
                msgDialog.setanniu(this.getResources().getString(R.string.UI_shouquan_kongzhiqi_chakan), this.getResources().getString(R.string.cancel));
                msgDialog.setClick_Listener(new YuanchengDialogListener(this, dialogHelper, scanned));
                dialogHelper.show(msgDialog, false);
            }
        }
    }

    /**
     * Changes nothing when findAll returns null or newAddress matches a stored controller,
     * ignoring case. Otherwise it takes the first stored controller's address, or keeps the given
     * one if the store is empty. If the result is not blank, it is shown and saved as
     * selset_controlleraddr.
     */
    public void selectController(String newAddress) {
        boolean flag = false;
        List<user_controller_entity> data = controllerStore.findAll();
        if (data != null) {
            Iterator<user_controller_entity> iterator = data.iterator();

            while(iterator.hasNext()) {
                user_controller_entity item = iterator.next();
                if(newAddress.equalsIgnoreCase(item.getAddress())) {
                    flag = true;
                    break;
                }
            }

            if(!flag) {
                if(data.size() > 0) {
                    newAddress = data.get(0).getAddress();
                }

                if(!VersionUtil.isBlank(newAddress)) {
                    this.controllerText.setText(newAddress);
                    PrefsUtil.putString(this, "selset_controlleraddr", "" + newAddress);
                }
            }
        }
    }

    /**
     * A reply is marked as received whatever its status, but only status 0 with data updates
     * anything. An enable state stores the flag plus appkey, serveralias and topic; any other
     * state only clears the flag. Both cases post message 12.
     */
    @Override
    public void onYunbaResult(String callbackTag, int status, YunbaIo data) {
        this.yunbaResponded = true;
        if(status == 0 && data != null) {
            if("enable".equalsIgnoreCase(data.getState())) {
                PrefsUtil.putBoolean(this, "isController_YC", true);
                PrefsUtil.putString(this, "appkey", data.getAppkey());
                PrefsUtil.putString(this, "serveralias", data.getServeralias());
                PrefsUtil.putString(this, "topic", data.getTopic());
                this.handler.sendEmptyMessage(12);
            } else {
                PrefsUtil.putBoolean(this, "isController_YC", false);
                this.handler.sendEmptyMessage(12);
            }
        }
    }
}
