package com.belvira.view.saomiao;

import android.content.Context;
import android.util.AttributeSet;

import com.covics.zxingscanner.ScannerView;

/**
 * 二维码扫描视图：随页面的onResume/onPause开始和暂停扫描
 */
public class MscannnerView extends ScannerView {

	public MscannnerView(Context context) {
		super(context);
	}

	public MscannnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void resumeScan() {
		onResume();
	}

	public void pauseScan() {
		onPause();
	}
}
