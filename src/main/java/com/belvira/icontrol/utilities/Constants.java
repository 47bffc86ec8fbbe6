package com.belvira.icontrol.utilities;

import java.util.Map;

/**
 * Every field here is a mutable static, so a write from one caller is seen by all others in the
 * process.
 */
public class Constants {
	public static int TYPE_D = 7;
	public static int TYPE_A = 4;
	public static int TYPE_C = 6;
	public static int TYPE_F = 5;
	public static int TYPE_B = 15;
	public static int TYPE_E = 16;
	public static int TYPE_G = 17;
	
	/**
	 * index, count, state and retries are shared process-wide counters.
	 */
	public static int index = 0;
	public static int count = 0;
	public static String CODE_PREFIX = "F0";
	public static int VALUE_8 = 8;
	public static int VALUE_9 = 9;
	public static int VALUE_1 = 1;
	public static int VALUE_2 = 2;
	public static int VALUE_3 = 3;
	public static String CODE_ONE = "01";
	public static String CODE_FF = "FF";
	public static String CODE_ZERO = "00";
	public static String CODE_FC = "FC";
	public static String CODE_FD = "FD";
	public static String CODE_FA = "FA";
	public static String CODE_FB = "FB";
	public static String CODE_F7 = "F7";
	public static String CODE_F8 = "F8";
	public static String CODE_F9 = "F9";
	public static String CODE_F1 = "F1";
	public static int defaultLevel = 1;
	public static int state = 0;
	public static int retries = 0;
	/**
	 * These maps start null; callers must fill them before reading.
	 */
	public static Map<String, String> valueMap = null;
	public static Map<String, String> nameMap = null;
	public static Map<String, Integer> codeMap = null;
	public static String LANG_CHINESE = "zh";
	public static String LANG_ENGLISH = "en";
}
