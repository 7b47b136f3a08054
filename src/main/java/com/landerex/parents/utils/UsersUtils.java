/*
 * Uploads a student avatar for the signed-in account and records the path the server returns.
 * saveStudentIcon does nothing without a network connection. Otherwise an AsyncTask posts the uid,
 * plus the image file when one is given, in the background. Back on the UI thread it shows a
 * success or failure toast and stores the returned msg value through the preferences wrapper.
 */
package com.landerex.parents.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;

import java.io.File;
import java.util.Map;

public class UsersUtils {
	private ImageLoader mImageLoader;

	public static void saveStudentIcon(final Context context, final String imageurl){
		if (NetUtil.isNetConnected(context)) {
			new AsyncTask<Object, Object, String>() {

				@Override
				protected String doInBackground(Object... params) {
					String uid = MyApplication.getInstance().getSpUtil().getUid();
					String saveUrl = ConfigUtils.baseurl
							+ "index.php?d=android&c=member&m=thumb_save&uid="
							+ uid;
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("uid", MyApplication
							.getInstance().getSpUtil().getUid());
					// A path of eight characters or fewer is sent without a thumb part, so the
					// request carries only the uid.
					if (imageurl.length()>8&&new File(imageurl)!=null) {
						requestParams.addBodyParameter("thumb", new File(
								imageurl));
					}
					return com.landerex.parents.common.utils.HttpsUtils.httpPost(saveUrl,
							requestParams);
				}

				@Override
				protected void onPostExecute(String result) {
					LogHelper.e(result);
					if (result == null) {
						ToastUtils.showShort(context, "修改失败！");
					} else {
						Map<String, String> resultMap = Common.str2mapstr(result);

						// A non-null reply counts as failure when it contains the text error_code
						// or is empty; any other reply is treated as success.
						if (result.contains("error_code") || result.isEmpty()) {
							ToastUtils.showShort(context, "修改失败！");
						} else {
								ToastUtils.showShort(context, "修改成功！");
								// The icon is stored only when the parsed reply has a msg entry,
								// so a success without one keeps the previously stored icon.
								if (resultMap.get("msg")!=null) {
									MyApplication.getInstance().getSpUtil()
									.setStudentIcon(resultMap.get("msg"));
								}
						}
					}
				}
			}.execute();
		}
	}

}
