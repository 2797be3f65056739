/*
 * Declares two remote calls, a route node lookup and a stats report. Each comes in blocking and
 * callback forms, with optional context maps.
 */
package com.qq.cloud.router.client.share.tafagentrouter;

import com.qq.cloud.taf.common.annotation.JceCallback;
import com.qq.cloud.taf.common.annotation.JceContext;
import com.qq.cloud.taf.common.annotation.JceHolder;
import com.qq.cloud.taf.common.annotation.JceService;
import com.qq.cloud.taf.common.support.Holder;

import java.util.Map;

@JceService
public interface RouterPrx {

    /**
     * The blocking lookup returns an int code and delivers the reply through the Holder, so
     * callers pass in a holder and read its value afterwards.
     */
    int getRouterNodes(AgentRouterRequest request, @JceHolder Holder<AgentRouterResponse> response);
    int getRouterNodes(AgentRouterRequest request, @JceHolder Holder<AgentRouterResponse> response, @JceContext Map<String, String> status);	
    void async_getRouterNodes(@JceCallback RouterPrxCallback callback, AgentRouterRequest request);
    void async_getRouterNodes(@JceCallback RouterPrxCallback callback, AgentRouterRequest request, @JceContext Map<String, String> status);	
    int reportStat(ServerModuleStat stats);
    int reportStat(ServerModuleStat stats, @JceContext Map<String, String> status);	
    /**
     * The callback forms of both calls share RouterPrxCallback, whose methods receive the same int
     * code.
     */
    void async_reportStat(@JceCallback RouterPrxCallback callback, ServerModuleStat stats);
    void async_reportStat(@JceCallback RouterPrxCallback callback, ServerModuleStat stats, @JceContext Map<String, String> status);	
}
