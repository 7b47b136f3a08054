/*
 * Hides the soft keyboard by asking the input method service to close any input bound to the
 * activity's decor view window.
 */
package com.landerex.parents.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtlis {

	// 隐藏软键盘
	public static void keyboardDisappear(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
				.getWindowToken(), 0);
	}
}
