package com.landerex.parents.utils;

/**
 * Helpers for null checks and for rewriting image URL size suffixes.
 */
public class StringTools {
	/**
	 * 判断一个字符串是否为null或空值
	 * 
	 * @param str
	 *            指定的字符串
	 * @return true or false
	 */
	public static boolean isNull(String str) {
		return str == null || "".equals(str) ? true : false;
	}

	/**
	 * 将一个字符串转化成大图返回的形式
	 * 
	 * @param str
	 *            指定的字符串
	 * @return 转化后的
	 */
	public static String toBig(String str) {
		// Requires a '.' in str when the suffix is absent, otherwise substring gets index -1 and
		// throws. Example: "a/p.jpg" -> "a/p_big.jpg".
		if (!str.contains("_100_100")) {
			int index = str.lastIndexOf('.');
			str = str.substring(0, index) + "_big"
					+ str.substring(index, str.length());
		}
		return str;
	}

	/**
	 * 将一个字符串转化成大图返回的形式
	 * 
	 * @param str
	 *            指定的字符串
	 * @return 转化后的
	 */
	public static String smallToBig(String str) {
		// Example: "p_100_100.jpg" -> "p.jpg"; "p_small.jpg" -> "p_big.jpg".
		if (str.contains("_100_100")) {
			return str.replace("_100_100", "");
		} else {
			return str.replace("_small", "_big");
		}
	}

	/**
	 * 去掉图片地址中的"_100_100"或"_small"尺寸后缀
	 */
	public static String delete(String str) {
		if (str.contains("_100_100")) {
			return str.replace("_100_100", "");
		} else if (str.contains("_small")) {
			return str.replace("_small", "");
		}
		return str;
	}

}
