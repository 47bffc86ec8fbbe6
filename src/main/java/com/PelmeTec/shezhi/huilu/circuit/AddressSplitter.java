/*
 * Splits an address string into at most four two-character pieces taken from its end, zero-padding
 * a one-character first piece; unused entries stay null.
 */
package com.PelmeTec.shezhi.huilu.circuit;

/**
 * 地址字符串拆解
 */
public class AddressSplitter {
    /**
     * 把地址字符串从末尾起每两位拆成最多四段
     */
    public static String[] splitAddress(String address) {
        // A null address throws NullPointerException; an empty one gives {"", null, null, null}.
        int len = address.length();
        String[] parts = new String[4];

        if (len <= 2) {
            parts[0] = len == 1 ? "0" + address : address;
        } else if (len <= 4) {
            int at = len - 2;
            parts[0] = address.substring(0, at);
            parts[0] = parts[0].length() == 1 ? "0" + parts[0] : parts[0];
            parts[1] = address.substring(at);
        } else if (len <= 6) {
            // e.g. "12345" gives "01", "23", "45".
            int at1 = len - 4;
            int at2 = len - 2;
            parts[0] = address.substring(0, at1);
            parts[0] = parts[0].length() == 1 ? "0" + parts[0] : parts[0];
            parts[1] = address.substring(at1, at2);
            parts[2] = address.substring(at2);
        } else {
            int at1 = len - 6;
            int at2 = len - 4;
            int at3 = len - 2;
            // Past eight characters the first piece takes all the extra and is not padded, e.g.
            // "123456789" gives "123", "45", "67", "89".
            parts[0] = address.substring(0, at1);
            parts[0] = parts[0].length() == 1 ? "0" + parts[0] : parts[0];
            parts[1] = address.substring(at1, at2);
            parts[2] = address.substring(at2, at3);
            parts[3] = address.substring(at3);
        }
        return parts;
    }
}
