/*
 * Converts any object to int, long, double or String by parsing its toString() text, and returns
 * the caller's default when the object is null, blank or cannot be parsed. The int and long
 * converters try an exact integer parse first, then parse as a double and truncate. Every failure
 * path ends in the default rather than an exception.
 */
package lanvozo.cn.library.utils;

/**
 * 
 * 自定义的类型转换
 */
public class ConvertUtil {
	/**
	 * 转换int
	 * 
	 * @param o
	 *            字符串
	 * @param d
	 *            默认值
	 */
	public static final int convertToInt(Object o, int d) {
		int result = d;
		if (o == null || "".equals(o.toString().trim()))
			return result;
		try {
			result = Integer.valueOf(o.toString());
		} catch (Exception e) {
			try {
				// This fallback handles text that Integer.valueOf rejects. For example, "3.7"
				// becomes 3, " 5 " becomes 5 because Double.valueOf ignores surrounding spaces,
				// and "1e20" clamps to Integer.MAX_VALUE. If this parse also fails, result keeps
				// the default.
				result = Double.valueOf(o.toString()).intValue();
			} catch (Exception e2) {
			}
		}
		return result;
	}

	/**
	 * 转换long
	 * 
	 * @param o
	 *            字符串
	 * @param d
	 *            默认值
	 */
	public static final long convertToLong(Object o, long d) {
		long result = d;
		if (o == null || "".equals(o.toString().trim()))
			return result;
		try {
			result = Long.valueOf(o.toString());
		} catch (Exception e) {
			try {
				result = Double.valueOf(o.toString()).longValue();
			} catch (Exception e2) {
			}
		}
		return result;
	}

	/**
	 * 转换double
	 * 
	 * @param o
	 *            字符串
	 * @param d
	 *            默认值
	 */
	public static final double convertToDouble(Object o, double d) {
		double result = d;
		if (o == null || "".equals(o.toString().trim()))
			return result;
		try {
			result = Double.valueOf(o.toString());
		} catch (Exception e) {
			try {
				result = Double.valueOf(o.toString());
			} catch (Exception e2) {
			}
		}
		return result;
	}

	/**
	 * 转换String
	 * 
	 * @param o
	 *            字符串
	 * @param d
	 *            默认值
	 */
	public static final String convertToString(Object o, String d) {
		String result = d;
		if (o == null || "".equals(o.toString().trim()))
			return result;
		try {
			result = String.valueOf(o.toString());
		} catch (Exception e) {
		}
		return result;
	}
}
