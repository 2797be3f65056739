package com.qq.cloud.router.client.impl;

import com.qq.cloud.router.client.CallResponse;
import com.qq.cloud.taf.support.stat.ProxyStat;
import com.qq.cloud.taf.support.stat.ProxyStatBody;
import com.qq.cloud.taf.support.stat.ProxyStatHead;

/**
 * Adds the calls that ApiRouterImpl.resultReport is told of to a ProxyStat, grouped by caller,
 * callee and interface, for the next stat report.
 */
public class ApiProxyStat {
	private static final ApiProxyStat INSTANCE = new ApiProxyStat();

	public static ApiProxyStat getInstance() {
		return INSTANCE;
	}

	public void addInvokeTime(ProxyStat proxyStat, String masterName, String slaveName, String slaveSet,
			String masterSet, String interfaceName, String masterIp, String slaveIp, int slavePort, int ret,
			long costTime) {
		ProxyStatHead head = new ProxyStatHead(masterName, slaveName, slaveSet, masterSet, interfaceName,
				masterIp, slaveIp, slavePort);
		// The stat helper takes and clears the map under the same monitor.
		synchronized (proxyStat) {
			// Look-up and insert stay inside the monitor, so concurrent calls with equal heads
			// share one body.
			ProxyStatBody body = proxyStat.getStats().get(head);
			if (body == null) {
				body = new ProxyStatBody();
				proxyStat.getStats().put(head, body);
			}
			// Any other return code creates the body but counts nothing.
			if (ret == CallResponse.CALL_SUCCESS.getCallResponse()) {
				body.successCount++;
				// Times are summed, not averaged: 3 calls of 10 ms give successTime 30.
				body.successTime += costTime;
			} else if (ret == CallResponse.CALL_FAIL.getCallResponse()) {
				body.failCount++;
				body.failTime += costTime;
			} else if (ret == CallResponse.CALL_TIMEOUT.getCallResponse()) {
				body.timeoutCount++;
				body.timeoutTime += costTime;
			}
		}
	}
}
