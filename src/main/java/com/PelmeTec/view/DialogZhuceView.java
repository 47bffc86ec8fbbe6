/*
 * A sign-up dialog view that also handles resetting a forgotten password and changing a password,
 * chosen by constructor arguments. initView inflates the layout, binds widgets and listeners, and
 * reshapes the form for the chosen mode. The confirm button then runs one of three validators;
 * once every check passes, each sends a Volley GET request whose outcome goes to separate listener
 * objects that hold this view. Verify-code sends share a countdown kept in the static
 * LogHelper.logCount, so a new dialog instance picks up a countdown already running.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.LogUtils;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.DropDownHelper;
import app.state.LogHelper;
import app.store.SceneManager2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Acts as the click handler for every button and icon, as the TextWatcher on both password fields,
 * and as the ValueListener callback given to the controller drop-down helper.
 */
public class DialogZhuceView extends FrameLayout implements View.OnClickListener, TextWatcher, ValueListener {
    public interface ZhuceListener {
        /**
         * Called when the cancel button is tapped, after any running countdown timer has been
         * cancelled.
         */
        void onFinish();
        void onResult(Object result);
    }

    private EditText nameEdit;
    private EditText passwordEdit;
    private EditText controllerAddrEdit;
    private EditText confirmPasswordEdit;
    private ImageView passwordMatchIcon;
    private TextView weakLevelText;
    private TextView mediumLevelText;
    private TextView strongLevelText;
    private ImageView eyeIcon;
    private ImageView helpIcon;
    private EditText verifyCodeEdit;
    Button verifyButton;
    private TextView tipText;
    private EditText oldPasswordEdit;
    TextView countryText;
    private LinearLayout controllerLayout;
    private LinearLayout bindLayout;
    private EditText controllerAddrEdit2;
    private ImageView controllerSpinnerIcon;
    private TextView bindTipText;
    LinearLayout verifyLayout;
    ProgressBar progressBar;

    /**
     * isForgotMode and isChangeMode pick the form's mode; when both are false the dialog registers
     * a new user.
     */
    private boolean isForgotMode = false;
    private boolean isChangeMode = false;
    private boolean passwordVisible = false;
    /**
     * Flipped by tapping the bind tip text. It decides whether submitRegistration checks the
     * controller address and sends it, or drops it.
     */
    private boolean bindControllerEnabled = false;

    /**
     * Guards registerUser against a second request while one is pending. It is set when
     * registerUser sends a request.
     */
    boolean registering = false;
    /**
     * Tracks whether the last text change found both passwords non-blank and equal, so the tick
     * icon is hidden only when it was actually shown.
     */
    boolean passwordsMatch = false;

    ZhuceListener zhuceListener;
    private RequestQueue requestQueue;
    /**
     * Holds a dialing code without the plus sign. It is replaced by the saved preference in
     * initView and re-read from countryText before each verify-code or registration request.
     */
    String countryCode = "86";
    /**
     * Only restoreCountdown creates this timer; it stays null when no countdown was running at
     * startup.
     */
    Timer countdownTimer;

    /**
     * Source of locally stored controllers, both for the drop-down list and for the address
     * pre-filled by loadBoundController.
     */
    private SceneManager2 controllerRepository;
    private List<Controller> controllerList;
    private DropDownHelper controllerSelectDialog;
    Context context;

    public DialogZhuceView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public DialogZhuceView(Context context, boolean forgotMode) {
        super(context);
        this.isForgotMode = forgotMode;
        this.context = context;
        initView(context);
    }

    // mode 0: register, 1: change password, 2: reset forgotten password
    public DialogZhuceView(Context context, int mode) {
        super(context);
        if (mode == 0) {
            this.isForgotMode = false;
            this.isChangeMode = false;
        } else if (mode == 1) {
            this.isForgotMode = false;
            this.isChangeMode = true;
        } else if (mode == 2) {
            this.isForgotMode = true;
            this.isChangeMode = false;
        }
        this.context = context;
        initView(context);
    }

