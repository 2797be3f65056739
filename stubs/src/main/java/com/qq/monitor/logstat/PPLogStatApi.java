/*
 * Stand-in (stubs/) for the monitor client, which cannot be had here: writes each PP record to the
 * console log, one line a report.
 */
package com.qq.monitor.logstat;

import java.util.List;

public class PPLogStatApi {
	public static void log(String name, List<String> keys, List<Float> values) {
		System.out.println("[PP] " + name + " " + keys + " " + values);
	}
}
