/*
 * Holds process-wide public static fields, none of them final: protocol code strings, object type
 * numbers, language codes, counters and maps. Many names are aliases that copy another field's
 * value once, when the class loads, so reassigning a source such as CODE_FF later leaves STATE_ON
 * unchanged. The maps start as null and must be assigned before use. The counters start at zero
 * and are read and written directly by any code that uses them.
 */
package com.belvira.icontrol.utilities;

import java.util.Map;

public class Constants {
	/**
	 * These are the base numbers that the object type aliases below copy. They must stay declared
	 * above those aliases, because an initializer that names a field declared later is an illegal
	 * forward reference.
	 */
	public static int TYPE_D = 7;
	public static int TYPE_A = 4;
	public static int TYPE_C = 6;
	public static int TYPE_F = 5;
	public static int TYPE_B = 15;
	public static int TYPE_E = 16;
	public static int TYPE_G = 17;
	
	/**
	 * Shared mutable counters that start at zero.
	 */
	public static int index = 0;
	public static int count = 0;
	/**
	 * Two-character uppercase hex codes that the STATE_ and ZONE_ fields below copy.
	 */
	public static String CODE_PREFIX = "F0";
	/**
	 * Small numbers that the alias groups for 1, 2, 3 and 8 copy.
	 */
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
	 * These start as null, so code that reads them must assign them first.
	 */
	public static Map<String, Integer> valueMap = null;
	public static Map<String, String> nameMap = null;
	public static Map<String, Integer> codeMap = null;
	/**
	 * Language codes that the six language alias fields below copy.
	 */
	public static String LANG_CHINESE = "zh";
	public static String LANG_ENGLISH = "en";

	/**
	 * 按键命令的状态码（见 SensorTextFormatter.formatStatusCode）
	 */
	public static String STATE_ON = CODE_FF;
	public static String STATE_OFF = CODE_ZERO;
	/**
	 * STATE_TOGGLE copies CODE_PREFIX, so it holds F0.
	 */
	public static String STATE_TOGGLE = CODE_PREFIX;
	public static String STATE_DIM_ON = CODE_FC;
	public static String STATE_DIM_OFF = CODE_FD;
	public static String STATE_CCT_ON = CODE_FA;
	public static String STATE_CCT_OFF = CODE_FB;
	public static String STATE_LEVEL_ON = CODE_F1;
	public static String STATE_HEAT_ON = CODE_F8;
	public static String STATE_HEAT_OFF = CODE_F9;
	public static String STATE_HEAT_SWITCH = CODE_F7;

	/**
	 * 传感器设备的分组（param2）：单组与多组的第一到第六组
	 */
	public static String ZONE_SINGLE = CODE_ZERO;
	/**
	 * The second to sixth zone codes are string literals, while the first copies CODE_ONE.
	 */
	public static String ZONE_MULTI_FIRST = CODE_ONE;
	public static String ZONE_MULTI_SECOND = "02";
	public static String ZONE_MULTI_THIRD = "03";
	public static String ZONE_MULTI_FOURTH = "04";
	public static String ZONE_MULTI_FIFTH = "05";
	public static String ZONE_MULTI_SIXTH = "06";

