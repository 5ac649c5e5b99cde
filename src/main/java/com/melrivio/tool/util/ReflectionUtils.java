/*
 * Holds a single mobile-number format check; null input returns false.
 */
package com.melrivio.tool.util;

public class ReflectionUtils {

	/** 中国大陆手机号：11位，1开头，第二位3-9 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}
}
