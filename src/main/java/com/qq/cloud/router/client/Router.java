/*
 * Routing client contract: configure it, fetch a route, then report each call's outcome and other
 * data.
 */
package com.qq.cloud.router.client;

public interface Router {
	void intt(RouterConfig config);
	
	Result<RouterResponse> getRoute(RouterRequest request);
	
	Result<String> resultReport(RouterRequest request, RouterResponse response, int ret,long costTime);
	
	Result<String> dataReport(ReportData  reportData);
}