	/**
	 * 常用（s_short_cut）的 ObjectType：情景 1，区域 2，通道组 6、7；9 到 13 直接用地址标志
	 */
	public static int OBJECT_TYPE_SCENE = VALUE_1;
	/**
	 * Every field in this group holds 1 and every field in the next group holds 2, so names within
	 * a group are interchangeable at runtime.
	 */
	public static int OBJECT_TYPE_4 = VALUE_1;
	public static int TYPE_SCENE = VALUE_1;
	public static int SHORTCUT_TYPE_SCENE = VALUE_1;
	public static int x = VALUE_1;
	public static int OBJECT_TYPE_ROOM = VALUE_2;
	public static int OBJECT_TYPE_3 = VALUE_2;
	public static int TYPE_AREA = VALUE_2;
	public static int SHORTCUT_TYPE_AREA = VALUE_2;
	public static int SHORTCUT_AREA = VALUE_2;
	// 普通通道（继电器等）
	public static int OBJECT_TYPE_RELAY = VALUE_3;
	/**
	 * All four hold 3.
	 */
	public static int OBJECT_TYPE_DEFAULT = VALUE_3;
	public static int TYPE_CHANNEL = VALUE_3;
	public static int TYPE_CHANNEL_2 = VALUE_3;
	// 调光通道 4101/8449
	public static int OBJECT_TYPE_SWITCH = TYPE_A;
	/**
	 * All copy TYPE_A, which is 4.
	 */
	public static int OBJECT_TYPE_DIMMER = TYPE_A;
	public static int TYPE_LEVEL_CHANNEL = TYPE_A;
	public static int TYPE_CHANNEL_1 = TYPE_A;
	public static int TYPE_SEEK_A = TYPE_A;
	// 窗帘
	public static int OBJECT_TYPE_CURTAIN = TYPE_F;
	public static int OBJECT_TYPE_5 = TYPE_F;
	/**
	 * All copy TYPE_F, which is 5.
	 */
	public static int TYPE_CHUANGLIAN = TYPE_F;
	public static int TYPE_CURTAIN = TYPE_F;
	// 普通通道组 / 调光通道组（4101/4104/8449）
	public static int OBJECT_TYPE_GROUP = TYPE_C;
	/**
	 * These hold 6 through TYPE_C. From OBJECT_TYPE_GROUP_ALT on, the fields copy TYPE_D, which is
	 * 7.
	 */
	public static int TYPE_GROUP = TYPE_C;
	public static int GROUP_TYPE = TYPE_C;
	public static int OBJECT_TYPE_GROUP_ALT = TYPE_D;
	public static int OBJECT_TYPE_DIMMER_GROUP = TYPE_D;
	public static int TYPE_LEVEL_GROUP = TYPE_D;
	public static int TYPE_SEEK_GROUP = TYPE_D;
	// 色温区
	public static int OBJECT_TYPE_ZONE = VALUE_8;
	/**
	 * All hold 8 through VALUE_8.
	 */
	public static int OBJECT_TYPE_8 = VALUE_8;
	public static int TYPE_CT_AREA = VALUE_8;
	public static int TYPE_AREA_CHANNEL = VALUE_8;
	public static int SHORTCUT_TYPE_CT_AREA = VALUE_8;
	public static int SHORTCUT_SEWEN_AREA = VALUE_8;
	// 调光通道 4104
	public static int OBJECT_TYPE_CHANNEL_ALT = TYPE_B;
	/**
	 * These copy TYPE_B, 15, and the next group copies TYPE_E, 16.
	 */
	public static int OBJECT_TYPE_ADJUSTABLE = TYPE_B;
	public static int TYPE_SEEK_B = TYPE_B;
	// 色温通道 4103/4113
	public static int OBJECT_TYPE_SPECIAL = TYPE_E;
	public static int TYPE_SPECIAL_CHANNEL = TYPE_E;
	// 窗帘通道 4612 的第一路、第二路
	public static int OBJECT_TYPE_CURTAIN_UP = TYPE_G;
	/**
	 * The first way copies TYPE_G, 17, while the second way is the literal 18 and is derived from
	 * no base field.
	 */
	public static int TYPE_CHANNEL_FIRST_WAY = TYPE_G;
	public static int OBJECT_TYPE_CURTAIN_DOWN = 18;
	public static int TYPE_CHANNEL_SECOND_WAY = 18;
	// 滑条（地址标志 6）
	public static int OBJECT_TYPE_SLIDER = 14;
	/**
	 * The literal 14 is shared by all four slider names.
	 */
	public static int OBJECT_TYPE_6 = 14;
	public static int TYPE_SEEK_E = 14;
	public static int TYPE_ADDRESS_FLAG_SIX = 14;

	/**
	 * 名称长度限制按语言：中文 20 字节，英文 30 字节
	 */
	public static String LANGUAGE_CN = LANG_CHINESE;
	/**
	 * Each copies LANG_CHINESE or LANG_ENGLISH once, when the class loads.
	 */
	public static String LANGUAGE_EN = LANG_ENGLISH;
	public static String typeFirst = LANG_CHINESE;
	public static String typeSecond = LANG_ENGLISH;
	public static String shortNameLanguage = LANG_CHINESE;
	public static String longNameLanguage = LANG_ENGLISH;

	/**
	 * 进程内共享的计数器与状态
	 */
	public static int countdown = 0;
	/**
	 * Counters shared across the process that any code may reset or increment.
	 */
	public static int elapsedSeconds = 0;
	public static int progress = 0;
	public static int pollTick = 0;
	public static int waitSeconds = 0;
	public static int timeoutCounter = 0;
	public static int progressMax = 0;
	public static int sendCounter = 0;
	public static int statusCode = 0;
	public static int pollCount = 0;
	public static int progressStage = 0;
	public static int retryCount = 0;
	public static int uploadState = 0;
	public static int defaultValue = 0;
	public static int downloadType = 0;
	public static int downloadStage = 0;
	public static int progressValue = 0;
	public static int counter = 0;
	public static int d = 0;
	public static int logLevel = 0;
	public static int packetCount = 0;
	public static int requestType = 0;
	public static int sendCount = 0;
	/**
	 * 记住的亮度（id -> 亮度），再次打开时发送
	 */
	public static Map<String, String> brightnessMap = null;
	/**
	 * Null until assigned, like the maps above.
	 */
	public static Map<String, String> channelLevels = null;
	public static Map<String, String> lastLevels = null;
	public static Map<String, String> channelBrightness = null;
}
