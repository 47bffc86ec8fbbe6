package com.belvira.icontrol.entities.common;

import android.content.Context;

import com.pelmetec.R;

public class SensorTypes {
	/**
	 * The position of each id matches R.array.setup_add_sensor_s in getSensorName. That order
	 * differs from the indexes returned by getSensorTypeIndex: 0x0120 is at 6 here but gets index
	 * 6 there only by chance, and 0x0107 is at 7 here but gets 8 there.
	 */
	public static int[] getSensorTypeIds() {
		int[] types = new int[] {
				260,  // 0=单火线-普通路灯
				259, // 0x0103单火线-照明场景
				272,// 0x0110 单火线-预留
				276,// 0x0114 单火线-门磁(白色标签)
				274,// 0x0112 单火线-门磁(彩色标签)
				261,// 0x0105 单火线-单键
				288,// 0x0120 单火线-双键
				263,// 0x0107 单火线-红外
				264,// 0x0108 单火线-单键蓝牙 
				265, //0x0109 单火线-双键蓝牙
				1283, // 0x0503单火线-温湿度
				1537, //0x0601 单火线-语音开关
				266, //0x010a 单火线-强电感应
				267, //0x010b 单火线-弱电感应

				304,//0x0130->单键无源按键
				305,//0x0131->八键无源按键
				306,//0x0132->单键无源按键
				307,//0x0133->双键无源按键
				308,//0x0134->三键无源按键
				324,//0x0144->六键无源按键
				290,//0x0122->智能开关
		};
		return types;
	}

	public static int[] getSensorTypesGroupB() {
		int[] types = new int[] {
				0x0301, // 单火线-照明场景(B类型)
				0x0302, // 单火线-普通路灯(B类型)
				0x0305, // 单火线-单键(B类型)
		};
		return types;
	}

	public static int[] getSensorTypesGroupC() {
		int[] types = new int[] {
				0x0311, // 单火线-照明场景(C类型)
				0x0312, // 单火线-普通路灯(C类型)
				0x0315, // 单火线-单键(C类型)
		};
		return types;
	}

	public static String getSensorName(Context context, int type) {
		int[] sensors = getSensorTypeIds();
		String[] sensorNames = context.getResources().getStringArray(R.array.setup_add_sensor_s);
		// Loops over the length of the name resource. If there are more names than ids, sensors[i]
		// throws.
		for (int i = 0; i < sensorNames.length; i++) {
			if (type == sensors[i]) {
				return sensorNames[i];
			}
		}
		// Fallback for types whose id is missing from the list or lies past the name array.
		// Known-blank and unknown types both give an empty string.
		switch (type) {
		case 0x0112:
			return context.getResources().getString(R.string.door_sensors);
		case 0x0601:
			return context.getResources().getString(R.string.UI_yuyinkaiguan);
		case 0x0108:
			return context.getResources().getString(R.string.Danjian_sensor);
		case 0x0109:
			return context.getResources().getString(R.string.Shuangjian_sensor);
		case 0x122:
			return context.getResources().getString(R.string.UISmartSwitch);

		case 0x130:
			return context.getResources().getString(R.string.UIBeiguang);

		case 0x010A:
			return "";
		case 0x131:
			return context.getResources().getString(R.string.UIBeiGuangKaiguan8);
		case 0x132:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanDanjian);

		case 0x133:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanShuangjian);

		case 0x134:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanSanjian);


		case 0x144:
			return context.getResources().getString(R.string.UIBeiGuangKaiguanLiujian);

		default:
			return "";
		}

	}

	/**
	 * Valid index range is 0 to 2. Any other value throws a plain Exception.
	 */
	public static int getSensorTypeGroupBAt(int index) throws Exception {
		int[] sensors = getSensorTypesGroupB();
		if (index < 0 || index >= sensors.length) {
			throw new Exception("Sensor type index out of range");
		}
		return sensors[index];

	}

	public static int getSensorTypeGroupCAt(int index) throws Exception {
		int[] sensors = getSensorTypesGroupC();
		if (index < 0 || index >= sensors.length) {
			throw new Exception("Sensor type index out of range");
		}
		return sensors[index];
	}

	/**
	 * This numbering is separate from the getSensorTypeIds order and includes 0x0106, 0x0502 and
	 * 0x0504, which that list lacks. Unknown types give -1, so check for it before using the
	 * result as an index.
	 */
	public static int getSensorTypeIndex(int sensorType) {
		int index = -1; // index==-1 未知类型
		switch (sensorType) {
		case 0x0104: // 单火线-预留
			index = 0;
			break;
		case 0x0103: // 单火线-照明场景
			index = 1;
			break;
		case 0x0110: // 单火线-预留
			index = 2;
			break;
		case 0x0114: // 单火线-门磁(白色标签)
			index = 3;
			break;
		case 0x0112: // 单火线-门磁(彩色标签)
			index = 4;
			break;
		case 0x0105: // 单火线-单键
			index = 5;
			break;
		case 0x0120: // 单火线-双键
			index = 6;
			break;
		case 0x0106:
			index = 7;
			break;
		case 0x0107: // 单火线-红外
			index = 8;
			break;
		case 0x0108: // 单火线-单键蓝牙
			index = 9;
			break;
		case 0x0109: // 单火线-双键蓝牙
			index = 10;
			break;
		case 0x0502: // 单火线-湿度
			index = 11;
			break;
		case 0x0503: // 单火线-温湿度
			index = 12;
			break;
		case 0x0504:
			index = 13;
			break;
		case 0x0601: // 单火线-语音开关
			index = 14;
			break;
		case 0x010A: //单火线-强电感应
			index = 15;
			break;
		case 0x010B: //单火线-弱电感应
			index = 16;
			break;

		case 0x130: //0x0130->单键无源按键
			index = 17;
			break;

		case 0x131: //0x0131->八键无源按键
			index = 18;
			break;

		case 0x132: //0x0132->单键无源按键
			index = 19;
			break;

		case 0x133: //0x0133->双键无源按键
			index = 20;
			break;

		case 0x134: //三键
			index = 21;
			break;

		case 0x144: //0x0144->六键无源按键
			index = 22;
			break;

		case 0x122: // 智能开关
			index = 23;
			break;


		default:
			break;
		}
		return index;
	}

	/**
	 * 0x130 is left out, so only the 0x131–0x134 and 0x144 variants count.
	 */
	public static boolean isBacklightSwitch(int type) {
		if (0x131 == type) {
			return true;
		} else if (0x132 == type) {
			return true;
		} else if (0x133 == type) {
			return true;
		} else if (0x134 == type) {
			return true;
		} else if (0x144 == type) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * A backlight switch carries several passages on one address.
	 */
	public static boolean isMultiPassage(int type) {
		return isBacklightSwitch(type);
	}

	public static boolean isMultiWay(int type) {
		return isBacklightSwitch(type);
	}

	/**
	 * A channel relation of kind 0 (a single channel, not a group or an area) may name several
	 * passages as "1-2-3", one stored row each.
	 */
	public static boolean isSplitChannelType(int kind) {
		return kind == 0;
	}
}
