/*
 * Guide screen with three icon choices and a check box. onCreate finds the views and reads the
 * intent's type and isshouye extras. It then either animates the layout in (type 0) or pops the
 * icons in one by one (any other type). Type 0 also requests permissions, and type 1 swaps the
 * icon images and texts. onClick defers ClickActionRunnable by 200 ms, onTouch plays the press and
 * release scaling, and the check box value lives in the ISYINDAO preference.
 */
package com.PelmeTec.bangzhu;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.view.DialogView;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.jichuActivity;

public class YindaoActivity extends jichuActivity implements OnClickListener,
		OnTouchListener {
	private TextView xinshouText;
	private TextView laobanText;
	private TextView laosijiText;
	private ImageView xinshouIcon;
	/**
	 * These fields are package-private so the runnables and listeners in this package can read
	 * them.
	 */
	ImageView laobanIcon;
	ImageView laosijiIcon;
	CheckBox checkBox;// 是否使用引导

	LinearLayout mainLayout;// 最外层的布局
	DialogHolder2 helper;// 确定dialog
	/**
	 * Set from the type extra inside bindViews, and read again by ClickActionRunnable to pick the
	 * targets.
	 */
	int type = 0;
	boolean fromHomepage = false;// 是否从首页转来，默认false

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yindao);

		// bindViews also calls readIntent, so type already holds the intent value when the check
		// below runs; moving the check above this call would always see 0.
		bindViews();// 绑定控件

		// Non-zero type: the icons start transparent and pop in at 0, 100 and 200 ms. Listeners
		// are bound only at the last step, so taps do nothing before then.
		if (type != 0) {
			xinshouIcon.setAlpha(0f);
			laobanIcon.setAlpha(0f);
			laosijiIcon.setAlpha(0f);
			rotateyAnimRun(xinshouIcon);

			xinshouIcon.postDelayed(new ShowFirstIconRunnable(this), 100);

			laobanIcon.postDelayed(new ShowSecondIconRunnable(this), 200);
		} else {
			// Type 0: the layout is animated after 50 ms and the listeners are bound at once.
			laobanIcon.postDelayed(new StartLayoutAnimRunnable(this), 50);
			bindListeners();
		}

	}

	/** 绑定控件ID */
	private void bindViews() {
		xinshouIcon = (ImageView) findViewById(R.id.xinshou_IV);
		laobanIcon = (ImageView) findViewById(R.id.laoban_IV);
		laosijiIcon = (ImageView) findViewById(R.id.laosiji_IV);
		xinshouText = (TextView) findViewById(R.id.xinshou_TV);
		laobanText = (TextView) findViewById(R.id.laoban_TV);
		laosijiText = (TextView) findViewById(R.id.laosiji_TV);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		mainLayout = (LinearLayout) findViewById(R.id.zhuLL);
		// The check box starts from the stored ISYINDAO flag, which is false when it was never
		// written.
		boolean isyindao = PrefsUtil.getBoolean(this, "ISYINDAO", false);
		checkBox.setChecked(isyindao);
		helper = new DialogHolder2(this);
		// Must follow the findViewById calls, because applyTypeUi sets images and texts on those
		// views.
		readIntent();
	}

	/**
	 * 解析启动该Activity的意图
	 */
	private void readIntent() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		fromHomepage = intent.getBooleanExtra("isshouye", false);
		// Types other than 0 and 1 neither request permissions nor change the icons.
		switch (type) {
		case 0:
			requestPermissions();// 请求授权
			break;

		case 1:
			applyTypeUi();
			break;
		}
	}

	private void applyTypeUi() {
		checkBox.setVisibility(View.GONE);
		xinshouIcon.setImageResource(R.drawable.automaticadding);
		laobanIcon.setImageResource(R.drawable.scanng);
		laosijiIcon.setImageResource(R.drawable.manualadding);
		xinshouText.setText(getString(R.string.UI_yindao_zidong));
		laobanText.setText(getString(R.string.UI_yindao_saomiao));
		laosijiText.setText(getString(R.string.UI_yindao_shoudong));
		checkBox.setVisibility(View.GONE);
	}

	private void requestPermissions() {

		// 申请权限
		int per = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		int per2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
		int per3 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

		// checkSelfPermission returns 0 (PERMISSION_GRANTED) when a permission is granted, so any
		// non-zero result triggers a request.
		if (per != 0 || per2 != 0 || per3 != 0) {
			Activity activity = this;

			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {

				// The request also asks for WRITE_EXTERNAL_STORAGE, which the checks above do not
				// test; results arrive under request code 10111.
				ActivityCompat.requestPermissions(activity, new String[] {
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_FINE_LOCATION }, 10111);

			}

			ActivityCompat
					.requestPermissions(activity,
							new String[] {
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_PHONE_STATE,
									Manifest.permission.ACCESS_FINE_LOCATION },
							10111);

		}
	}

	/**
	 * The icons get both click and touch listeners; the check box gets only a click listener.
	 */
	final void bindListeners() {
		xinshouIcon.setOnClickListener(this);
		laobanIcon.setOnClickListener(this);
		laosijiIcon.setOnClickListener(this);
		xinshouIcon.setOnTouchListener(this);
		laobanIcon.setOnTouchListener(this);
		laosijiIcon.setOnTouchListener(this);
		checkBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The 200 ms delay matches the press and release animations, so the action starts after
		// the tap feedback.
		v.postDelayed(new ClickActionRunnable(YindaoActivity.this, v), 200);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports result 313 and finishes only when the guide was opened from the home page.
		if (fromHomepage && (keyCode == KeyEvent.KEYCODE_BACK)) {
			setResult(313);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	// 选择是否使用引导窗口
	final void showDialog() {
		DialogView block_edit = new DialogView(this);
		// 设置监听
		block_edit.setQuedingListener(new DialogDismissListener(this));
		helper.show(block_edit);
	}

	@Override
	public boolean onTouch(final View arg0, MotionEvent arg1) {
		int i = arg1.getAction();

		switch (i) {
		case MotionEvent.ACTION_DOWN:
			rotateyAnimRun2(arg0);
			break;
		case MotionEvent.ACTION_UP:
			rotateyAnimRun3(arg0);
			break;
		}
		// Returning false leaves the event unconsumed, so the view still produces the click that
		// onClick handles.
		return false;
	}

	/**
	 * Pop-in over 400 ms: opacity goes 0, 0.8, 1 while both scales go 0, 0.9, overshoot to 2, then
	 * settle at 1.
	 */
	public void rotateyAnimRun(View view) {

		/* alpha */
		PropertyValuesHolder alpHolder = PropertyValuesHolder.ofFloat("alpha",
				0, 0.8f, 1f);

		/* scaleX scaleY */
		PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(
				"scaleX", 0, 0.9f, 2f, 1f);
		PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(
				"scaleY", 0, 0.9f, 2f, 1f);

		/* objectAnimator */
		ObjectAnimator.ofPropertyValuesHolder(view, alpHolder, scaleXHolder,
				scaleYHolder).setDuration(400).start();

	}

	/**
	 * Press feedback over 200 ms: scale goes from 1.0 up to 1.2 and then rests at 1.15.
	 */
	public void rotateyAnimRun2(View view) {
		/* scaleX scaleY */
		PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(
				"scaleX", 1.0f, 1.2f, 1.15f);
		PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(
				"scaleY", 1.0f, 1.2f, 1.15f);

		ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder)
				.setDuration(200).start();

	}

	/**
	 * Release feedback over 200 ms: scale goes from 1.2 down to 0.9 and back to 1.
	 */
	public void rotateyAnimRun3(View view) {
		/* scaleX scaleY */
		PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(
				"scaleX", 1.2f, 0.9f, 1f);
		PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(
				"scaleY", 1.2f, 0.9f, 1.0f);

		ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder)
				.setDuration(200).start();

	}

}
