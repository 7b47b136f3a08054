package com.landerex.parents.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

	/**
	 * URL-encodes a query value as UTF-8, e.g. "三年级 1班" -> "%E4%B8%89%E5%B9%B4%E7%BA%A7+1%E7%8F%AD".
	 */
	public static String URLEncoderChange(String str) {
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback never runs.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