    private void bindViews() {
        nameEdit = (EditText) findViewById(R.id.name_ET);
        passwordEdit = (EditText) findViewById(R.id.mima_ET);
        controllerAddrEdit = (EditText) findViewById(R.id.kongzhiqi_ET);
        confirmPasswordEdit = (EditText) findViewById(R.id.queren_ET);
        passwordMatchIcon = (ImageView) findViewById(R.id.mima_duihao_IV);
        weakLevelText = (TextView) findViewById(R.id.luo_TV);
        mediumLevelText = (TextView) findViewById(R.id.zhong_TV);
        strongLevelText = (TextView) findViewById(R.id.qiang_TV);
        eyeIcon = (ImageView) findViewById(R.id.yanjing_IV);
        helpIcon = (ImageView) findViewById(R.id.wenhao_IV);
        verifyCodeEdit = (EditText) findViewById(R.id.yanzhengma_ET);
        verifyButton = (Button) findViewById(R.id.yanzhengma_BT);
        tipText = (TextView) findViewById(R.id.tiaojia_neirong_TV);
        oldPasswordEdit = (EditText) findViewById(R.id.yuanshimima_ET);
        countryText = (TextView) findViewById(R.id.guojia_TV);
        controllerLayout = (LinearLayout) findViewById(R.id.kongzhiqi_LL);
        bindLayout = (LinearLayout) findViewById(R.id.kongzhiqi_LL2);
        controllerAddrEdit2 = (EditText) findViewById(R.id.kongzhiqi_ET2);
        controllerSpinnerIcon = (ImageView) findViewById(R.id.kongzhiqi_IV2);
        bindTipText = (TextView) findViewById(R.id.bangding_kongzhiqi_TV);
        verifyLayout = (LinearLayout) findViewById(R.id.yanzhengma_BLL);
        progressBar = (ProgressBar) findViewById(R.id.moren_PB);
        // Only a US locale switches the three password fields to sans-serif; every other locale
        // keeps the layout's typeface.
        if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US")) {
            oldPasswordEdit.setTypeface(Typeface.SANS_SERIF);
            passwordEdit.setTypeface(Typeface.SANS_SERIF);
            confirmPasswordEdit.setTypeface(Typeface.SANS_SERIF);
        }
    }

    private void bindListeners() {
        findViewById(R.id.queding_BT).setOnClickListener(this);
        findViewById(R.id.quxiao_BT).setOnClickListener(this);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
        helpIcon.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        countryText.setOnClickListener(this);
        bindTipText.setOnClickListener(this);
        controllerSpinnerIcon.setOnClickListener(this);
    }

    private void initView(Context context) {
        // Inflation must come first, because bindViews looks up every widget inside this layout
        // and would get nulls without it.
        FrameLayout.inflate(context, R.layout.dialog_zhuce, this);
        requestQueue = Volley.newRequestQueue(context);
        bindViews();
        bindListeners();

        // Forgot mode reuses the registration layout with the controller row hidden; it is not
        // exclusive of the next check.
        if (isForgotMode) {
            showResetPasswordMode();
        }

        // Change mode has no verify-code row, so only register and forgot modes restore a
        // verify-code countdown left running by an earlier dialog.
        if (isChangeMode) {
            showChangePasswordMode();
        } else {
            restoreCountdown();
        }

        // Reads the saved dialing code, defaulting to 86, and shows it with a leading plus sign,
        // e.g. "+86".
        countryCode = PrefsUtil.getString(context, "guojia", "86");
        countryText.setText("+" + countryCode);
        controllerSelectDialog = new DropDownHelper(context);
        // Choices made in the drop-down come back through onValueResult on this view.
        controllerSelectDialog.setCallback(this);
        controllerRepository = new SceneManager2(context);
    }

    private void showResetPasswordMode() {
        // Hides the controller row and fills in the last saved username so that only the new
        // password, confirmation and verify code need typing.
        findViewById(R.id.kongzhiqi_LL).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.queding_BT)).setText(getResources().getString(R.string.ok));
        tipText.setText(getResources().getString(R.string.str_zhaohui_mima));
        SpannableString hint = new SpannableString(getResources().getString(R.string.act_setup_newpassword_not_null_warning));
        passwordEdit.setHint(new SpannedString(hint));
        String savedUsername = PrefsUtil.getString(context, "username", "");
        if (!VersionUtil.isBlank(savedUsername)) {
            nameEdit.setText(savedUsername);
            // Puts the cursor after the pre-filled name.
            nameEdit.setSelection(nameEdit.getText().length());
        }
    }

    private void showChangePasswordMode() {
        // Hides the controller, verify-code and repeat-password rows and shows the old-password
        // row, matching the three fields changePassword reads.
        findViewById(R.id.kongzhiqi_LL).setVisibility(View.GONE);
        findViewById(R.id.yanzhengma_LL).setVisibility(View.GONE);
        findViewById(R.id.yuanshi_LL).setVisibility(View.VISIBLE);
        findViewById(R.id.chongfu_LL).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.queding_BT)).setText(getResources().getString(R.string.ok));
        tipText.setText(getResources().getString(R.string.str_xiugaimima));
        SpannableString hint = new SpannableString(getResources().getString(R.string.act_setup_newpassword_not_null_warning));
        passwordEdit.setHint(new SpannedString(hint));
        String savedUsername = PrefsUtil.getString(context, "username", "");
        if (!VersionUtil.isBlank(savedUsername)) {
            nameEdit.setText(savedUsername);
            nameEdit.setSelection(nameEdit.getText().length());
        }
    }

    /**
     * Switches the form to show the bind tip instead of the controller row and pre-fills the
     * second address field from the current scene. The field is left unchanged when there is no
     * current scene or it has no address.
     */
    public void loadBoundController() {
        controllerLayout.setVisibility(View.GONE);
        bindTipText.setVisibility(View.VISIBLE);
        Controller controller = controllerRepository.getCurrentScene();
        if (controller != null && controller.getAddress() != null) {
            controllerAddrEdit2.setText(controller.getAddress());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yanzhengma_BT:
                // only allowed when no countdown is running
                if (LogHelper.logCount == 0) {
                    sendVerifyCode();
                }
                break;
            case R.id.kongzhiqi_IV2:
                // Lists the address of each stored controller in stored order for the drop-down,
                // which writes the pick into controllerAddrEdit2.
                controllerList = controllerRepository.getScenes();
                String[] addresses = new String[controllerList.size()];
                for (int i = 0; i < controllerList.size(); i++) {
                    addresses[i] = controllerList.get(i).getAddress();
                }
                controllerSelectDialog.showDropDownWithFlag(addresses, controllerAddrEdit2, controllerSpinnerIcon, true);
                break;
            case R.id.bangding_kongzhiqi_TV:
                // Each tap flips binding on or off. On shows the bind fields with an animation and
                // changes the label to its cancel text; off hides them and restores the original
                // label.
                bindControllerEnabled = !bindControllerEnabled;
                if (bindControllerEnabled) {
                    jichuActivity.startAnimat(bindLayout);
                    bindTipText.setText(R.string.UI_quxiao_kongzhiqi);
                } else {
                    bindLayout.setVisibility(View.GONE);
                    bindTipText.setText(R.string.binding_controller);
                }
                break;
            case R.id.quxiao_BT:
                // Without a listener, cancel does nothing at all, not even stopping the countdown
                // timer.
                if (zhuceListener != null) {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    zhuceListener.onFinish();
                }
                break;
            case R.id.queding_BT:
                // Forgot mode is checked first, so it wins if both mode flags were ever true.
                if (isForgotMode) {
                    resetPassword();
                } else if (isChangeMode) {
                    changePassword();
                } else {
                    submitRegistration();
                }
                break;
            case R.id.guojia_TV:
                showCountryPicker();
                break;
            case R.id.yanjing_IV:
                // Each tap flips between plain and masked text, then moves the cursor back to the
                // end of the password.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            default:
                break;
        }
    }

    private void submitRegistration() {
        // Username and phone are both read from the name field, so the account name must itself be
        // the phone number.
        String username = nameEdit.getText().toString().trim();
        String phone = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        String controllerAddr = controllerAddrEdit2.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();

        if (VersionUtil.isBlank(username)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.user_name_null));
            return;
        }

        // Strips the plus sign shown in the country field, e.g. "+1" becomes "1", which then
        // selects the US phone check.
        countryCode = countryText.getText().toString().toString().trim();
        if (countryCode != null && countryCode.contains("+")) {
            countryCode = countryCode.replace("+", "");
        }

        if (!isPhoneNumberAccepted(countryCode, phone)) {
            return;
        }

        // Checks run in a fixed order: name, phone format, verify code, controller address, then
        // passwords. Only the first failure is reported, as a toast.
        if (VersionUtil.isBlank(verifyCode)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.str_yanzhegnma_null));
            return;
        }

        if (bindControllerEnabled) {
            if (VersionUtil.isBlank(controllerAddr)) {
                CustomToast.showCenterToast(context, getResources().getString(R.string.str_binding_controller));
                return;
            } else if (controllerAddr.length() != 8) {
                CustomToast.showCenterToast(context, getResources().getString(R.string.str_correct_controller_address));
                return;
            }
        } else {
            // Null tells registerUser to leave out the controller parameter.
            controllerAddr = null;
        }

        if (VersionUtil.isBlank(password) || VersionUtil.isBlank(confirmPassword)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.act_setup_password_not_null_warning));
            return;
        }

        if (!confirmPassword.equals(password)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.str_confirm_password_does_not_newpassword));
            // A mismatch clears only the confirmation field, so the user retypes just that one.
            confirmPasswordEdit.setText("");
            return;
        }

        registerUser(phone, password, controllerAddr, verifyCode);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit to either password field and always re-reads both, whichever field
        // changed.
        String password = passwordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();

        // Strength is judged by trimmed length alone: under 6 highlights weak, 6 to 11 medium, 12
        // or more strong. For example, "abc123" has length 6 and lights medium.
        if (password.length() < 6) {
            weakLevelText.setTextColor(context.getResources().getColor(R.color.baise));
            mediumLevelText.setTextColor(context.getResources().getColor(R.color.huise));
            strongLevelText.setTextColor(context.getResources().getColor(R.color.huise));
            weakLevelText.setBackgroundResource(R.drawable.yuankuang3);
            mediumLevelText.setBackgroundResource(0);
            strongLevelText.setBackgroundResource(0);
        } else if (password.length() < 12) {
            weakLevelText.setTextColor(context.getResources().getColor(R.color.huise));
            mediumLevelText.setTextColor(context.getResources().getColor(R.color.baise));
            strongLevelText.setTextColor(context.getResources().getColor(R.color.huise));
            weakLevelText.setBackgroundResource(0);
            mediumLevelText.setBackgroundResource(R.drawable.yuankuang3);
            strongLevelText.setBackgroundResource(0);
        } else {
            weakLevelText.setTextColor(context.getResources().getColor(R.color.huise));
            mediumLevelText.setTextColor(context.getResources().getColor(R.color.huise));
            strongLevelText.setTextColor(context.getResources().getColor(R.color.baise));
            weakLevelText.setBackgroundResource(0);
            mediumLevelText.setBackgroundResource(0);
            strongLevelText.setBackgroundResource(R.drawable.yuankuang3);
        }

        // The tick shows only when both fields are non-blank and identical; any later edit that
        // breaks this hides it again.
        if (!VersionUtil.isBlank(password) && !VersionUtil.isBlank(confirmPassword) && confirmPassword.equals(password)) {
            passwordsMatch = true;
            passwordMatchIcon.setVisibility(View.VISIBLE);
        } else {
            if (passwordsMatch) {
                passwordMatchIcon.setVisibility(View.INVISIBLE);
            }
            passwordsMatch = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setZhuceListerner(ZhuceListener listener) {
        this.zhuceListener = listener;
    }

    private void sendVerifyCode() {
        // The name field doubles as the phone number that the code is sent to.
        String phone = nameEdit.getText().toString().trim();
        if (VersionUtil.isBlank(phone)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.user_name_null));
            return;
        }

        countryCode = countryText.getText().toString().toString().trim();
        if (countryCode != null && countryCode.contains("+")) {
            countryCode = countryCode.replace("+", "");
        }

        if (!isPhoneNumberAccepted(countryCode, phone)) {
            return;
        }

        try {
            // Swaps the button for a progress bar while the request is in flight. A failure here
            // is only printed, so the request is still sent.
            verifyLayout.setBackgroundResource(R.drawable.yuanjiaobeijing_an);
            verifyButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both values are URL-encoded in UTF-8, so characters such as a plus sign or space in the
        // phone survive the query string.
        String url = "https://www.homecontrol.example/api/user/sendIdentify.action?phone=" + urlEncode(phone) + "&guojia=" + urlEncode(countryCode);
        LogUtils.logUpid("==url=" + url);

        // Method 0 is a Volley GET with no body; the response and error listeners receive this
        // view so they can update it.
        JsonObjectRequest request = new JsonObjectRequest(0, url, (org.json.JSONObject) null, new SendCodeResponseListener(this), new NetworkErrorListener(this));
        requestQueue.add(request);
    }

    private void showCountryPicker() {
        try {
            ((InputMethodManager) nameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            Thread.sleep(200L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogHolder2 holder = new DialogHolder2(context);
        MyselectView selectView = new MyselectView(context);
        // Preselects the current dialing code in the picker; the picked value comes back through
        // DialogZhuceCallback.
        selectView.selectByCode(countryCode);
        selectView.setMySwitchListener(new DialogZhuceCallback(this, holder));
        holder.show(selectView, 80);
    }

    final void showLoginDialog(String username, String password) {
        // Opens a login dialog pre-filled with the given credentials and starts a login attempt at
        // once.
        DialogDengluView dialog = new DialogDengluView(context);
        dialog.setDengluListerner(new DengluDialogListener(this));
        dialog.setName_ET(username, password);
        dialog.attemptLogin();
    }

    @Override
    public void onValueResult(Object result) {
        // values are read but not used
        try {
            Map<String, Integer> map = (Map<String, Integer>) result;
            int valueId = map.get("id");
            int position = map.get("viewid");
        } catch (Exception e) {
        }
    }

    private void registerUser(String phone, String password, String controllerAddr, String verifyCode) {
        // Registration is sent at most once per dialog, because registering is not cleared
        // anywhere in this class.
        if (registering) {
            return;
        }
        registering = true;

        // Keeps the encoded password so the same text can be masked out of the logged URL.
        String encodedPassword = urlEncode(password);
        String url = "https://www.homecontrol.example/api/user/userRegisterApp.action?userPhone=" + urlEncode(phone) + "&password=" + encodedPassword + "&guojia=" + urlEncode(countryCode) + "&code=" + urlEncode(verifyCode);
        // The controller parameter is appended only when an address survived validation; an empty
        // or null address omits it.
        if (!StringUtils.isEmpty(controllerAddr)) {
            // the controller id is sent whether or not it is known locally
            Controller controller = controllerRepository.getSceneByKey(controllerAddr);
            if (controller == null || controller.getAddress() == null) {
                url = url + "&controllersId=" + urlEncode(controllerAddr);
            } else {
                url = url + "&controllersId=" + urlEncode(controllerAddr);
            }
        }
        // The logged URL has the encoded password replaced with ***, while the request itself
        // still carries the real value.
        LogUtils.logUpid("=url=" + url.replace("&password=" + encodedPassword, "&password=***"));

        JsonObjectRequest request = new JsonObjectRequest(0, url, (org.json.JSONObject) null, new RegisterSuccessListener(this, phone, password, controllerAddr), new ZhuceErrorListener(this));
        requestQueue.add(request);
    }

    private void resetPassword() {
        String phone = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();

        // Despite its name, this holds the dialing code taken from the country field with the plus
        // sign removed, e.g. "+86" gives "86".
        String phoneNumber = countryText.getText().toString().toString().trim();
        if (phoneNumber != null && phoneNumber.contains("+")) {
            phoneNumber = phoneNumber.replace("+", "");
        }

        // Same order of checks as registration, minus the controller step: name, phone format,
        // verify code, then both passwords.
        if (VersionUtil.isBlank(phone)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.user_name_null));
            return;
        }

        if (!isPhoneNumberAccepted(phoneNumber, phone)) {
            return;
        }

        if (VersionUtil.isBlank(verifyCode)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.str_yanzhegnma_null));
            return;
        }

        if (VersionUtil.isBlank(password) || VersionUtil.isBlank(confirmPassword)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.act_setup_password_not_null_warning));
            return;
        }

        if (!confirmPassword.equals(password)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.str_confirm_password_does_not_newpassword));
            confirmPasswordEdit.setText("");
            return;
        }

        String encodedPassword = urlEncode(password);
        // The new password, phone, dialing code and verify code are all URL-encoded into a single
        // GET query.
        String url = "https://www.homecontrol.example/api/user/ForgotPassword.action?userPhone=" + urlEncode(phone) + "&guojia=" + urlEncode(phoneNumber) + "&code=" + urlEncode(verifyCode) + "&password=" + encodedPassword;
        LogUtils.logUpid("==url=" + url.replace("&password=" + encodedPassword, "&password=***"));

        JsonObjectRequest request = new JsonObjectRequest(0, url, (org.json.JSONObject) null, new ZhuceResponseListener2(this), new ZhuceRequestErrorListener(this));
        requestQueue.add(request);
    }

    /**
     * Dialing code "1" uses the US phone check and every other code uses the general check. A
     * failed check says so and clears the field.
     */
    private boolean isPhoneNumberAccepted(String dialingCode, String phone) {
        if ("1".equalsIgnoreCase(dialingCode) ? DeviceUtils.isUsPhoneNumber(phone)
                : DeviceUtils.isPhoneNumber(phone)) {
            return true;
        }
        CustomToast.showCenterToast(context, getResources().getString(R.string.str_correct_phone_number));
        nameEdit.setText("");
        return false;
    }

    private void changePassword() {
        // Change mode reads only name, new password and old password; the confirmation and
        // verify-code rows are hidden and never checked.
        String phone = nameEdit.getText().toString().trim();
        String newPassword = passwordEdit.getText().toString().trim();
        String oldPassword = oldPasswordEdit.getText().toString().trim();

        if (VersionUtil.isBlank(phone)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.user_name_null));
            return;
        }

        // Uses the countryCode field as last set, for example from preferences in initView,
        // instead of re-reading the country text.
        if (!isPhoneNumberAccepted(countryCode, phone)) {
            return;
        }

        if (VersionUtil.isBlank(oldPassword)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.str_qingshuruyuanmima));
            return;
        }

        if (VersionUtil.isBlank(newPassword)) {
            CustomToast.showCenterToast(context, getResources().getString(R.string.act_setup_password_not_null_warning));
            return;
        }

        String encodedNewPassword = urlEncode(newPassword);
        String encodedOldPassword = urlEncode(oldPassword);
        String url = "https://www.homecontrol.example/api/user/pwModify.action?userPhone=" + urlEncode(phone) + "&guojia=" + urlEncode(countryCode) + "&password=" + encodedNewPassword + "&oldpw=" + encodedOldPassword;
        // Both the new and the old password are masked before logging.
        LogUtils.logUpid("==url=" + url.replace("&password=" + encodedNewPassword, "&password=***").replace("&oldpw=" + encodedOldPassword, "&oldpw=***"));

        JsonObjectRequest request = new JsonObjectRequest(0, url, (org.json.JSONObject) null, new ZhuceResponseListener(this), new RegisterErrorListener(this));
        requestQueue.add(request);
    }

    private static String urlEncode(String value) {
        try {
            // Every Java platform must support UTF-8, so the checked exception is only rethrown as
            // an unchecked one.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    final void showBindingShare(String deviceSn, String shareInfo) {
        // A blank share text shows nothing; otherwise a share dialog titled with the device serial
        // number is opened.
        if (VersionUtil.isBlank(shareInfo)) {
            return;
        }

        DialogHolder2 holder = new DialogHolder2(context);
        DialogYuanchengBangdingShouquan shareDialog = new DialogYuanchengBangdingShouquan(context);
        shareDialog.setTitle_TV(deviceSn);
        shareDialog.setShuomingView(shareInfo);
        shareDialog.setMySwitchListener(new DialogZhuceDismissListener(this, holder));
        holder.show(shareDialog);
    }

    final void restoreCountdown() {
        // LogHelper.logCount holds the remaining seconds of the verify-code countdown
        if (LogHelper.logCount > 0) {
            updateVerifyButton(true);
            countdownTimer = new Timer();
            countdownTimer.schedule(new CountdownTask(this), 1000L);
        } else {
            LogHelper.logCount = 0;
            updateVerifyButton(false);
        }
    }

    void updateVerifyButton(boolean showCountdown) {
        // The countdown look applies only when asked for and seconds remain, e.g. a count of 42
        // shows a disabled button reading "42 s". Otherwise the button is restored to its enabled
        // fetch-code state.
        if (showCountdown && LogHelper.logCount > 0) {
            verifyButton.setEnabled(false);
            verifyButton.setText(LogHelper.logCount + " s");
            verifyButton.setTextColor(getResources().getColor(R.color.huise));
            verifyButton.setBackgroundResource(R.drawable.yuanjiaobeijing_an);
        } else {
            verifyButton.setText(getResources().getString(R.string.str_huoqu_yanzhengma));
            verifyButton.setTextColor(getResources().getColor(R.color.baise));
            verifyButton.setBackgroundResource(R.drawable.btn_base_selector);
            verifyButton.setEnabled(true);
        }
    }
}
