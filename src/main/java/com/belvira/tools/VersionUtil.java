/*
 * Compares version strings made of numeric parts with optional v or V letters, and pads or trims
 * firmware version strings to a fixed width. isVersionNewer and isBelowMinVersion both build on
 * compareVersion, which answers whether the first version is at least the second.
 */
package com.belvira.tools;

import com.belvira.icontrol.utilities.LogUtils;

public class VersionUtil {




	/**
	 * Compares part by part through compareVersion, so "2.0" is newer than "1.10" and "1.10" newer
	 * than "1.9". Equal strings are not newer. If parsing fails, the result is false.
	 */
	public static  boolean isVersionNewer(String oldVer,String newVer){
		// The checks run in this order, so a blank old version counts as older even when the new
		// one is also blank.
		if(isBlank(oldVer)){return true;}
		if(isBlank(newVer)){return false;}
		if(oldVer.equals(newVer)){return false;}

		try {
			return compareVersion(newVer, oldVer);
		}catch (Exception e){
			return false;
		}
	}
	public static boolean isBlank(String ver){
		if(ver==null){return true;}
		if(ver.equals("")){return true;}
		return false;
	}

	public static boolean compareVersion(String new_ver, String old_ver) {
		if(isBlank(new_ver)){
			return false;
		}
		if(isBlank(old_ver)) return false;
		LogUtils.logUpid(old_ver+"=old_ver"+"===============new_ver="+new_ver);
		// Equal ignoring case counts as not older, so "v1.0" against "V1.0" gives true here, since
		// isVersionNewer's check is case-sensitive.
		if (new_ver.equalsIgnoreCase(old_ver)) return true;
		boolean flag = true;

		new_ver = new_ver.replace("v", "").replace("V", "");
		old_ver = old_ver.replace("v", "").replace("V", "");
		if(new_ver.contains(".")&&old_ver.contains(".")){
			String[] ar1 = new_ver.split("\\.");
			String[] ar2 = old_ver.split("\\.");
			int size = ar1.length >= ar2.length ? ar1.length
					: ar2.length;
			System.err.println(ar1.length + "==" + ar2.length + "=====" + size);
			if (size > 0) {
				// When all shared parts match, the longer string wins: "1.2.1" against "1.2" is
				// true, and "1.2" against "1.2.0" is false. Equal lengths give true.
				flag = ar1.length >= ar2.length;
				for (int i = 0; i < size; i++) {
					if (i < ar2.length) {

						if (i < ar1.length) {
							if (Integer.parseInt(ar1[i]) > Integer
									.parseInt(ar2[i])) {
								flag = true;
								break;
							} else if (Integer.parseInt(ar1[i]) < Integer
									.parseInt(ar2[i])) {
								flag = false;
								break;
							}
						}

					} else {
						flag = true;
						break;
					}
				}

			} else {
				flag = false;
			}
		}else {
			boolean f1 =false;
			boolean f2 =false;
			if(new_ver.contains(".")){
				// Only the first character of the dotted version is taken as its leading number:
				// "3.1" against "3" compares 3 with 3 and gives true.
				String s1 = new_ver.substring(0,1);
				if(Integer.parseInt(s1)>=Integer.parseInt(old_ver)){
					f1 =true;
				}
			}
			if(old_ver.contains(".")){
				String s2 = old_ver.substring(0,1);
				if(Integer.parseInt(new_ver)>Integer.parseInt(s2)){
					f2 =true;
				}
			}
			if(!new_ver.contains(".")&&!old_ver.contains(".")){
				f1 = Integer.parseInt(new_ver)>=Integer.parseInt(old_ver);
			}
			flag= f1||f2;
		}

		return flag;
	}

	public static boolean isBelowMinVersion(String firmVersion){
		return !compareVersion(firmVersion,"v3.2.0.0");
	}


	public static String padOrTrim(String devicefirmver, int length) {
		return fixLength(devicefirmver,length);
	}

	private static String fixLength(String str, int len) {
		// Null or the text null becomes empty and then all zeros: null with length 4 gives 0000.
		if(str == null || "null".equalsIgnoreCase(str)) {
			str = "";
		}
		try {
			int strLen = str.length();
			if(strLen < len) {
				for(int i=0; i<len-strLen; i++) {
					str = "0"+str;
				}
			}else if(strLen > len) {
				str = str.substring(strLen - len);
			}

		}catch (Exception e) {
		}
		return str;
	}

}
