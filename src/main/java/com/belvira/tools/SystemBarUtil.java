package com.belvira.tools;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.pelmetec.R;

/**
 * 状态栏着色（应用的蓝色）
 */
public class SystemBarUtil {

	public static void apply(Activity activity) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(R.color.lanse));
	}
}
