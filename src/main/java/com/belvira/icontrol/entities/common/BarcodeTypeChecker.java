/*
 * Classifies a scanned type string as a channel or a sensor by its two-character prefix. The
 * prefix is matched against localized string arrays read from the application resources. Each
 * check method loads its array once through a lazy getter that caches it in a static field, then
 * tests every entry for the uppercased prefix. The code constants below list known prefixes, but
 * the two checks read only the resource arrays.
 */
package com.belvira.icontrol.entities.common;

import android.util.Log;

import com.pelmetec.R;
import com.belvira.icontrol.utilities.YtlAppliction;

/**
 * 通道(传感器类型)的类型条码
 */
public class BarcodeTypeChecker {
	// 通道
	public static String codeKA = "KA";
	public static String codeKB = "KB";
	public static String codeKC = "KC";
	public static String codeH = "H"; // 区间曲线调光（5个组）
	public static String codeHA = "HA"; // 区间曲线调光（1个组）
	public static String codeHB = "HB"; // 区间曲线调光（2个组）
	public static String codeHC = "HC"; // 区间曲线调光（3个组）
	public static String codeHD = "HD"; // 区间曲线调光（4个组）
	public static String codeMC = "MC"; // 面板
	public static String codeWG = "WG";
	public static String codeZA = "ZA"; // 101路场景
	public static String codeZB = "ZB"; // 101路场景
	// 传感器
	public static String codeWA = "WA"; // 智能开关
	public static String codeWB = "WB"; // 智能开关B段
	public static String codeWC = "WC"; // 门磁
	public static String codeWD = "WD"; // 单键
	public static String codeWH = "WH"; // 声光传感器
	public static String codeWE = "WE"; // 双键
	public static String codeKD = "KD"; // 声控开关
	public static String codeCA = "CA"; // 红外
	public static String codeMK = "MK"; // 智慧背光按键
	public static String codeEG = "EG"; // 智慧背光开关
	/**
	 * Holds the same text as codeZA, so a prefix alone cannot tell these two apart; codeWGAlt and
	 * codeWG are likewise equal.
	 */
	public static String codeZAAlt = "ZA"; // 智慧照明控制器
	public static String codeZC = "ZC"; // 智慧照明网关
	public static String codeWGAlt = "WG"; // 智慧照明网关

    // 智网控制器
    public static String codeIA = "IA";  //智能控制器

	/**
	 * Caches the sensor type names array and stays null until getSensorTypeNames first runs.
	 */
	private static String[] sensorCodes;
	private static String[] channelTypeNames;
	private static String[] channelCodes = { codeKA, codeKB, codeKC, codeEG, codeZA, codeZB, codeMC, codeMK, codeCA, codeKD, codeZAAlt, codeZC, codeIA, codeH, codeHA, codeHB, codeHC, codeHD, codeWGAlt, codeWG };

    private static String[] sensorCodesList = {codeWE,codeWC,codeWD,codeWH,codeWA,codeWB};

	private static String[] getChannelTypeNames() {

		// The first call reads the resource array; later calls return the same cached array
		// without reloading resources.
		if (channelTypeNames == null) {
			channelTypeNames = YtlAppliction.getInstance().getResources().getStringArray(R.array.barcode_type_channel_list);
		}
		return channelTypeNames;
	}

	private static String[] getSensorTypeNames() {
		if (sensorCodes == null) {
			sensorCodes = YtlAppliction.getInstance().getResources().getStringArray(R.array.barcode_type_sensor_list);
		}
		return sensorCodes;
	}

	public static boolean isChannelCode(String type) {
		// Requires at least two characters: a shorter string throws
		// StringIndexOutOfBoundsException, and null throws NullPointerException.
		String typecode = type.substring(0, 2);
		Log.d("UI", "typecode = " + typecode);
		String[] channelTypeNames = getChannelTypeNames();
		for (String channel : channelTypeNames) {
			// Substring match with only the prefix uppercased, so "ka12" becomes "KA" and is
			// accepted by any entry containing "KA"; an entry written in lowercase never matches.
			if (channel.contains(typecode.toUpperCase())) {
				Log.d("UI", "typecode is ok ");
				return true;
			}
		}
		return false;
	}

	public static boolean isSensorCode(String type) {
		String typecode = type.substring(0, 2);
		Log.d("UI", "typecode = " + typecode);
		String[] sensor_types = getSensorTypeNames();
		for (String sensor_type : sensor_types) {
			if (sensor_type.contains(typecode.toUpperCase())) {
				Log.d("UI", "typecode is ok ");
				return true;
			}
		}

		return false;
	}
}
