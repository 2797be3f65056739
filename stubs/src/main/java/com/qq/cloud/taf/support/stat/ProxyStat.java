/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: the call
 * counts of one service, by ProxyStatHead, until the next stat report takes them. Guarded by its
 * own monitor.
 */
package com.qq.cloud.taf.support.stat;

import java.util.HashMap;
import java.util.Map;

public class ProxyStat {
	private final Map<ProxyStatHead, ProxyStatBody> stats = new HashMap<ProxyStatHead, ProxyStatBody>();

	public Map<ProxyStatHead, ProxyStatBody> getStats() {
		return stats;
	}
}
