package com.landerex.parents.common.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the started activities so the whole app can be closed at once.
 */
public class AppManager {

	/**
	 * Static, so the stack is shared by all callers. Activities stay listed until
	 * finishAllActivity clears the whole stack.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	// 结束所有Activity
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			// Skips activities already finishing. The stack is emptied once the loop ends.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	// 退出应用程序: finishes every activity, then ends the process
	public void AppExit(Context context) {
		finishAllActivity();
		// finish only starts each close, and the process ends straight after the calls.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
