/*
 * Picks one node by smooth weighted round robin. Running scores per node live in the map of the
 * passed StaticWeightRoundRobinContext. They persist between calls and are shared by every caller
 * passing that context. The strategy itself has no instance fields and is one lazily built shared
 * instance.
 */
package com.qq.cloud.router.client.loadblance.impl;

import com.qq.cloud.router.client.Result;
import com.qq.cloud.router.client.RouterResponse;
import com.qq.cloud.router.client.ServerNode;
import com.qq.cloud.router.client.loadblance.LoadBlanceContext;
import com.qq.cloud.router.client.loadblance.LoadBlanceStrategy;
import com.qq.cloud.router.client.util.AssemblyRouteResponseUtil;
import com.qq.cloud.taf.support.log.Logger;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class StaticWeightRoundRobin implements LoadBlanceStrategy{
	private static final Logger LOGGER = Logger.getLogger("Seer");

	private static StaticWeightRoundRobin instance;

	private StaticWeightRoundRobin() {}
	
	public static StaticWeightRoundRobin getInstance(){
		if (null == instance){
			synchronized(StaticWeightRoundRobin.class){
				 if (null == instance)
					 instance = new StaticWeightRoundRobin();
			}
		}
		return instance;
	}
	
	/*
	 每次选择时，每个节点 currentWeight = currentWeight + weight，
	 选中 currentWeight 最大的节点，
	 再对选中的节点 currentWeight = currentWeight - total_weight
	 */
	@Override
	public Result<RouterResponse> selectRouteNode(Collection<? extends ServerNode> nodes,LoadBlanceContext context){
		// An empty or null list returns null rather than a Result.
		if (null == nodes || nodes.isEmpty()){
			LOGGER.debug("node list is empty");
			return null;
		}
		Result<RouterResponse> result = null;
		// Needs a StaticWeightRoundRobinContext whose map already scores every listed node; a
		// missing score unboxes null and throws.
		Map<ServerNode,Integer> current_weights = ((StaticWeightRoundRobinContext)context).getCurrent_weights();
		List<? extends ServerNode> node_list =(List<? extends ServerNode>) nodes;
		ServerNode targetNode = null;
		int total = 0;
		// 当前calc_weight最大节点在node_list中的位置
		int index = -1;
		
		// Locking the map makes the add, pick and subtract steps one atomic round for callers that
		// share the context.
		synchronized(current_weights)
		{
			for (int i = 0; i < nodes.size(); i++) {
		
				ServerNode node = node_list.get(i);
				//权重计算当前权重
				int current_weight = current_weights.get(node);
				current_weights.put( node, current_weight + node.getWeight());
				total += node.getWeight();
				
				// Strict less-than keeps the earlier node on ties. With weights 5,1,1 from zero,
				// scores 5,1,1 pick the first node and leave -2,1,1; then scores 3,2,2 pick it
				// again.
				if ((-1 == index) || (current_weights.get(node_list.get(index))) < current_weights.get(node)){
					index = i;
				}
			}
			targetNode = node_list.get(index);
			result =  AssemblyRouteResponseUtil.assemblyRouteResponse(targetNode);
			// Subtracting the total keeps the sum of all scores constant from round to round.
			current_weights.put(targetNode, current_weights.get(targetNode) - total);
		}

		return result;
	}
	
}
