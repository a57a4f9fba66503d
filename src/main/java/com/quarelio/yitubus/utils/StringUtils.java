/*
 * Drops the fractional part of a price string: "12.50" gives "12", and blank or null gives "".
 */
package com.quarelio.yitubus.utils;

public class StringUtils {
	public static String getStringFromDoubleFromet(String price) {
		String result = "";
		if (org.apache.commons.lang3.StringUtils.isNotBlank(price)) {
			result = price.split("\\.")[0];

		}

		return result;
	}
}
