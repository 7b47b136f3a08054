package com.landerex.parents.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 双击退出: doExitInOneSecond arms the flag, which falls back after one second.
 */
public class OneKeyExit {

	private boolean isExit = false;
	/**
	 * The main looper makes the reset always run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable reset = new Runnable() {
		@Override
		public void run() {
			isExit = false;
		}
	};

	public boolean isExit() {
		return isExit;
	}

	public void doExitInOneSecond() {
		isExit = true;
		// Dropping the pending reset makes each press start a full second again.
		handler.removeCallbacks(reset);
		handler.postDelayed(reset, 1000);
	}
}
