/*
 * Changes either the connection password or the configuration password on every stored controller,
 * then records which controllers accepted it. Each change method clears succeededControllers,
 * resets Constants.statusCode, sets busy, posts the countdown runnable and shows a loading dialog.
 * It then saves each controller's previous password in resultMaps and sends one request per
 * controller. Replies arrive through onDeviceFlag or onDeviceFlagInt, which collect successes and
 * post code 2 once the count reaches the number of stored controllers, or code 1 on a failure when
 * only one controller exists. applyPasswordChange then stamps or flags each controller from the
 * collected list.
 */
package com.PelmeTec.shezhi.kongzhiqi;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.sync.LoadingDialog;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import app.callback.DeviceFlagIntListener;
import app.callback.DeviceFlagListener;
import app.state.AppConfig;
import app.store.ControlManager;
import app.store.SceneManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShezhiGenggaiMima extends jichuActivity implements DeviceFlagListener, DeviceFlagIntListener {
    private TitleBarUI titleBar;

    private LinearLayout oldPasswordLayout;
    private LinearLayout newPasswordLayout;
    private LinearLayout confirmPasswordLayout;

    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;

    /**
     * Read by both change methods when building requests, so they must be filled before either is
     * called.
     */
    String oldPassword;
    String newPassword;
    String confirmPassword;
    /**
     * Read from the "type" extra; only the CN-locale title depends on it, with 1 selecting the
     * connection-password title.
     */
    int type = -1;
    /**
     * One single-entry map per controller, from controller id to the password it had before the
     * change.
     */
    List<HashMap<Integer, String>> resultMaps;

    ControlManager connectionManager;
    SceneManager2 deviceDao;
    /**
     * Controllers that reported success for the current change; cleared at the start of each
     * change.
     */
    List<Controller> succeededControllers = new ArrayList<Controller>();

    LoadingDialog loadingDialog;
    boolean busy = false;
    boolean failed = false;
    Handler mainHandler = new Handler();
    Handler resultHandler = new GenggaiMimaResultHandler(this);
    private Runnable timeoutRunnable = new GenggaiMimaCountdownTask(this);


    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.shezhi_xiugaimima_TB);
        // Outside a CN locale the title is a fixed English string, whatever the type.
        if (!getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN"))
            titleBar.setZhongjianText("Change Password");
        else {
            if (type == 1) {
                titleBar.setZhongjianText(getResources().getString(R.string.zhineng_lianjiemima));
            } else {
                titleBar.setZhongjianText(getResources().getString(R.string.zhineng_genggaimima));
            }
        }
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setRightTextcolor(getResources().getString(R.string.ok), getResources().getColor(R.color.basestyle), 19);
        titleBar.setListener(new GenggaiMimaDialogCallback(this));

    }


    private void initWidgets(){
        type = getIntent().getIntExtra("type", -1);
        this.initTitleBar();
        oldPasswordLayout = ((LinearLayout) (findViewById(R.id.mima_old_LL)));
        newPasswordLayout = ((LinearLayout) (findViewById(R.id.mima_xin_LL)));
        confirmPasswordLayout = ((LinearLayout) (findViewById(R.id.mima_queren_LL)));
        oldPasswordEdit = ((EditText) (findViewById(R.id.mima_old_ET)));
        newPasswordEdit = ((EditText) (findViewById(R.id.mima_xin_ET)));
        confirmPasswordEdit = ((EditText) (findViewById(R.id.mima_queren_ET)));

        // Only US-locale devices get the sans-serif typeface on the three password fields.
        if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US")) {
            oldPasswordEdit.setTypeface(Typeface.SANS_SERIF);
            newPasswordEdit.setTypeface(Typeface.SANS_SERIF);
            confirmPasswordEdit.setTypeface(Typeface.SANS_SERIF);
        }
        deviceDao = new SceneManager2(this);
        connectionManager = ControlManager.getInstance(this);

    }

    private void loadSettings() {

    }
    private void registerListeners() {

    }

    private void initAll() {
        this.initWidgets();
        this.loadSettings();
        this.registerListeners();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_xiugaimima);
        initAll();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it is not left attached to a window that is being destroyed.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Blocks the calling thread for 300 ms and then finishes; an interrupt is only logged and the
     * activity still finishes. Always returns true.
     */
    final boolean delayFinish() {
        try {
            Thread.sleep(300);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish();

        return true;
    }

    @Override
    public void onDeviceFlag(Controller attributes, boolean flag) {
        // Each success is appended, so a repeated reply from the same controller also counts. With
        // 3 stored controllers, code 2 is posted on the third success.
        if ((flag)) {
            this.succeededControllers.add(attributes);
            LogUtils.logDebug(this.succeededControllers.size() + "=======================" + this.deviceDao.getScenes().size());
            if (this.succeededControllers.size() == this.deviceDao.getScenes().size()) {
                this.resultHandler.sendEmptyMessage(2);
            }
            LogUtils.logDebug(flag + "===========修改连接成功===============" + attributes.getAddress());
        } else if (this.deviceDao.getScenes().size() == 1) {
            this.failed = true;
            this.resultHandler.sendEmptyMessage(1);
        }
    }


    @Override
    public void onDeviceFlagInt(Controller attributes, boolean flag, int statusCode) {
        if ((flag)) {
            this.succeededControllers.add(attributes);
            if (this.succeededControllers.size() == this.deviceDao.getScenes().size()) {
                this.resultHandler.sendEmptyMessage(2);
            }
            LogUtils.logDebug("===========修改配置成功===============" + attributes.getAddress());
        } else if ((this.deviceDao.getScenes().size()) == 1) {
            this.failed = true;
            if (statusCode == 4) {
                this.resultHandler.sendEmptyMessage(1);
            }
        }
    }

    final void changeControllerPassword() {
        this.succeededControllers.clear();
        this.connectionManager.initConnection();
        this.connectionManager.setDeviceFlagListener(this);
        Constants.statusCode = 0;
        this.busy = true;
        this.mainHandler.post(timeoutRunnable);

        this.resultMaps = new ArrayList<>();

        this.loadingDialog = LoadingDialog.create(this);
        this.loadingDialog.show(loadingDialog, this.getResources().getString(R.string.str_connect_change_password_wait),0,0);

        List<Controller> controller = deviceDao.getScenes();
        for (int i = 0; i < controller.size(); i++) {
            HashMap<Integer, String> map = new HashMap<Integer, String>();
            map.put(controller.get(i).getControllerId(), controller.get(i).getConnectPassword());
            resultMaps.add(map);
            // The stored connection password is overwritten with oldPassword and saved before the
            // request goes out with confirmPassword; the value it replaces is kept in resultMaps.
            controller.get(i).setConnectPassword(oldPassword);
            deviceDao.updatePassword(controller.get(i));
            connectionManager.sendNamedState(controller.get(i).getControllerId(), confirmPassword);
        }
    }

    @SuppressLint("UseSparseArrays")
    final void changeConfigPassword() {
        this.succeededControllers.clear();
        connectionManager.initConnection();
        connectionManager.setDeviceFlagIntListener(this);
        Constants.statusCode = 0;
        this.busy = true;
        this.mainHandler.post(timeoutRunnable);

        this.loadingDialog = LoadingDialog.create(this);
        this.loadingDialog.show(loadingDialog, this.getResources().getString(R.string.str_configuration_change_password_wait), 0, 0);

        List<Controller> controller = deviceDao.getScenes();
        resultMaps = new ArrayList<>();
        for (int i = 0; i < controller.size(); i++) {
            HashMap<Integer, String> map = new HashMap<>();
            map.put(controller.get(i).getControllerId(), controller.get(i).getSettingPassword());
            resultMaps.add(map);
            connectionManager.sendTwoStrings(controller.get(i).getControllerId(), confirmPassword, oldPassword);
        }
    }

    /**
     * Returns early if the home screen is gone. Controllers are matched to successes by address,
     * ignoring case. For example, with 3 stored and 2 succeeded, those two get the current time
     * saved as their update time. The third's address goes to markControllerOnline and allow
     * becomes false, so updateControllerStatus is skipped. It runs only when every controller
     * matched and AppConfig.retryCount is non-zero.
     */
    final void applyPasswordChange() {
        if( (ShouYeActivity.instance == null) || (this.succeededControllers == null ) )
            return ;
        List<Controller> v = this.deviceDao.getScenes();
        boolean allow = true;
        if( v == null )
            return ;
        for ( int i=0; i < v.size(); ++i ) {
            boolean flag = false;
            for ( int j=0; j < this.succeededControllers.size(); ++j ) {
                if( this.succeededControllers.get(j).getAddress().equalsIgnoreCase(v.get(i).getAddress()) ) {
                    flag = true;
                    break;
                }
            }
            if( flag ) {
                v.get(i).setUpdatetime(""+System.currentTimeMillis());
                this.deviceDao.updateUpdateTime(v.get(i));
            } else {
                allow = false;
                ShouYeActivity.instance.markControllerOnline( v.get(i).getAddress());
            }
        }
        if( allow )
            if( AppConfig.retryCount != 0 )
                ShouYeActivity.instance.updateControllerStatus();
    }
}
