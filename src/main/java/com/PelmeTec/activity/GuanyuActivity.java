/*
 * About screen. onCreate sets the layout, looks up the views and the title bar, writes the version
 * line, and then registers this activity as click listener for the version row and the privacy
 * text. These steps must stay in that order, because each later step uses views found by
 * initViews. Clicking the version row runs an update check, and clicking the privacy text opens a
 * web page through a view intent.
 */
package com.PelmeTec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.sync.AppUpdater;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.jichuActivity;

/**
 * 关于页面：展示应用信息，支持检查更新与隐私协议跳转
 */
public class GuanyuActivity extends jichuActivity implements View.OnClickListener {

	private TitleBarUI titleBar;
	private LinearLayout gongsiLayout;
	private LinearLayout wangzhanLayout;
	private TextView gongsiText;
	private TextView wangzhanText;
	private TextView versionText;
	private LinearLayout banbenLayout;
	private TextView banbenText;
	private TextView yinsiText;
	private TextView xiangqingText;

	private void initViews() {
		initTitleBar();
		gongsiLayout = (LinearLayout) findViewById(R.id.gongsi_LL);
		wangzhanLayout = (LinearLayout) findViewById(R.id.wangzhan_LL);
		gongsiText = (TextView) findViewById(R.id.gongsi_TV);
		wangzhanText = (TextView) findViewById(R.id.wangzhan_TV);
		versionText = (TextView) findViewById(R.id.guanju_banben_TV);
		xiangqingText = (TextView) findViewById(R.id.xiangqing_guanyu_TV);
		banbenLayout = (LinearLayout) findViewById(R.id.Banben_LL);
		banbenText = (TextView) findViewById(R.id.Banben_TV);
		yinsiText = (TextView) findViewById(R.id.YinsiTV);
	}

	private void showVersion() {
		DeviceUtils deviceUtils = DeviceUtils.getInstance(this);
		// The text is the version title string, one space, then the version name reported by
		// DeviceUtils.
		String version = deviceUtils.getVersionName();
		String title = getResources().getString(
				R.string.act_about_ekontrol_version_title);
		versionText.setText(title + " " + version);
		yinsiText.setVisibility(View.VISIBLE);
	}

	private void initTitleBar() {
		titleBar = (TitleBarUI) findViewById(R.id.shezhi_guanyu_TB);
		titleBar.setZhongjianText(getResources().getString(
				R.string.title_as_regards_ZN));
		titleBar.setLeftImageResources(R.drawable.back);
		// The back listener finishes this activity from its onHelpClick callback.
		titleBar.setListener(new GuanyuBackListener(this));
	}

	/** 绑定点击事件 */
	private void bindClickListeners() {
		banbenLayout.setOnClickListener(this);
		yinsiText.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_guanyu);
		initViews();
		showVersion();
		bindClickListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Banben_LL:
			AppUpdater updater = new AppUpdater(this);
			// Each click builds a new AppUpdater with one retry and the checking tip shown.
			updater.setRetryCount(1);
			updater.setShowCheckingTip(true);
			updater.checkUpdate();
			break;
		case R.id.YinsiTV:
			Intent i = new Intent();
			// This action string equals Intent.ACTION_VIEW, so the system picks an app that can
			// display the http page.
			i.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse("http://www.vendor.example/ys.html");
			i.setData(uri);
			startActivity(i);
			break;

		}
	}

}
