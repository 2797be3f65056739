package com.qq.cloud.router.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting that is safe across threads: one SimpleDateFormat per thread.
 */
public class ConcurrentDateUtil {
	/**
	 * SimpleDateFormat keeps state while formatting, so one instance shared across threads could
	 * garble output.
	 */
	private static final ThreadLocal<SimpleDateFormat> FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			// Uses the JVM's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	public static String format(Date date) {
		return FORMAT.get().format(date);
	}
}
