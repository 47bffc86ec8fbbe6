/*
 * First step of adding a module in AP mode: both buttons open the system Wi‑Fi settings, but only
 * Next sets returnFromSettings. When the user comes back, onResume sees that flag and starts the
 * apconfig screen. The required order is therefore Next click, then the settings screen, then
 * resume, then apconfig.
 */
package com.PelmeTec.rakconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.wifi.WifiHelper;

import com.PelmeTec.apconfig.apconfig;
import com.PelmeTec.rakconfig.component.ModuleTypeHelper;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;

/**
 * @ClassName: APAddStep1Activity
 * @Description ap配置第一步
 */
public class APAddStep1Activity extends Activity {
    private TitleBarUI titleBar;
    private Button settingsButton;
    private Button nextButton;
    /**
     * Points at the most recently created instance; it is assigned in onCreate.
     */
    public static APAddStep1Activity instance = null;
    private String moduleType;

    private void initTitleBar() {
        titleBar = ((TitleBarUI) findViewById(R.id.titlebarUI));
        titleBar.setZhongjianText(getString(R.string.UI_didian_title));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new TitleBarCallback(this));
    }

    View.OnClickListener settingsClickListener = new SettingsClickListener(this);


    private WifiHelper wifiScanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_add_step1);

        instance = this;
        initTitleBar();
        moduleType = ModuleTypeHelper.getModuleType(getApplication());
        // 设置按钮
        settingsButton = ((Button) findViewById(R.id.ap_add_step1_settings));
        settingsButton.setOnClickListener(settingsClickListener);
        // 下一步按钮
        nextButton = ((Button) findViewById(R.id.ap_add_step1_next));
        nextButton.setOnClickListener(nextClickListener);

        wifiScanner = new WifiHelper(getApplication());

        wifiScanner.setListener(new ScanCallback(this));
    }

    View.OnClickListener nextClickListener = new NextClickListener(this);
    /**
     * Set by NextClickListener just before it leaves for Wi‑Fi settings; read and cleared in
     * onResume.
     */
    boolean returnFromSettings = false;


    private void continueToApConfig() {
        openApConfig();
    }

    void openApConfig() {
        Intent intent = new Intent();
        intent.setClass(APAddStep1Activity.this, apconfig.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before launching, so a later resume, such as coming back from
        // apconfig, does not open apconfig a second time.
        if (returnFromSettings) {
            returnFromSettings = false;
            continueToApConfig();
        }
    }

}
