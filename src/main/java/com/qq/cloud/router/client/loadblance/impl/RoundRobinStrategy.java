/*
 * Cycles through the given nodes using a counter kept in the RoundRobinContext, so successive
 * calls with the same context walk the list in order.
 */
package com.qq.cloud.router.client.loadblance.impl;

import com.qq.cloud.router.client.Result;
import com.qq.cloud.router.client.RouterResponse;
import com.qq.cloud.router.client.ServerNode;
import com.qq.cloud.router.client.loadblance.LoadBlanceContext;
import com.qq.cloud.router.client.loadblance.LoadBlanceStrategy;
import com.qq.cloud.router.client.util.AssemblyRouteResponseUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Returns the node after the last one chosen, counted on the RoundRobinContext's shared index.
 */
public class RoundRobinStrategy implements LoadBlanceStrategy
{
	private static final RoundRobinStrategy INSTANCE = new RoundRobinStrategy();

	public static RoundRobinStrategy getInstance()
	{
		return INSTANCE;
	}

	@Override
	public Result<RouterResponse> selectRouteNode(Collection<? extends ServerNode> list, LoadBlanceContext context)
	{
		// The list is checked before the counter is touched, so an empty list does not advance it.
		if (list == null || list.isEmpty())
		{
			return AssemblyRouteResponseUtil.assemblyFailResponse("node list is empty");
		}
		List<ServerNode> nodes = new ArrayList<ServerNode>(list);
		// getAndIncrement hands each concurrent caller its own value; the counter is shared by
		// every call on one cached list.
		int index = ((RoundRobinContext) context).getIndex().getAndIncrement();
		// floorMod keeps the index in range after the int counter wraps past Integer.MAX_VALUE
		// into negative values: with 3 nodes, 0 to 5 give nodes 0,1,2,0,1,2, and -1 gives node 2
		// where % would give -1.
		return AssemblyRouteResponseUtil.assemblyRouteResponse(nodes.get(Math.floorMod(index, nodes.size())));
	}
}
