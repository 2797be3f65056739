/*
 * Bundles one request's node list with the state each load-balancing strategy needs for it: a hash
 * circle, a round-robin counter, a random context and the current weights. The copy constructor
 * makes a per-call view with its own circle but the same counter and weights, so taking nodes off
 * the copy's circle leaves the cached circle whole.
 */
package com.qq.cloud.router.client.util;

import com.qq.cloud.router.client.ServerNode;
import com.qq.cloud.router.client.faulttolerant.RouterNodeAliveChecker;
import com.qq.cloud.router.client.loadblance.impl.ConsistentHashing;
import com.qq.cloud.router.client.loadblance.impl.ConsistentHashingContext;
import com.qq.cloud.router.client.loadblance.impl.RandomSelectContext;
import com.qq.cloud.router.client.loadblance.impl.RoundRobinContext;
import com.qq.cloud.router.client.loadblance.impl.StaticWeightRoundRobinContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The cached node list of one request, with the state each strategy keeps for it.
 */
public class CacheNodeList {
	private final List<ServerNode> nodeList;
	private final ConsistentHashingContext hashingContext;
	private final RoundRobinContext rrContext;
	private final RandomSelectContext randomContext;
	private final StaticWeightRoundRobinContext staticWeightContext;

	/**
	 * The circle holds the nodes found alive; every node starts at current weight 0.
	 */
	public CacheNodeList(List<ServerNode> nodes) {
		// Keeps the given list itself, not a copy, and per-call copies share it.
		this.nodeList = nodes;
		this.hashingContext = new ConsistentHashingContext(new TreeMap<Long, ServerNode>());
		Map<ServerNode, Integer> weights = new HashMap<ServerNode, Integer>();
		for (ServerNode node : nodes) {
			// Every node gets a weight entry, dead or not.
			weights.put(node, 0);
			// Nodes with no liveness record count as alive, so a fresh list puts all of them on
			// the circle.
			if (RouterNodeAliveChecker.isAlive(node)) {
				addNodeOnCircle(node);
			}
		}
		this.staticWeightContext = new StaticWeightRoundRobinContext(weights);
		this.rrContext = new RoundRobinContext(new AtomicInteger());
		this.randomContext = new RandomSelectContext();
	}

	/**
	 * A copy for one call: its own circle, the cached list's round-robin index and weights.
	 */
	public CacheNodeList(CacheNodeList cached) {
		this.nodeList = cached.nodeList;
		// The context constructor copies the cached circle, so adds and deletes on this instance
		// stay with this call; its hash key starts at 0.
		this.hashingContext = new ConsistentHashingContext(cached.hashingContext.getCircle());
		// Shared, so round robin and static weights carry on across calls instead of restarting
		// each time.
		this.rrContext = cached.rrContext;
		this.randomContext = cached.randomContext;
		this.staticWeightContext = cached.staticWeightContext;
	}

	public List<ServerNode> getNodeList() {
		return nodeList;
	}

	public void addNodeOnCircle(ServerNode node) {
		ConsistentHashing.getInstance().addNode(hashingContext.getCircle(), node);
	}

	/**
	 * Removes only positions still mapped to this node, so a position that another node took over
	 * through a collision stays.
	 */
	public void deleteNodeOnCircle(ServerNode node) {
		ConsistentHashing.getInstance().removeNode(hashingContext.getCircle(), node);
	}

	public RoundRobinContext getRRContext() {
		return rrContext;
	}

	public RandomSelectContext getRandomContext() {
		return randomContext;
	}

	public StaticWeightRoundRobinContext getStaticWeightContext() {
		return staticWeightContext;
	}

	public ConsistentHashingContext getHashingContext() {
		return hashingContext;
	}
}
