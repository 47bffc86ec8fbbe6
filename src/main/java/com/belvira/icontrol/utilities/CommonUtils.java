/*
 * Static helpers with no shared state. currentTimeHex packs the current local time into one bit
 * field and returns it as hex text. The is* methods check text formats with regular expressions
 * that must match the whole input. getByteLength counts a length in which non-ASCII characters
 * weigh two. The two log methods write a cursor's current row or its column names to the verbose
 * log under the tag DB.
 */
package com.belvira.icontrol.utilities;

import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * 获得当前时间Hex字符串
     * 按位域如下：年（左移26位）/月（4）/日（5）/时（5）/分（6）/秒（6）
     *
     * @return 十六进制字符串
     */
    public static String currentTimeHex() {
        // Time holds local wall-clock fields: year is the full year and month is 0-based.
        Time time = new Time();
        time.setToNow();
        long hex = 0;

        // The year is widened to long before the shift; the fields are packed as 26/22/17/12/6/0.
        hex = ((long) time.year) << 26;
        // Adding 1 stores months 1 to 12 in the 4-bit field. For example, minute 7 and second 30
        // give 7<<6 | 30 = 478, which is 0x1de in the low twelve bits.
        hex |= (time.month + 1) << 22;
        hex |= time.monthDay << 17;
        hex |= time.hour << 12;
        hex |= time.minute << 6;
        hex |= time.second;
        // Long.toHexString gives lowercase digits with no leading zeros.
        return Long.toHexString(hex);
    }

    /**
     * 获取当前系统时间（秒位为0），并返回16进制字符串。
     *
     * @return
     */
    public static String currentTimeHexWithoutSeconds() {
        // Uses the same packing as currentTimeHex but leaves the six second bits zero, so every
        // call within one minute returns the same string.
        Time time = new Time();
        time.setToNow();
        long hex = 0;

        hex = ((long) time.year) << 26;
        hex |= (time.month + 1) << 22;
        hex |= time.monthDay << 17;
        hex |= time.hour << 12;
        hex |= time.minute << 6;
        hex |= 0L;
        return Long.toHexString(hex);
    }


    /**
     * 判断是否为mac地址（12位十六进制字符）
     *
     * @param str
     * @return
     */
    public static boolean isMacAddress(String str) {
        // matches() must cover the whole input, so colon-separated or dash-separated forms and
        // strings of 11 or 13 characters fail.
        Pattern pattern = Pattern.compile("[a-fA-F0-9]{12}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 判断是否为IPv4地址
     *
     * @param str
     * @return
     */
    public static boolean isIpAddress(String str) {
        Pattern pattern = Pattern
                .compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
        Matcher matcher = pattern.matcher(str);
        boolean result = matcher.matches();
        return result;
    }

    /**
     * 判断是否为6位数字
     *
     * @param str
     * @return
     */
    public static boolean isSixDigitCode(String str) {
        // Leading zeros count, so "012345" passes and "12345" does not.
        Pattern pattern = Pattern.compile("[0-9]{6}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }


    /**
     * 端口号应只有数字组成，并小于65535大于0
     *
     * @param str
     * @return
     */
    public static boolean isPortNumber(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(str);
        // Accepts 1 to 65534; a digit string too long for an int is rejected.
        try {
            // && short-circuits, so Integer.valueOf only runs on all-digit input. "0" and "65535"
            // both fail the range test.
            return matcher.matches() && Integer.valueOf(str) < 65535 && Integer.valueOf(str) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 判断是否为8位十六进制字符串
     *
     * @param str
     * @return
     */
    public static boolean isEightHexDigits(String str) {
        Pattern pattern = Pattern.compile("[a-fA-F0-9]{8}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * A char above 128 counts 2 and any other, 128 included, counts 1. So "ab" followed by one
     * Chinese character gives 4.
     */
    public static int getByteLength(String s) {//获取带有中文字符串的字符长度
        int ss = 0;
        char[] cc = s.toCharArray();
        for (int i = 0; i < cc.length; i++) {
            if (cc[i] > 128)
                ss += 2;
            else
                ss += 1;
        }
        return ss;
    }

    /**
     * Reads the row the cursor is on now without moving it, so the caller must position the cursor
     * first. Each value is followed by four spaces and a bar, and a NULL column shows as "null".
     */
    public static void logCursorValues(Cursor cursor) {
        String[] colNames = cursor.getColumnNames();
        StringBuilder sb = new StringBuilder();
        for (String col : colNames) {
            sb.append(cursor.getString(cursor.getColumnIndex(col)) + "    |");
        }
        Log.v("DB", sb.toString());
    }

    /**
     * Reads only column metadata, so it works at any cursor position, even on an empty result.
     */
    public static void logColumnNames(Cursor cursor) {
        String[] colNames = cursor.getColumnNames();
        StringBuilder sb = new StringBuilder();
        for (String col : colNames) {
            sb.append(col + " ");
        }
        Log.v("DB", sb.toString());
    }

}
