/*
 * Registers the device with the XG push service on the IntentService worker thread after a fixed
 * five-second wait. It uses the uid stored in the app's preferences file and, on success, sets app
 * tags through XGPushUtils. A failed registration is ignored, and the thread name is logged
 * afterwards.
 */
package com.landerex.parents.service;

import android.app.IntentService;
import android.content.Intent;

import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;
import com.landerex.parents.utils.XGPushUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XGRegisterService extends IntentService {

	public XGRegisterService() {
		super("XGRegisterService");
	}

	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Delays registration by 5000 ms. If the sleep is interrupted, the trace is printed
			// and registration still proceeds.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		initXGPush();

		LogHelper.e("thread name:" + Thread.currentThread().getName() + "\t"
				+ Thread.currentThread().getId());
	}

	/**
	 * 注册推送服务
	 */
	private void initXGPush() {
		// Opens the preferences file by name, separately from the application's shared
		// SharePreferenceUtil.
		sharePreferenceUtil = new SharePreferenceUtil(this,
				ConfigUtils.appSharePreferenceName);

		// 关闭调试
		XGPushConfig.enableDebug(this, false);

		// The uid becomes the push account, so messages can target this user. Tags are set only
		// after registration succeeds.
		XGPushManager.registerPush(getApplicationContext(),
				sharePreferenceUtil.getUid(), new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						XGPushUtils.setAppTag(getApplicationContext());

					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
					}
				});
	}

}
