package com.landerex.parents.utils;

import com.landerex.parents.application.AppData;
import com.landerex.parents.application.MyApplication;

import cn.jpush.android.api.JPushInterface;

public class JPushUtils {

	/**
	 * Starts JPush for the logged-in account, like XGPushUtils.register: only when a uid is
	 * stored. Push stopped by an account switch (stopPush) is resumed first.
	 */
	public static void register() {
		String account = MyApplication.getInstance().getSpUtil().getUid();
		if (!account.equals("")) {
			JPushInterface.setDebugMode(false);
			JPushInterface.resumePush(AppData.getContext());
			JPushInterface.init(AppData.getContext());
		}
	}
}
