/*
 * Shows a toast with the given text; showShort and showLong only pick the duration and pass it
 * through show.
 */
package com.landerex.parents.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showShort(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	// duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
	public static void show(Context context, String message, int duration) {
		// Nothing keeps the toast, so it cannot be cancelled later from here.
		Toast.makeText(context, message, duration).show();
	}
}
