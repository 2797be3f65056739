/*
 * Wraps a chosen node or a failure message in a Result, and maps the two node record types onto
 * ServerNode so that strategies and caches deal with one type.
 */
package com.qq.cloud.router.client.util;

import com.qq.cloud.router.client.Result;
import com.qq.cloud.router.client.RouterResponse;
import com.qq.cloud.router.client.ServerNode;
import com.qq.cloud.router.client.share.tafagentrouter.RouterNodeInfo;
import com.qq.cloud.taf.support.query.prx.EndpointF;

/**
 * Builds route results and turns the agent's and the registry's node records into ServerNodes.
 */
public class AssemblyRouteResponseUtil {
	/**
	 * RouterNodeInfo carries no timeout, so its nodes get this one, in ms.
	 */
	public static final int DEFAULT_TIMEOUT = 3000;

	/**
	 * ret 0, with the node set and no message.
	 */
	public static Result<RouterResponse> assemblyRouteResponse(ServerNode node) {
		RouterResponse response = new RouterResponse();
		response.setServerNode(node);
		Result<RouterResponse> result = new Result<RouterResponse>();
		result.setRet(0);
		result.setData(response);
		return result;
	}

	/**
	 * ret -1 and no node, so the response's getters read null, 0 or false and its toString returns
	 * msg.
	 */
	public static Result<RouterResponse> assemblyFailResponse(String msg) {
		RouterResponse response = new RouterResponse();
		response.setResponseMsg(msg);
		Result<RouterResponse> result = new Result<RouterResponse>();
		result.setRet(-1);
		result.setData(response);
		return result;
	}

	public static ServerNode convert2ServerNode(RouterNodeInfo info) {
		// Takes IP, port, tcp flag, weight and set from the record; the timeout is always
		// DEFAULT_TIMEOUT.
		return new ServerNode(info.getSIp(), info.getIPort(), DEFAULT_TIMEOUT, info.getBTcp(), info.getIWeight(), info.getSSet());
	}

	public static ServerNode convert2ServerNode(EndpointF endpoint) {
		// Registry endpoints carry their own timeout and set id, and both are kept.
		return new ServerNode(endpoint.getHost(), endpoint.getPort(), endpoint.getTimeout(), endpoint.getIstcp(), endpoint.getWeight(), endpoint.getSetId());
	}
}
