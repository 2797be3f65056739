package com.qq.cloud.router.client.loadblance.impl;

import com.qq.cloud.router.client.ServerNode;

import java.util.Map;

/**
 * Holds the current weights that StaticWeightRoundRobin raises and lowers from call to call.
 */
public class StaticWeightRoundRobinContext extends GenericLoadBlanceContext
{
	public StaticWeightRoundRobinContext(Map<ServerNode, Integer> current_weights)
	{
		// Stored as given, not copied, so the strategy's updates change the caller's map.
		setAttachment("currentWeights", current_weights);
	}

	@SuppressWarnings("unchecked")
	public Map<ServerNode, Integer> getCurrent_weights()
	{
		return (Map<ServerNode, Integer>) getAttachment("currentWeights");
	}
}
