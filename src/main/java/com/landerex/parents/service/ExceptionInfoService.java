/*
 * Uploads crash text to the server: each start command reads the "info" extra and, when the
 * network is connected, posts it on an AsyncTask to the error_save endpoint. The device and
 * package line is built into info_phone on the calling thread before the task starts, and the
 * background task reads that field when it runs. The server's reply is ignored, and nothing is
 * retried or queued.
 */
package com.landerex.parents.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.utils.ConfigUtils;

/**
 * 崩溃信息上传 服务。。。
 */
public class ExceptionInfoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A system restart of the sticky service delivers a null intent, which has no info.
		String info = intent == null ? null : intent.getStringExtra("info");

		// Without text there is nothing to send, so the start is only logged.
		if (info == null) {// 提交失败 不做处理
			LogHelper.e("信息提交不成功");
		} else {
			postStat(info);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Rebuilt by each postStat call before its task starts, and read later from the background
	 * thread when the task builds the title.
	 */
	private String info_phone = "";

	// 上传服务器接口
	private void postStat(final String errorMsg) {
		// When offline, the message is dropped rather than stored for a later attempt.
		if (NetUtil.isNetConnected(ExceptionInfoService.this)) {
			info_phone = "" ;
			PackageInfo pinfo = MyApplication.getInstance().getPackageInfo();
			info_phone = "  OSVersion:" + Build.VERSION.RELEASE
					+ "  PhoneModel:" + Build.MODEL + "  PhoneBrand:"
					+ Build.BRAND + "\n";
			// A missing PackageInfo just omits the prefix. The full line then looks like
			// "version:1.2|com.example  OSVersion:9  PhoneModel:X  PhoneBrand:Y\n".
			if (pinfo != null) {
				info_phone = "version:" + pinfo.versionName + "|"
						+ pinfo.packageName + info_phone;
			}
			new AsyncTask<Object, Object, String>() {
				@Override
				protected String doInBackground(Object... params) {
					String url = ConfigUtils.baseurl
							+ "index.php?d=android&c=api&m=error_save";

					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("catid", "1");
					requestParams.addBodyParameter("uid", MyApplication
							.getInstance().getSpUtil().getUid());
					// The title is the device line followed by the error text, so the server
					// receives both in one field.
					requestParams.addBodyParameter("title", info_phone
							+ errorMsg);
					requestParams.addBodyParameter("schoolid", MyApplication
							.getInstance().getSpUtil().getSchoolID());

					// Returns the response body to onPostExecute, which does nothing with it.
					return HttpsUtils.httpPost(url, requestParams);
				}

				@Override
				protected void onPostExecute(String ret) {
				}

			}.execute();
		}
	}
}
