package com.landerex.parents.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server answers a failure with an object holding "error_code".
 */
public class MyJsonUtils {

	/**
	 * A save succeeded when the answer is a JSON object without "error_code", e.g. {"id":"12"};
	 * null, "" or other text is a failure.
	 */
	public static boolean isPostSuccess(String result) {
		if (result == null) {
			return false;
		}
		try {
			// trim lets an answer with surrounding whitespace or newlines still parse; text that
			// is not an object counts as a failure.
			return !new JSONObject(result.trim()).has("error_code");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * A request succeeded when the answer is a JSON array, or an object without "error_code".
	 */
	public static boolean isGetListSuccess(String result) {
		if (result == null) {
			return false;
		}
		try {
			// Any array counts as success, even an empty one; only an object answer is checked for
			// "error_code".
			new JSONArray(result.trim());
			return true;
		} catch (JSONException e) {
			return isPostSuccess(result);
		}
	}
}
