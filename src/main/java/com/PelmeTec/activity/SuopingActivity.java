/*
 * Lock-screen activity. Its window is flagged to show over the keyguard and dismiss it, and a
 * swipe-back layout is inflated and attached. initAll then finds the views, sizes and fills the
 * content area, and hooks up the unlock button. The clock shows HH:mm and a month, day and weekday
 * date, and refreshes itself at each minute boundary through SuopingTimeRunnable. Any registered
 * click, here only the unlock button, finishes the activity.
 */
package com.PelmeTec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.SceneManager;

import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.view.ChangyongView;
import com.PelmeTec.view.SwipeBackLayout;
import com.pelmetec.R;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.tools.jichuActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 锁屏界面：显示时间、日期以及常用场景，提供退出入口
 */
public class SuopingActivity extends jichuActivity implements View.OnClickListener {

	private TextView timeText;
	private TextView dateText;
	private ChangyongView changyongView;
	private SceneManager dataLoader;
	private LinearLayout contentLayout;
	private Button unlockButton;

	/** 初始化锁屏界面 */
	private void initAll() {
		findViews();
		initContent();
		bindListeners();
	}

	private void bindListeners() {
		unlockButton.setOnClickListener(this);
	}

	private void initContent() {
		// The content width is 90% of the screen width in integer math, so a 1080-pixel screen
		// gives 972. With more than 12 shortcuts the height is fixed at 4/3 of that, 1296;
		// otherwise it wraps its content.
		int width = DeviceIconResolver.getScreenWidth(this) * 9 / 10;
		List<ShortCut> shortcuts = dataLoader.listAll();
		int height;
		if (shortcuts != null && shortcuts.size() > 12) {
			height = width * 4 / 3;
		} else {
			height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		contentLayout.setLayoutParams(params);
		changyongView = new ChangyongView(this);
		contentLayout.addView(changyongView);
	}

	private void findViews() {
		timeText = (TextView) findViewById(R.id.ShijianTV);
		dateText = (TextView) findViewById(R.id.RiqiTV);
		contentLayout = (LinearLayout) findViewById(R.id.neirong_LL);
		unlockButton = (Button) findViewById(R.id.jiesuo);
		// dataLoader and the views are set here, so findViews must run before initContent uses
		// them.
		dataLoader = new SceneManager(this);
		updateTime();
	}

	final void updateTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String time = sdf.format(c.getTime());
		timeText.setText(time);
		sdf = new SimpleDateFormat("MM月dd日 EE");
		String date = sdf.format(c.getTime());
		// Only a leading month zero is dropped: "03月05日 …" becomes "3月05日 …", and the day keeps
		// its zero.
		if (date.startsWith("0")) {
			date = date.substring(1);
		}
		dateText.setText(date);
		int sec = c.get(Calendar.SECOND);
		// The delay reaches the next whole minute: at second 42 it waits 18000 ms, and at second 0
		// it waits a full 60000.
		timeText.postDelayed(new SuopingTimeRunnable(this), (60 - sec) * 1000);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View arg0) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						);
		
		SwipeBackLayout demo = (SwipeBackLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_suoping, null);

		demo.attachToActivity(this);

		// initAll runs after the attach because it looks up views by id.
		initAll();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started from here uses the activity_in and activity_out transition.
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

}
