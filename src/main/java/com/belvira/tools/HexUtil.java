/*
 * Parses hex strings as two's-complement signed values after padOrTrim forces them to a fixed
 * width. Null or empty input gives 0.
 */
package com.belvira.tools;

public class HexUtil {
	public static int parseSignedByte(String str) {
		int value = 0;

		if (str != null && !"".equals(str)) {
			str = padOrTrim(str, 2);
			value = Integer.parseInt(str, 16);

			// Two's complement: 255 minus 256 gives -1, and 128 gives -128. "1FF" is first trimmed
			// to "FF".
			if (value > 127) {
				value -= 255;
				value -= 1;
			}
		}

		return value;
	}

	public static int parseSignedShort(String str) {
		int value = 0;

		if (str != null && !"".equals(str)) {
			str = padOrTrim(str, 4);
			value = Integer.parseInt(str, 16);
			if (value > 32767) {
				value = value - 65535 - 1;
			}
		}

		return value;
	}

	public static String padOrTrim(String inputStr, int finalLength) {
		inputStr = (inputStr == null) ? "" : inputStr;
		int currLength = inputStr.length();

		if (currLength < finalLength) {
			for (int i = 0; i < finalLength - currLength; i++) {
				inputStr = "0" + inputStr;
			}
		} else if (currLength > finalLength) {
			// Keeps the rightmost characters: "ABC" with length 2 becomes "BC", and "A" with
			// length 4 becomes "000A".
			inputStr = inputStr.substring(currLength - finalLength);
		}

		return inputStr;
	}
}
