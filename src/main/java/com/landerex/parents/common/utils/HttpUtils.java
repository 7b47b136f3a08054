package com.landerex.parents.common.utils;

import com.lidroid.xutils.http.RequestParams;

/**
 * Plain-http twin of HttpsUtils used by the older screens: same answers (body text, or null when
 * the request failed).
 */
public class HttpUtils {

	public static String httpPost(String url, RequestParams params) {
		// This delegates unchanged, so it blocks the same way and returns null on failure.
		return HttpsUtils.httpPost(url, params);
	}
}
