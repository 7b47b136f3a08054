/*
 * Starts an activity of the given class from a context, optionally with one string extra under a
 * key the caller picks.
 */
package com.landerex.parents.common.utils;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	// 带一个字符串参数跳转
	public static void startActivityForString(Context context, Class<?> cls,
			String key, String value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}
}
