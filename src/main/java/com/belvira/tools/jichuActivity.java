package com.belvira.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belvira.icontrol.utilities.YtlAppliction;

/**
 * 基础Activity：各设置页面的父类，登记到应用的页面列表，提供页面跳转、提示与尺寸换算
 */
public class jichuActivity extends Activity {

	/** 当前显示的页面 */
	public static Activity currentActivity;
	/** 应用上下文，第一个页面创建后可用 */
	public static Context context;

	/** 两次点击的最短间隔（毫秒） */
	private static final long FAST_CLICK_TIME = 500;
	/** 上次点击的时间，-1表示还没有点击 */
	private long lastClickTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		currentActivity = this;
		YtlAppliction app = YtlAppliction.getInstance();
		if (app != null) {
			app.activities.add(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		YtlAppliction app = YtlAppliction.getInstance();
		if (app != null) {
			app.activities.remove(this);
		}
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 打开页面，extras可为null
	 */
	public void openActivity(Class<?> cls, Intent extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
			intent.addFlags(extras.getFlags());
		}
		startActivity(intent);
	}

	/** 页面离开前的处理，子类按需覆盖 */
	public void beforeLeave() {
	}

	/**
	 * 短时间内再次点击时返回true
	 */
	public boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime >= 0 && now - lastClickTime < FAST_CLICK_TIME) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** 隐藏软键盘 */
	public void hideSoftInput() {
		View view = getCurrentFocus();
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	/** duration为Toast.LENGTH_SHORT或LENGTH_LONG */
	public void showToast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context ctx, String msg) {
		showToast(ctx, msg);
	}

	private static float density() {
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		return res.getDisplayMetrics().density;
	}

	public static int dpToPx(float dp) {
		return (int) (dp * density() + 0.5f);
	}

	public static int dip2px(float dp) {
		return dpToPx(dp);
	}

	public static int pxToDp(float px) {
		return (int) (px / density() + 0.5f);
	}

	/**
	 * 显示并展开视图（空列表提示、展开的说明等）
	 */
	public static void startAnimat(View view) {
		view.setVisibility(View.VISIBLE);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
		set.addAnimation(new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f));
		set.setDuration(300);
		view.startAnimation(set);
	}
}
