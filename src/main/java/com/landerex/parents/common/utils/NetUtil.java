/*
 * Reads the system's active network to say whether any connection is up and whether it is Wi-Fi.
 */
package com.landerex.parents.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.landerex.parents.application.AppData;

public class NetUtil {

	// 是否有可用网络
	public static boolean isNetConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	// 当前是否为wifi连接
	public static boolean isWifiState() {
		// Takes the context from AppData, so callers need none.
		NetworkInfo info = activeNetwork(AppData.getContext());
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active; both callers treat that as disconnected.
		return cm.getActiveNetworkInfo();
	}
}
