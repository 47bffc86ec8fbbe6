/*
 * Searches for a switch sensor on the current scene's controller. onCreate builds the title bar
 * and reads the "isfaxian" flag to change the title. It then gets the ControlManager instance,
 * opens its connection, reloads it, registers this activity for results and sends a group refresh
 * for the controller's id. Finally it posts KaiguanFaxianPollTask after 100 ms. Results land in
 * the address, type and data fields, and onScanEnd sets scanStatus to 16. These fields are
 * package-private, so other classes in the package can read them.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.store.ControlManager;
import app.store.SceneManager2;

import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.jichuActivity;

public class KaiguanFaxianActivity extends jichuActivity implements View.OnClickListener, ControlManager.ResultListener {
    private TitleBarUI titleBar;
    private Controller currentSensor;
    private ControlManager sensorScanner;
    boolean fromFaxian;
    String sensorAddr = null;
    String sensorData = null;
    /**
     * Starts at 0 and is changed only by onScanEnd, to 16.
     */
    int scanStatus = 0;
    /**
     * Built by the field initialisers before onCreate runs; startSearch posts it.
     */
    Runnable retryTask = new KaiguanFaxianPollTask(this);
    ImageView iconImage;
    int sensorType;
    private SceneManager2 deviceLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faxiankaiguan);
        initUi();
        startSearch();
        initFinal();
    }

    private void startSearch() {
        this.deviceLoader = new SceneManager2(this);
        this.sensorScanner = ControlManager.getInstance((Context) this);
        this.currentSensor = this.deviceLoader.getCurrentScene();
        // startScanning reads sensorScanner and currentSensor, so both must be assigned above
        // first.
        startScanning();
        // Posting on iconImage needs initUi to have run, which onCreate ensures by calling it
        // before startSearch.
        this.iconImage.postDelayed(this.retryTask, 100);
    }

    private void startScanning() {
        this.sensorScanner.initConnection();
        this.sensorScanner.reloadAll();
        // The listener is registered after reloadAll and before the group refresh is sent.
        this.sensorScanner.setResultListener((ControlManager.ResultListener) this);
        this.sensorScanner.sendGroupRefresh(this.currentSensor.getControllerId());
    }

    private void initFinal() {
    }

    private void initUi() {
        initTitleBar();
        readFaxianFlag();
        this.iconImage = (ImageView) findViewById(R.id.imageView);
    }

    private void readFaxianFlag() {
        // A missing extra counts as false, keeping the add title set in initTitleBar.
        this.fromFaxian = getIntent().getBooleanExtra("isfaxian", false);
        if (this.fromFaxian) {
            this.titleBar.setZhongjianText(getResources().getString(R.string.found_sensor));
        }
    }

    private void initTitleBar() {
        this.titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        this.titleBar.setZhongjianText(getString(R.string.UI_kaiguang_add_title));
        this.titleBar.setLeftImageResources((int) R.drawable.back);
        this.titleBar.setListener(new KaiguanFaxianCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void rotateyAnimRun(View paramView) {
        // One 400 ms pulse: alpha goes 1.0, 0.8, 1.0 while both scales go 1.0, 0.6, 1.2, 1.0.
        ObjectAnimator.ofPropertyValuesHolder(paramView, PropertyValuesHolder.ofFloat("alpha", new float[]{1.0f, 0.8f, 1.0f}), PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0f, 0.6f, 1.2f, 1.0f}), PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0f, 0.6f, 1.2f, 1.0f})).setDuration(400).start();
    }

    @Override
    public void onDeviceFound(String addr, int devTyep, Object obj) {
        this.sensorAddr = addr;
        // The address and type are stored before the cast, so they are kept even when obj is not a
        // String. In that case the cast throws and sensorData keeps its earlier value.
        try {
            this.sensorType = devTyep;
            LogUtils.logUpid(devTyep + "=========" + obj);
            this.sensorData = (String) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScanEnd() {
        this.scanStatus = 16;
    }
}
