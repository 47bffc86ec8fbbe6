/*
 * Each method logs its message under a fixed tag only when DEBUG is true, so with DEBUG false as
 * declared every call does nothing, whatever the other flags hold. The flags form a chain of
 * copies: UI_ENABLED is true, and BUSINESS, COMMUNICATION, ZJP, UPID and UI_LOG take that value in
 * turn. BEHAVIOR_ENABLED copies DEBUG. The flags are Boolean objects that each condition unboxes.
 */
package com.belvira.icontrol.utilities;

import android.util.Log;

/**
 * 日志类，修再修改打印那种类型的日志输出
 * 
 *
 */
public class LogUtils {
	/**
	 * 手动打包程序，修再修改为false，开关打印日志
	 */
	static final Boolean DEBUG = false;
	/**
	 * 开关界面日志开关
	 */
	static final Boolean UI_ENABLED = true;
	/**
	 * 开关业务历史开关
	 */
	static final Boolean BUSINESS_ENABLED = UI_ENABLED;
	/**
	 * 开关行为日志开关
	 */
	static final Boolean BEHAVIOR_ENABLED = DEBUG;
	/**
	 * 由业务开关派生的中间开关
	 */
	static final Boolean COMMUNICATION_ENABLED = BUSINESS_ENABLED;
	/**
	 * 开关通讯日志
	 */
	static final Boolean ZJP_ENABLED = COMMUNICATION_ENABLED;
	/**
	 * 开关zjp日志
	 */
	static final Boolean UPID_ENABLED = ZJP_ENABLED;
	/**
	 * 开关upid日志
	 */
	static final Boolean UI_LOG_ENABLED = UPID_ENABLED;

	/**
	 * 收发upid时打印upid的日志
	 * 
	 * @param message
	 */
	public static void logUpid(String message) {
		// Gated by UI_LOG_ENABLED, which gets UI_ENABLED's value through the chain of copies. Logs
		// at error priority.
		if (DEBUG && UI_LOG_ENABLED) {
			Log.e("upid", message);
		}
	}

	/**
	 * 打印控制器的日志
	 * 
	 * @param message
	 */
	public static void logZjp(String message) {
		// Gated by UPID_ENABLED, and also logs at error priority.
		if (DEBUG && UPID_ENABLED) {
			Log.e("zjp", message);
		}
	}

	/**
	 * 日志用于表明用户体验等行为
	 * 
	 * @param message
	 */
	public static void logBehavior(String message) {
		// BEHAVIOR_ENABLED copies DEBUG, so this flag adds no condition beyond DEBUG itself.
		if (DEBUG && BEHAVIOR_ENABLED) {
			Log.d("Behavior", message);
		}
	}

	/**
	 * 日志用于表明业务状态
	 * 
	 * @param message
	 */
	public static void logBusiness(String message) {
		if (DEBUG && BUSINESS_ENABLED) {
			Log.d("Business", message);
		}
	}

	/**
	 * 日志用于通讯过程
	 * 
	 * @param message
	 */
	public static void logCommunication(String message) {
		// Gated by ZJP_ENABLED, which also traces back to BUSINESS_ENABLED.
		if (DEBUG && ZJP_ENABLED) {
			Log.d("Communication", message);
		}
	}

	/**
	 * 日志用于UI的处理等
	 * 
	 * @param message
	 */
	public static void logUi(String message) {
		if (DEBUG && UI_ENABLED) {
			Log.d("UI", message);
		}
	}

	/**
	 * 调试日志
	 * 
	 * @param message
	 */
	public static void logDebug(String message) {
		if (DEBUG) {
			Log.d("Debug", message);
		}
	}

	/**
	 * These four methods check only DEBUG.
	 */
	public static void logInfo(String message) {
		if (DEBUG) {
			Log.i("Info", message);
		}
	}

	public static void logWarn(String message) {
		if (DEBUG) {
			Log.w("Warn", message);
		}
	}

	public static void logError(String message) {
		if (DEBUG) {
			Log.e("Error", message);
		}
	}
}
