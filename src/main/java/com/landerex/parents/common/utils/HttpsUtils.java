package com.landerex.parents.common.utils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Synchronous requests for code already on a worker thread (AsyncTask, IntentService). The body
 * comes back as text ("" for an empty answer); null means the request failed: no connection,
 * bad URL or an HTTP error status.
 */
public class HttpsUtils {

	public static String httpGet(String url) {
		return request(HttpMethod.GET, url, null);
	}

	public static String getString(String url) {
		return request(HttpMethod.GET, url, null);
	}

	// A File among the params makes the body multipart, otherwise it is a form
	public static String httpPost(String url, RequestParams params) {
		return request(HttpMethod.POST, url, params);
	}

	private static String request(HttpMethod method, String url,
			RequestParams params) {
		try {
			// sendSync blocks until the whole body is read, so it must not run on the main thread.
			return new com.lidroid.xutils.HttpUtils()
					.sendSync(method, url, params).readString();
		} catch (Exception e) {
			LogHelper.w(method + " " + url + " failed: " + e);
			return null;
		}
	}
}
