package com.belvira.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class DeviceUtils {

	private static String randomId;

	private final Context context;

	private DeviceUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static DeviceUtils getInstance(Context context) {
		return new DeviceUtils(context);
	}

	/**
	 * 平板（大屏）使用平板布局
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 中国大陆手机号
	 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * 美国（北美）电话号码，10位
	 */
	public static boolean isUsPhoneNumber(String phone) {
		return phone != null && phone.matches("[2-9]\\d{2}[2-9]\\d{6}");
	}

	public static boolean isSoftInputShowing(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm != null && imm.isAcceptingText();
	}

	/**
	 * 手机在协议里的地址名：网卡MAC的十六进制（取不到时用本次运行的随机值）
	 */
	public static String generateDeviceName() {
		String mac = getMacAddress();
		if (mac != null) {
			return mac.replace(":", "").toUpperCase();
		}
		if (randomId == null) {
			randomId = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
		}
		return randomId;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getDeviceId() {
		return generateDeviceName();
	}

	/**
	 * 第一个有硬件地址的网卡的MAC，如 "aa:bb:cc:dd:ee:ff"；没有时返回 null
	 */
	public static String getMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (ni.isLoopback() || mac == null || mac.length != 6) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 手机的IPv4地址；没有时返回 null
	 */
	public static String getPhoneIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public String getSerialNumber() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
