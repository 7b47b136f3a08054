package com.landerex.parents.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpTools {

	// 异步GET, the answer arrives in callBack on the main thread
	public static void getHttp(String url, RequestCallBack<String> callBack) {
		new HttpUtils().send(HttpMethod.GET, url, callBack);
	}
}
