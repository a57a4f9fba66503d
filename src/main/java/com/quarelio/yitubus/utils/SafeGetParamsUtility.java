/*
 * Each helper returns its argument unchanged when it is non-null, and otherwise returns "" or a
 * boxed zero of the same type, so callers can unbox or display the value without a null check.
 */
package com.quarelio.yitubus.utils;

public class SafeGetParamsUtility {
	public static String getString(String target) {
		if (target == null) {
			return "";
		} else {
			return target;
		}
	}

	public static Integer getInteger(Integer integer) {
		if (integer == null) {
			return new Integer(0);
		} else {
			return integer;
		}
	}
	public static Long getLong(Long integer) {
		if (integer == null) {
			return new Long(0);
		} else {
			return integer;
		}
	}
	public static Double getDouble(Double integer) {
		if (integer == null) {
			return new Double(0);
		} else {
			return integer;
		}
	}
}
