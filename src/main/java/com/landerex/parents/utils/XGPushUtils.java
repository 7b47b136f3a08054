/*
 * Registers the device with the Tencent XG push service under the stored uid, sets and removes
 * push tags built from the stored school and class ids, and reads fields out of push message JSON.
 * setAppTag runs from the registration success callback, so tags are set after registration has
 * succeeded. Tags are joined into one comma-separated string and split back by getTagsList before
 * each is sent. deleteAppTag also starts a background request asking the app server to drop the
 * token's tags. The JSON readers swallow parse errors and return "" or 0 instead.
 */
package com.landerex.parents.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.landerex.parents.application.AppData;
import com.landerex.parents.application.MyApplication;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushUtils {

	public static void register() {
		String account = MyApplication.getInstance().getSpUtil().getUid();
		// An empty uid means no stored account, so nothing is registered; a non-empty uid becomes
		// the push account name.
		if (!account.equals("")) {
			// 关闭logcat调试输出
			XGPushConfig.enableDebug(AppData.getContext(), false);
			// 注册成功后设置标签
			XGPushManager.registerPush(AppData.getContext(), account,
					new XGIOperateCallback() {

						@Override
						public void onSuccess(Object data, int flag) {
							setAppTag(AppData.getContext());
						}

						@Override
						public void onFail(Object data, int errCode, String msg) {
						}

					});
		}
	}

	/**
	 * Returns null rather than an empty list for null or empty input, so callers must check before
	 * iterating.
	 */
	public static List<String> getTagsList(String originalText) {
		if (originalText == null || originalText.equals("")) {
			return null;
		}
		List<String> tags = new ArrayList<String>();
		int indexOfComma = originalText.indexOf(',');
		String tag;
		// Splits at every comma and keeps empty pieces: "a,,b" gives [a, "", b], and "a," gives
		// [a, ""].
		while (indexOfComma != -1) {
			tag = originalText.substring(0, indexOfComma);
			tags.add(tag);

			originalText = originalText.substring(indexOfComma + 1);
			indexOfComma = originalText.indexOf(',');
		}

		tags.add(originalText);
		return tags;
	}

	// 设置标签
	public static void setAppTag(final Context applicationContext) {
		List<String> listtag = null;
		// 保存设置标签
		String tag = "parents";
		final String tag_school = "schoolid_"
				+ MyApplication.getInstance().getSpUtil().getSchoolID();
		tag = tag + "," + tag_school;
		// With school id 12 and class id 3, the tag string becomes "parents,schoolid_12,12_3" and
		// is sent as three tags; with both ids unset, the tags are "parents", "schoolid_" and "_".
		String classtag = MyApplication.getInstance().getSpUtil().getSchoolID()
				+ "_"
				+ MyApplication.getInstance().getSpUtil().getClassNameID();
		if (!classtag.isEmpty()) {
			tag = tag + "," + classtag;
		}
		listtag = getTagsList(tag);
		// Each tag goes out in its own setTag call on the application context.
		for (int i = 0; i < listtag.size(); i++) {
			XGPushManager.setTag(applicationContext.getApplicationContext(),
					listtag.get(i));
		}

	}

	/**
	 * Reads type from the nested custom_content object; a missing object or key, or text that is
	 * not JSON, yields "".
	 */
	public static String getFromTypeMessage(String content) {
		String type = "";
		try {
			JSONObject json = new JSONObject(content)
					.getJSONObject("custom_content");
			type = json.getString("type");
		} catch (JSONException e) {
		}

		return type;
	}

	public static String getFromTagMessage(String content) {
		String tag = "";
		try {
			JSONObject json = new JSONObject(content)
					.getJSONObject("custom_content");
			tag = json.getString("tag");
		} catch (JSONException e) {
		}
		return tag;
	}

	// 设置老师标签
	public static String setClassTag( String classtag) {
		// Prefixes each comma-separated class id with the stored school id: with school id 12,
		// "3,5" becomes "12_3,12_5". Null or empty input returns "".
		List<String> listtag = null;
		// 保存设置标签
		String ltag = "";
		listtag = getTagsList(classtag);
		if (listtag == null) {
			return ltag;
		}
		List<String> caches = new ArrayList<String>();
		caches.addAll(listtag);
		for (int i = 0; i < caches.size(); i++) {
			if (i == 0) {
				ltag = ltag
						+ MyApplication.getInstance().getSpUtil().getSchoolID()
						+ "_" + caches.get(i);
			} else {
				ltag = ltag
						+ ","
						+ MyApplication.getInstance().getSpUtil().getSchoolID()
						+ "_" + caches.get(i);
			}
		}

		return ltag;
	}

	// 删除标签
	public static void deleteAppTag(Context context) {
		// Removes the tags "teacher", "schoolid_<school>" and "teacher_group_<school>", plus the
		// class tags from getClassTag after setClassTag has prefixed them.
		List<String> listtag = null;
		List<String> caches = new ArrayList<String>();
		// The server-side deletion runs on its own background task and is not awaited before the
		// local deleteTag calls below.
		deleteTokenTags();

		String ltag = "teacher";
		String ltag_schools = "schoolid_"
				+ MyApplication.getInstance().getSpUtil().getSchoolID()+",teacher_group_"+MyApplication.getInstance().getSpUtil().getSchoolID();
		String classtag = MyApplication.getInstance().getSpUtil().getClassTag();
		classtag = setClassTag( classtag);
		ltag = ltag + "," + ltag_schools;
		if (!classtag.isEmpty()) {
			ltag = ltag + "," + classtag;
		}

		listtag = getTagsList(ltag);
		caches.addAll(listtag);
		for (String delTag : caches) {
			XGPushManager.deleteTag(context.getApplicationContext(), delTag);
		}

	}

	/**
	 * Sends the uid and the push SDK's current token as query parameters of a GET to the app
	 * server; the reply is not inspected.
	 */
	private static void deleteTokenTags() {
		// 初始化并执行AsyncTask
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String url = ConfigUtils.baseurl
						+ "index.php?d=android&c=push&m=XingeDeleteTokenTags&uid=";
				String id = MyApplication.getInstance().getSpUtil().getUid();
				final String token = XGPushConfig.getToken(AppData
						.getContext());
				url = url + id + "&token=" + token;
				return com.landerex.parents.common.utils.HttpsUtils.httpGet(url);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}

		}.execute();
	}

	public static String getFromUserId(String content) {
		String fromUid = "";
		try {
			JSONObject json = new JSONObject(content)
					.getJSONObject("custom_content");
			fromUid = json.getString("from_uid");
		} catch (JSONException e) {
		}

		return fromUid;
	}

	/**
	 * The getCustom readers look up keys on the top-level object, whereas getFromTypeMessage,
	 * getFromTagMessage and getFromUserId look inside custom_content.
	 */
	public static String getCustomtitle(String content) {
		String title = "";
		try {
			JSONObject json = new JSONObject(content);
			title = json.getString("title");
		} catch (JSONException e) {
		}
		return title;
	}

	public static String getCustomTagMessage(String content) {
		String tag = "";
		try {
			JSONObject json = new JSONObject(content);
			tag = json.getString("tag");
		} catch (JSONException e) {
		}

		return tag;
	}

	public static String getCustomtype(String content) {
		String type = "";
		try {
			JSONObject json = new JSONObject(content);
			type = json.getString("type");
		} catch (JSONException e) {
		}
		return type;
	}

	public static String getCustomFromUid(String content) {
		String from_uid = "";
		try {
			JSONObject json = new JSONObject(content);
			from_uid = json.getString("from_uid");
		} catch (JSONException e) {
		}
		return from_uid;
	}

	/**
	 * isNull is true both for a missing key and for a JSON null, so either returns "" before
	 * getString is tried; a JSONException from getString also leaves "".
	 */
	public static String getValueString(JSONObject customJson, String key) {
		String valueString = "";
		try {
			if (customJson.isNull(key))
				return valueString;
			valueString = customJson.getString(key);
		} catch (JSONException e) {

		}

		return valueString;
	}

	/**
	 * Same pattern for numbers: a missing or null key gives 0, and so does a value that getLong
	 * cannot convert.
	 */
	public static long getValueLong(JSONObject customJson, String key) {
		long value = 0;
		try {
			if (customJson.isNull(key))
				return value;
			value = customJson.getLong(key);
		} catch (JSONException e) {

		}

		return value;
	}
}
