/*
 * Fetches the stored student's most recent in/out record from the server on the IntentService
 * worker thread and passes its record time and RFID status to MessageManager.hasMsg. Each intent
 * repeats the request, and any failure is only logged.
 */
package com.landerex.parents.service;

import android.app.IntentService;
import android.content.Intent;

import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.message.MessageManager;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;

import java.util.Map;

public class MonitorService extends IntentService {

	public MonitorService() {
		super("monitor_service");
	}

	private SharePreferenceUtil sharePreferenceUtil; // 用户信息
	private String url;

	@Override
	protected void onHandleIntent(Intent intent) {
		// Read on every intent, so a student id changed after an earlier run is picked up.
		sharePreferenceUtil = MyApplication.getInstance().getSpUtil();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	long re_time_ago;

	@SuppressWarnings("unchecked")
	private void init() {

		try {
			String sid = sharePreferenceUtil.getStudentId();
			url = ConfigUtils.baseurl
					+ "index.php?d=android&c=inout&m=last_one&studentid=" + sid;
			// An empty student id skips the request entirely.
			if (!"".equals(sid)) {
				int recordTime;
				Map result = Common.getMapContent(url);
				if (result.containsKey("RE_RecordTime")) {
					// A missing key gives 0. A non-numeric value throws NumberFormatException,
					// which the catch below turns into a log line.
					recordTime = Integer.valueOf((String) result.get("RE_RecordTime"));
				} else {
					recordTime = 0;
				}
				// The status is null when the response has no RE_RFID_Status key.
				MessageManager.getInstance().hasMsg(recordTime, (String) result.get("RE_RFID_Status"));
			}
		} catch (Exception e) {
			LogHelper.e("网络请求异常");
		}

	}

}
