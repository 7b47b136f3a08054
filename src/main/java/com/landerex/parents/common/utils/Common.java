package com.landerex.parents.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's JSON answers. A detail is a top-level object, a list a top-level array of
 * objects. Every value becomes a String: a JSON null becomes "", a nested object or array its
 * JSON text.
 */
public class Common {

	/**
	 * GETs url and reads the object; never null: a failed request or an answer that is not an
	 * object gives an empty map.
	 */
	public static Map<String, String> getDetail(String url) {
		return str2mapstr(HttpsUtils.httpGet(url));
	}

	/**
	 * GETs url and reads the object; null when the request failed, an empty map when the answer
	 * is not an object.
	 */
	public static Map<String, String> getMapContent(String url) {
		String result = HttpsUtils.httpGet(url);
		// Unlike getDetail, a failed request (null) stays distinct from an answer that is not an
		// object.
		if (result == null) {
			return null;
		}
		return str2mapstr(result);
	}

	/**
	 * GETs url and reads the array; null when the request failed or the answer is not an array.
	 */
	public static List<Map<String, String>> getList(String url) {
		return strtolist(HttpsUtils.httpGet(url));
	}

	/**
	 * [{"id":"1"},{"id":"2"}] -> two maps; null for null or for text that is not a JSON array.
	 * Items that are not objects are left out.
	 */
	public static List<Map<String, String>> strtolist(String str) {
		if (str == null) {
			return null;
		}
		try {
			// trim lets surrounding whitespace or newlines in the body still parse.
			JSONArray array = new JSONArray(str.trim());
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for items that are not objects, so they are left out:
				// [{"a":1},2] gives one map.
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(toMap(item));
				}
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * {"id":"5","msg":"ok"} -> {id=5, msg=ok}; null, "" or text that is not a JSON object gives an
	 * empty map, never null.
	 */
	public static Map<String, String> str2mapstr(String str) {
		if (str != null) {
			try {
				// An answer that is a JSON array throws here and gives the empty map.
				return toMap(new JSONObject(str.trim()));
			} catch (JSONException e) {
			}
		}
		return new HashMap<String, String>();
	}

	/**
	 * Same reading as str2mapstr, for the answer to an image upload ("msg" holds the stored
	 * picture's URL).
	 */
	public static Map<String, String> str3map(String str) {
		return str2mapstr(str);
	}

	/**
	 * Same reading as str2mapstr (the values are Strings), typed for the caller: Map<String,
	 * Object> or Map<String, String>.
	 */
	@SuppressWarnings("unchecked")
	public static <V> Map<String, V> str2map(String str) {
		// The double cast gets past the generics. The values are Strings, so reading one as
		// anything but String or Object fails at the reader's cast.
		return (Map<String, V>) (Map<String, ?>) str2mapstr(str);
	}

	private static Map<String, String> toMap(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			// {"a":null,"b":1,"c":[2]} gives a="", b="1", c="[2]".
			map.put(key, value == null || value == JSONObject.NULL ? "" : value.toString());
		}
		return map;
	}
}
