package com.landerex.parents.application;

import android.content.Context;

/**
 * Holds the application context so helpers can reach it without an Activity.
 */
public class AppData {

	private static Context context;

	/**
	 * Until init runs, getContext returns null.
	 */
	public static void init(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}
}
