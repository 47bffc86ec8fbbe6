package com.belvira.tools;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 为空或只有空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 去掉重复项，保持原来的顺序
	 */
	public static List<String> distinct(List<String> list) {
		if (list == null) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		for (String s : list) {
			if (!result.contains(s)) {
				result.add(s);
			}
		}
		return result;
	}
}
