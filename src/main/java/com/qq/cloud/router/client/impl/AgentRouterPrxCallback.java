/*
 * Callback for the asynchronous module-stat report. On ret 0 it clears the queued list it was
 * given, unless reportServerModuleStat split off a remainder, in which case that method restores
 * the list itself.
 */
package com.qq.cloud.router.client.impl;

import com.qq.cloud.router.client.share.tafagentrouter.AgentRouterResponse;
import com.qq.cloud.router.client.share.tafagentrouter.ModuleStat;
import com.qq.cloud.router.client.share.tafagentrouter.RouterPrxCallback;

import java.util.List;

public class AgentRouterPrxCallback extends RouterPrxCallback {
	private final List<ModuleStat> moduleStats;

	private final List<ModuleStat> restStats;

	public AgentRouterPrxCallback(List<ModuleStat> moduleStats,
			List<ModuleStat> restStats) {
		this.moduleStats = moduleStats;
		this.restStats = restStats;
	}

	@Override
	public void callback_getRouterNodes(int ret,
			AgentRouterResponse rsp) {

	}

	@Override
	public void callback_reportStat(int ret) {
		// Clears under the same lock that resultReport appends with.
		if (ret == 0 && restStats == null) {
			synchronized (moduleStats) {

				moduleStats.clear();
			}
		}
	}

	public void callback_exception(Throwable exception) {

	}

	public void callback_expired() {

	}

}
