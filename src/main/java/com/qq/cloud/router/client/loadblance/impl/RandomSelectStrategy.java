/*
 * Picks one node uniformly at random from the collection it is given, and fails with ret -1 when
 * there is none.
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
import java.util.concurrent.ThreadLocalRandom;

/**
 * Returns a node chosen at random.
 */
public class RandomSelectStrategy implements LoadBlanceStrategy
{
	private static final RandomSelectStrategy INSTANCE = new RandomSelectStrategy();

	public static RandomSelectStrategy getInstance()
	{
		return INSTANCE;
	}

	@Override
	public Result<RouterResponse> selectRouteNode(Collection<? extends ServerNode> list, LoadBlanceContext context)
	{
		if (list == null || list.isEmpty())
		{
			// A null or empty list gives a failure result whose message is its only content.
			return AssemblyRouteResponseUtil.assemblyFailResponse("node list is empty");
		}
		// The collection is copied into a list because a Collection cannot be indexed; the copy
		// follows the collection's iteration order.
		List<ServerNode> nodes = new ArrayList<ServerNode>(list);
		// ThreadLocalRandom avoids contention between threads; with three nodes, nextInt(3)
		// returns 0, 1 or 2, each with a chance of one third.
		return AssemblyRouteResponseUtil.assemblyRouteResponse(nodes.get(ThreadLocalRandom.current().nextInt(nodes.size())));
	}
}
