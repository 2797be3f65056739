/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: one
 * ProxyStat per service object, made on first use.
 */
package com.qq.cloud.taf.support.stat;

import java.util.concurrent.ConcurrentHashMap;

public class InvokeStatHelper {
	private static final InvokeStatHelper INSTANCE = new InvokeStatHelper();

	private final ConcurrentHashMap<String, ProxyStat> stats = new ConcurrentHashMap<String, ProxyStat>();

	public static InvokeStatHelper getInstance() {
		return INSTANCE;
	}

	public ProxyStat addProxyStat(String obj) {
		stats.putIfAbsent(obj, new ProxyStat());
		return stats.get(obj);
	}

	public ProxyStat getProxyStat(String obj) {
		return stats.get(obj);
	}
}
