/*
 * Offers three ways to add a switch sensor: discovery, a QR scan or manual entry. The scan route
 * starts ErweimaActivity for a result, then parses the returned code into a sensor type and
 * address and passes them to KaiguanShezhiActivity. Manual entry opens KaiguanShezhiActivity
 * directly. Both routes use request code 9998, and a RESULT_OK from that screen closes this one
 * with RESULT_OK as well. Discovery is opened through openActivity.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.tools.VersionUtil;
import com.belvira.tools.jichuActivity;

public class KaiguanAddSelectActivity extends jichuActivity implements View.OnClickListener {
    private TitleBarUI titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaiguan_addselect);
        initUi();
        onInitExtra();
        bindClicks();
    }

    private void initUi() {
        initTitleBar();
    }

    private void initTitleBar() {
        this.titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        this.titleBar.setZhongjianText(getString(R.string.UI_kaiguang_add_title));
        this.titleBar.setLeftImageResources((int) R.drawable.back);
        this.titleBar.setListener(new KaiguanAddSelectCallback(this));
    }

    private void onInitExtra() {
    }

    private void bindClicks() {
        findViewById(R.id.A_TV).setOnClickListener(this);
        findViewById(R.id.B_TV).setOnClickListener(this);
        findViewById(R.id.C_TV).setOnClickListener(this);
    }

    /**
     * A null intent is replaced by an empty one, so callers may pass only the target class. The
     * class is set on whichever intent is used, replacing any component set before.
     */
    public void startActivityForCode(Class<?> clz, Intent intent, int requestCode) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(this, clz);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK (-1) is acted on; a cancelled scan or edit leaves this screen as it is.
        if (requestCode == 9999) {
            if (resultCode == -1) {
                handleScanResult(intent);
            }
        } else if (requestCode == 9998 && resultCode == -1) {
            setResult(-1);
            finish();
        }
    }

    // the scanned code has the form "<hex sensor type>-<address>"
    public void handleScanResult(Intent intent) {
        if (!(intent == null || intent.getExtras() == null)) {
            // ErweimaActivity puts "code" only together with RESULT_OK, which onActivityResult
            // checks before calling this.
            String qrResult = intent.getExtras().getString("code").trim();
            if (!VersionUtil.isBlank(qrResult)) {
                // Example: "1A-00112233" gives type 0x1A = 26 and address "00112233". Text with no
                // dash or with several dashes splits into another count and is dropped without a
                // message.
                String[] parts = qrResult.split("-");
                if (parts.length == 2) {
                    int sensorType;
                    try {
                        sensorType = Integer.valueOf(parts[0], 16).intValue();
                    } catch (NumberFormatException e) {
                        CustomToast.showCenterToast(this, getString(R.string.act_device_adjust_sensor_warning));
                        return;
                    }
                    // A type that parses but is unknown to SensorTypes gets the same warning as
                    // one that fails to parse.
                    if (SensorTypes.getSensorTypeIndex(sensorType) == -1) {
                        CustomToast.showCenterToast(this, getString(R.string.act_device_adjust_sensor_warning));
                    } else {
                        Intent detailIntent = new Intent();
                        detailIntent.putExtra("addr", parts[1]);
                        detailIntent.putExtra("type", sensorType);
                        startActivityForCode(KaiguanShezhiActivity.class, detailIntent, 9998);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.A_TV:
                openActivity(KaiguanFaxianActivity.class, null);
                return;
            case R.id.B_TV:
                startActivityForResult(new Intent(this, ErweimaActivity.class), 9999);
                return;
            case R.id.C_TV:
                startActivityForCode(KaiguanShezhiActivity.class, null, 9998);
                return;
            default:
                return;
        }
    }
}
