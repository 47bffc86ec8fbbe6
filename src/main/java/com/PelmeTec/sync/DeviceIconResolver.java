/*
 * Maps numeric device and switch type codes to drawable resource ids, and reads stored screen
 * sizes from preferences. getDeviceIcon and getSwitchIcon are independent lookups that share codes
 * 0x130–0x134 and 0x144, which map to the same icon in both.
 */
package com.PelmeTec.sync;

import android.content.Context;

import com.pelmetec.R;
import com.belvira.tools.HexUtils;
import com.belvira.tools.PrefsUtil;

public class DeviceIconResolver {

	/**
	 * Ids with no case go to default. There the id is turned into lowercase hex without leading
	 * zeros (0x1A2B gives "1a2b") and checked with HexUtils.isColorTemperatureType. If that check
	 * fails, control leaves the switch and returns break_actuator, the same icon as 0x1001.
	 */
	public static int getDeviceIcon(int id) {
		switch (id) {
		case 0x144:
		case 0x130:
		case 0x131:
		case 0x132:
		case 0x133:
		case 0x134:
			return R.drawable.wuyuanshuanglian;
		case 0x1001:
		case 0x1101:
			return R.drawable.break_actuator;
		case 0x1005:
		case 0x2101:
			return R.drawable.dimmer_led;
		case 0x1204:
			return R.drawable.dual_channel_touch;
		case 0x1007:
		case 0x1011:
		case 0x2002:
			return R.drawable.curtain_sensor;
		case 0x1008:
			return R.drawable.color_palette_temperature;
		case 0x1009:
		case 0x100E:
		case 0x100F:
		case 0x1010:
			return R.drawable.hongwai_zhuanfa;
		case 0x100A:
			return R.drawable.wenkongqi;
		case 0x1102:
			return R.drawable.bedside_socket;
		case 0x1103:
			return R.drawable.lamp_holder;
		default:

			String str = Integer.toHexString(id);

			if (HexUtils.isColorTemperatureType(str))
				return R.drawable.tiaosetiaoguang;
		}
		return R.drawable.break_actuator;
	}

	/**
	 * Returns the stored "width" preference, or 1080 when none is stored; the display itself is
	 * not queried.
	 */
	public static int getScreenWidth(Context context) {
		int w = PrefsUtil.getInt(context, "width", 1080);
		return w;
	}

	/**
	 * Same lookup for "height", with 1920 when none is stored.
	 */
	public static int getScreenHeight(Context context) {
		int h = PrefsUtil.getInt(context, "height", 1920);
		return h;
	}

	public static int getSwitchIcon(int type) {
		// Starts from kaiguang2_4g, so any type without a case, including 0, keeps this icon.
		int ret = R.drawable.kaiguang2_4g;

		switch (type) {

		case 0x10A:
		case 0x110:
			ret = R.drawable.menchuangci;
			break;

		case 0x102:
			ret = R.drawable.wuyuandanlian;
			break;

		case 0x112:
			ret = R.drawable.menka;
			break;

		case 0x114:
			ret = R.drawable.hongwai;
			break;

		case 0x120:
			ret = R.drawable.xuni;
			break;
		case 0x103:
			ret = R.drawable.sijianguangfu;
			break;

		case 0x104:
		case 0x130:
		case 0x131:
		case 0x132:
		case 0x133:
		case 0x134:
		case 0x144:
			ret = R.drawable.wuyuanshuanglian;
			break;
		case 0x106:
			ret = R.drawable.hujiaokaiguan;
			break;
		case 0x107:
			ret = R.drawable.xuanniukaiguan;
			break;

		case 0x601:
			ret = R.drawable.yuyin_tubiao;

			break;

		default:
			break;
		}
		return ret;
	}

}
