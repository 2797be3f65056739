/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: sends a
 * ProxyStat's counts to the stat locator of its communicator and clears them.
 */
package com.qq.cloud.taf.support.stat;

import com.qq.cloud.taf.client.Communicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatHelper {
	private final Communicator communicator;

	public StatHelper(Communicator communicator) {
		this.communicator = communicator;
	}

	public void report(ProxyStat stat) {
		if (stat == null) {
			return;
		}
		List<ProxyStatHead> heads = new ArrayList<ProxyStatHead>();
		List<ProxyStatBody> bodies = new ArrayList<ProxyStatBody>();
		synchronized (stat) {
			for (Map.Entry<ProxyStatHead, ProxyStatBody> entry : stat.getStats().entrySet()) {
				heads.add(entry.getKey());
				bodies.add(entry.getValue());
			}
			stat.getStats().clear();
		}
		if (!heads.isEmpty()) {
			communicator.stringToProxy(StatReportPrx.class, communicator.getCommunicatorConfig().getStat())
					.reportProxyStat(heads, bodies);
		}
	}
}
