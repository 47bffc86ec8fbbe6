/*
 * Shows three images, each of which opens a different setup activity with no extras. initViews
 * finds the one-tap image before setListeners registers this activity as the click listener on all
 * three. The title bar's back action goes to PeizhiSelectFinishListener.
 */
package com.PelmeTec.shezhi.peiwang;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.PelmeTec.apconfig.apconfignote1;
import com.PelmeTec.shezhi.kongzhiqi.KongzhiJuyuwangActivity;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

public class PeizhiSelectActivity extends jichuActivity implements android.view.View.OnClickListener {
	private TitleBarUI titleBar;

	private ImageView yijianImage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peizhi_select);
		initViews();
		initUnused();
		setListeners();
	}

	private void initUnused() {

	}

	private void initViews() {
		initTitleBar();
		yijianImage = (ImageView) findViewById(R.id.yijian_IV);

	}

	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBar.setZhongjianText(getString(R.string.UI_peizhi_ruwang));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new PeizhiSelectFinishListener(this));
	}

	private void setListeners() {
		findViewById(R.id.xinshou_IV).setOnClickListener(this);
		findViewById(R.id.laoban_IV).setOnClickListener(this);
		yijianImage.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Each image id maps to one target activity; clicks from any other view match no case and
		// do nothing.
		switch (view.getId()) {
		case R.id.xinshou_IV: {// 入网
			openActivity(apconfignote1.class, null);

			
			break;
		}
		case R.id.laoban_IV: {// 老版本模式配对

			openActivity(PeizhiZhilianActivity.class, null);
			break;
		}
		case R.id.yijian_IV: {// 一键配对


			openActivity(KongzhiJuyuwangActivity.class, null);
			break;
		}
		}
	}
}
