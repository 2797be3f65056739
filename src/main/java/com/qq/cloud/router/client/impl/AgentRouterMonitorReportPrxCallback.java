/*
 * Callback for the asynchronous report call; it ignores success, failure and expiry alike.
 */
package com.qq.cloud.router.client.impl;

import com.qq.cloud.router.client.share.tafagentrouter.MonitorReportPrxCallback;

public class AgentRouterMonitorReportPrxCallback extends MonitorReportPrxCallback {
	
	@Override
	public void callback_report() {

	}

	public void callback_exception(Throwable exception) {

	}

	public void callback_expired() {

	}

}
