/*
 * Builds an eight-character mask of 0s and Fs for a circuit type code: countForCode turns the code
 * into a count, and buildMaskString adjusts that count and marks that many rightmost characters F.
 */
package com.PelmeTec.shezhi.huilu.circuit;

import com.belvira.icontrol.utilities.LogUtils;

/**
 * 管理开关掩码位（8位字符串）
 */
public class BitmaskUtil {

    /**
     * 构造开关掩码字符串（8位，末尾若干位为F，其余为0）
     */
    public static String buildMaskString(int typeCode, boolean multiSwitch, int hexParam) {
        int switchCount = countForCode(typeCode);
        StringBuffer sb = new StringBuffer("00000000");
        // Without multiSwitch the mask stays "00000000". A count of 7 becomes 1; otherwise
        // hexParam 1 halves it, e.g. 0x133 gives 4, then 2, so "000000FF", and the default 8 gives
        // "0000FFFF".
        if (multiSwitch) {
            if (switchCount == 7) {
                switchCount = 1;
            } else {
                if (hexParam == 1) switchCount /= 2;
            }
            for (; switchCount > 0; switchCount--) {
                sb.replace(8 - switchCount, 8 - switchCount + 1, "F");
            }
        }
        LogUtils.logDebug("shangdian=" + sb.toString());
        return sb.toString();
    }

    /** 简化版：默认 hexParam=1 */
    public static String buildMaskString(int typeCode, boolean multiSwitch) {
        return buildMaskString(typeCode, multiSwitch, 1);
    }

    /** 根据回路类型拿“开关数量” */
    public static int countForCode(int typeCode) {
        switch (typeCode) {
            case 0x144: return 7;
            case 0x133: return 4;
            case 0x134: return 6;
            case 0x132: return 2;
            default:     return 8;
        }
    }
}
