/*
 * Converts between hex text and bytes, and copies a slice of a byte array. hexStringToBytes pads
 * an odd-length string with a trailing 0, so "ABC" is read as "ABC0" and yields the bytes 0xAB and
 * 0xC0. bytesToHexString writes two uppercase digits per byte, so for even-length input the two
 * methods round-trip, ignoring letter case.
 */
package com.belvira.icontrol.utilities;

/**
 *
 * 十六进制字符串与字节数据转换
 */
public class HexUtils {
    /*
     *  十六进制字符串转化为字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        //len必须为偶数
        int len = hexString.length();
        if (len % 2 > 0) {
            hexString = hexString + "0";
            len++;
        }

        byte[] bytes = new byte[len / 2];

        for (int i = 0, j = 0; i < hexString.length(); i += 2, j++) {
            String sTemp = hexString.substring(i, i + 2);
            int iTemp = Integer.parseInt(sTemp, 16);

            // The cast keeps the low eight bits, so "FF" (255) is stored as -1. A pair that is not
            // valid hex throws NumberFormatException.
            bytes[j] = (byte) iTemp;
        }

        return bytes;
    }

    /**
     * @param b
     * @param bAllowNegative : 负数是否先加256再转回字节
     * @return
     * @brief 字节数组转换为16进制字符串, 调用该函数将转换：byte[]{1,2} --> "0102"
     */
    public static String bytesToHexString(byte[] b, boolean bAllowNegative) {
        StringBuilder sb = new StringBuilder();

        for (byte bSrc : b) {
            byte bTemp = bSrc;

            if (bAllowNegative && bSrc < 0) {
                int iTemp = bSrc + 256;
                bTemp = (byte) iTemp;

            }

            // %02X prints a byte as unsigned, so -1 gives FF and 10 gives 0A.
            sb.append(String.format("%02X", bTemp)); // %02X前面不够加0
        }

        return sb.toString();
    }

    /**
     * @brief 截取字节数组中指定索引之后一段
     * @param src     ：源字节数组
     * @param nStart  ： 索引
     * @param nLength ：长度
     * @return
     * @throws Exception
     */
    public static byte[] subBytes(byte[] src, int nStart, int nLength) throws Exception {
        // With a 5-byte source, start 3 and length 2 copies indices 3 and 4, while length 3
        // throws.
        if (nStart + nLength > src.length) {
            throw new Exception("Length great total length.");
        }
        byte[] byteDst = new byte[nLength];

        for (int i = 0; i < nLength; i++) {
            byteDst[i] = src[i + nStart];
        }
        return byteDst;
    }

}
