package com.PelmeTec.sync;

import android.content.Context;

import java.util.Locale;

public class LanguageUtil {

	/**
	 * 当前界面语言是否为中文
	 */
	public static boolean isChinese(Context context) {
		// Only the language code is compared, so zh_CN and zh_TW both count as Chinese.
		return "zh".equals(locale(context).getLanguage());
	}

	public static boolean isEnglish(Context context) {
		return "en".equals(locale(context).getLanguage());
	}

	private static Locale locale(Context context) {
		return context.getResources().getConfiguration().locale;
	}
}
