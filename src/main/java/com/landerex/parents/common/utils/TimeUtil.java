package com.landerex.parents.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's times. The server sends Unix seconds (RE_RecordTime, push times);
 * getDayTime2 alone takes milliseconds.
 */
public class TimeUtil {

	private static final String MIN_TIME2 = "yyyy-MM-dd HH:mm";

	// 毫秒 -> 2015-03-08
	public static String getDayTime2(long millis) {
		return format("yyyy-MM-dd", millis);
	}

	// 秒 -> 2015-03-08 07:45 (notification text)
	public static String getMinTime2(long seconds) {
		// seconds * 1000 is long arithmetic, so large times do not overflow.
		return format(MIN_TIME2, seconds * 1000);
	}

	// 秒 -> 03月08日 07:45 ("您的孩子已于...进入学校")
	public static String getMinTime3(long seconds) {
		return format("MM月dd日 HH:mm", seconds * 1000);
	}

	// 秒 -> 07:45 (a row under its day's heading)
	public static String getMinTime4(long seconds) {
		return format("HH:mm", seconds * 1000);
	}

	/**
	 * Reads a getMinTime2 text back into Unix seconds ("2015-03-08 07:45." -> 1425771900 in
	 * UTC+8); text after the time is ignored; null or other text gives 0.
	 */
	public static long getTimestamp(String time) {
		if (time == null) {
			return 0;
		}
		try {
			// parse(String) stops after the pattern, so trailing text is dropped, and the seconds
			// are always 0.
			Date date = new SimpleDateFormat(MIN_TIME2, Locale.CHINA).parse(time.trim());
			return date.getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String format(String pattern, long millis) {
		// This uses the device time zone. A new formatter is made per call because
		// SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
