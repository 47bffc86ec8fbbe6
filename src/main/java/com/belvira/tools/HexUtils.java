package com.belvira.tools;

/**
 * 通道类型（十六进制文本）的色温范围：色温类型用两个字节表示范围，单位100K，
 * 例如 0x1b41 -> {27, 65} -> 2700K-6500K。色温通道的状态（大于255时）也是两个字节：{色温, 亮度}。
 */
public class HexUtils {

	/**
	 * 色温范围的下限不低于 1800K；0x10xx、0x11xx 这些普通通道类型（如 0x1011）就不会被当成色温范围
	 */
	private static final int MIN_CT = 0x12;

	/**
	 * 两个字节的十六进制文本拆成 {高字节, 低字节}；不足4位前面补0，超过4位或不是十六进制返回 null
	 */
	public static int[] parseColorTemperatureRange(String hex) {
		if (hex == null || hex.length() == 0 || hex.length() > 4) {
			return null;
		}
		int value;
		try {
			value = Integer.parseInt(hex, 16);
		} catch (NumberFormatException e) {
			return null;
		}
		if (value < 0) {
			return null;
		}
		return new int[] { value >> 8, value & 0xFF };
	}

	/**
	 * 是否是色温范围类型：4位十六进制，下限不低于1800K且小于上限
	 */
	public static boolean isColorTemperatureType(String hex) {
		if (hex == null || hex.length() != 4) {
			return false;
		}
		int[] range = parseColorTemperatureRange(hex);
		return range != null && range[0] >= MIN_CT && range[0] < range[1];
	}

	/**
	 * 按键“调色调光”模式（modelType 14）可选的通道类型：与色温范围类型同一规则
	 */
	public static boolean isFloorHeatingType(String hex) {
		return isColorTemperatureType(hex);
	}
}
