package com.landerex.parents.common.utils;

import android.util.Log;

public class LogHelper {

	/**
	 * One tag for all app logs, so logcat can filter them together.
	 */
	private static final String TAG = "parents";

	// String.valueOf: callers log replies that may be null, which Log itself refuses
	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}
}
