/*
 * Scans a QR code with the camera and returns its text to the caller. onCreate requests camera
 * permission if it is not held and reads the scan type from the "erweima_type" extra. It then sets
 * the title tip and the back button; the scanner view is resumed and paused along with the
 * activity. A denied permission shows a toast and posts ErweimaFinishTask after 300 ms. Any decode
 * finishes the activity, returning RESULT_OK with a "code" extra only when the text is non-empty.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.PelmeTec.ui.CustomToast;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.jichuActivity;
import com.belvira.view.saomiao.MscannnerView;

public class ErweimaActivity extends jichuActivity implements View.OnClickListener, com.covics.zxingscanner.OnDecodeCompletionListener {
    private int scanType = 0;
    private TextView titleText;
    private MscannnerView scannerView;
    private DialogHolder2 dialogHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_erweima);
        requestCameraPermission();
        initViews();
        showTip();
        bindClicks();
    }

    private void requestCameraPermission() {
        // 0 is PERMISSION_GRANTED. Any other status triggers the request, whose answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 10098);
        }
    }

    private void onCameraPermissionResult(int requestCode, int[] grantResults) {
        // An empty result array means the request was interrupted, so it is ignored here.
        if (requestCode == 10098 && grantResults.length > 0 && grantResults[0] != 0) {
            CustomToast.showCenterToast(this, getResources().getString(R.string.StrDakaiQuanxian));
            this.scannerView.postDelayed(new ErweimaFinishTask(this), 300);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onCameraPermissionResult(requestCode, grantResults);
    }

    private void initViews() {
        // The intent is read before the views, and showTip runs after initViews because it writes
        // to titleText.
        readIntent();
        this.titleText = (TextView) findViewById(R.id.title_TV);
        this.scannerView = (MscannnerView) findViewById(R.id.mscannerTV);
        this.scannerView.setOnDecodeListener(this);
    }

    private void bindClicks() {
        findViewById(R.id.imageView1).setOnClickListener(this);
    }

    private void showTip() {
        // Only type 1 changes the title; 0 and any other value keep the layout's text.
        switch (this.scanType) {
            case 0:
                return;
            case 1:
                this.titleText.setText(R.string.StrTishiYonghuShouquanMa);
                return;
            default:
                return;
        }
    }

    private void readIntent() {
        this.scanType = getIntent().getIntExtra("erweima_type", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!(this.dialogHolder == null || this.dialogHolder.dialog == null)) {
            this.dialogHolder.dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.scannerView.resumeScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.scannerView.pauseScan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onDecodeCompletion(String cameraError, String resultCode, Bitmap barcode) {
        // A null or empty result still finishes, but without setResult, so the caller receives a
        // cancelled result.
        if (resultCode != null && resultCode.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("code", resultCode);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(-1, intent);
        }
        finish();
    }
}
