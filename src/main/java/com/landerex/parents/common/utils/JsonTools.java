package com.landerex.parents.common.utils;

import java.util.Map;

public class JsonTools {

	/**
	 * A JSON object as a map of Strings; empty (never null) when the text is not an object.
	 */
	public static Map<String, String> strToMap(String json) {
		// This only delegates; the parsing rules live in Common.str2mapstr.
		return Common.str2mapstr(json);
	}
}
